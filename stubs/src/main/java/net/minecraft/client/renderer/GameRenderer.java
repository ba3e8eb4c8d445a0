package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

/** Stand-in of the Minecraft/Forge class GameRenderer (not the real code): holds the main camera. */
public class GameRenderer {
    private final Camera mainCamera = new Camera();

    public Camera m_109153_() {
        return mainCamera;
    }
}
