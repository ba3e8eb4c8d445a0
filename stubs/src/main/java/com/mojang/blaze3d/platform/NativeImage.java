package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** Stand-in of the Minecraft/Forge class NativeImage (not the real code): a decoded PNG held as a BufferedImage. */
public class NativeImage implements AutoCloseable {
    private static final byte[] PNG_SIGNATURE = {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};

    /**
     * Pixels are decoded by ImageIO into a heap BufferedImage, where the real class holds them in
     * native memory. Close here only drops the reference.
     */
    private BufferedImage image;

    private NativeImage(BufferedImage image) {
        this.image = image;
    }

    /** Decodes a PNG; anything else fails with an IOException. */
    public static NativeImage m_85058_(InputStream in) throws IOException {
        byte[] data = in.readAllBytes();
        if (data.length < PNG_SIGNATURE.length
                || !Arrays.equals(Arrays.copyOf(data, PNG_SIGNATURE.length), PNG_SIGNATURE)) {
            throw new IOException("Bad PNG Signature");
        }
        BufferedImage decoded = ImageIO.read(new ByteArrayInputStream(data));
        if (decoded == null) {
            throw new IOException("Could not decode PNG");
        }
        return new NativeImage(decoded);
    }

    /** The pixels, or null once closed. */
    public BufferedImage image() {
        return image;
    }

    public int width() {
        checkOpen();
        return image.getWidth();
    }

    public int height() {
        checkOpen();
        return image.getHeight();
    }


    private void checkOpen() {
        if (image == null) {
            throw new IllegalStateException("Image is not allocated.");
        }
    }

    @Override
    public void close() {
        image = null;
    }
}
