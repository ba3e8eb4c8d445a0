package net.minecraft.client.renderer.texture;

import com.mojang.blaze3d.platform.NativeImage;

import java.awt.image.BufferedImage;

/** Stand-in of the Minecraft/Forge class DynamicTexture (not the real code): a texture over a NativeImage it owns. */
public class DynamicTexture extends AbstractTexture {
    private NativeImage pixels;

    public DynamicTexture(NativeImage pixels) {
        // Minecraft uploads the pixels to the GPU here; this stub only keeps them.
        this.pixels = pixels;
    }

    @Override
    public BufferedImage image() {
        return pixels == null ? null : pixels.image();
    }

    @Override
    public void close() {
        if (pixels != null) {
            pixels.close();
            pixels = null;
        }
    }
}
