package net.minecraft.client.renderer.texture;

import java.awt.image.BufferedImage;

/** Stand-in of the Minecraft/Forge class AbstractTexture (not the real code): a texture whose pixels can be read. */
public abstract class AbstractTexture implements AutoCloseable {
    /** The pixels, or null once the texture is closed. */
    public abstract BufferedImage image();

    @Override
    public void close() {
    }
}
