/*
 * Draws into an in-memory ARGB image, blending colours pixel by pixel in Java instead of through
 * Minecraft's GPU render pipeline, and save writes that image out as PNG.
 */
package net.minecraft.client.gui;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.resources.ResourceLocation;

/**
 * Stand-in of the Minecraft/Forge class GuiGraphics (not the real code): draws fills, strings and textures into
 * a BufferedImage (one pixel per GUI unit) that can be saved as PNG. A character is drawn as a filled box.
 */
public class GuiGraphics {
    private static final int MISSING_A = 0xFFF800F8;
    private static final int MISSING_B = 0xFF000000;

    private final BufferedImage image;
    private final TextureManager textures;

    /** A black canvas of the given GUI size; textures are looked up in the manager. */
    public GuiGraphics(int width, int height, TextureManager textures) {
        this.image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        this.textures = textures;
        m_280509_(0, 0, width, height, 0xFF000000);
    }

    /** Fills the rectangle from (x1, y1) to (x2, y2), end exclusive, blending the ARGB colour. */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        int left = Math.max(0, Math.min(x1, x2));
        int right = Math.min(image.getWidth(), Math.max(x1, x2));
        int top = Math.max(0, Math.min(y1, y2));
        int bottom = Math.min(image.getHeight(), Math.max(y1, y2));
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                blend(x, y, color);
            }
        }
    }

    /** Draws the text (a colour without alpha is opaque) and returns the x after it. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if ((color & 0xFC000000) == 0) {
            color |= 0xFF000000;
        }
        if (shadow) {
            glyphs(text, x + 1, y + 1, (color & 0xFCFCFC) >> 2 | color & 0xFF000000);
        }
        glyphs(text, x, y, color);
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    /** Draws the part (u, v, width, height) of the texture, taken as textureWidth x textureHeight, at (x, y). */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                          int textureWidth, int textureHeight) {
        AbstractTexture found = textures.getTexture(texture);
        BufferedImage source = found == null ? null : found.image();
        for (int j = 0; j < height; j++) {
            for (int i = 0; i < width; i++) {
                int px = x + i;
                int py = y + j;
                if (px < 0 || py < 0 || px >= image.getWidth() || py >= image.getHeight()) {
                    continue;
                }
                if (source == null) {
                    boolean first = (i * 2 / Math.max(1, width) + j * 2 / Math.max(1, height)) % 2 == 0;
                    blend(px, py, first ? MISSING_A : MISSING_B);
                    continue;
                }
                int sx = (int) ((u + i + 0.5F) / textureWidth * source.getWidth());
                int sy = (int) ((v + j + 0.5F) / textureHeight * source.getHeight());
                sx = Math.max(0, Math.min(source.getWidth() - 1, sx));
                sy = Math.max(0, Math.min(source.getHeight() - 1, sy));
                blend(px, py, source.getRGB(sx, sy));
            }
        }
    }

    /** A tooltip box with the text, just right of and above the point. */
    public void renderTooltip(Font font, String text, int x, int y) {
        // Takes a plain String, where Minecraft's renderTooltip takes a Component.
        int left = x + 12;
        int top = y - 12;
        int right = left + font.m_92895_(text) + 6;
        int bottom = top + Font.LINE_HEIGHT + 4;
        m_280509_(left - 1, top - 1, right + 1, bottom + 1, 0xFF5000FF);
        m_280509_(left, top, right, bottom, 0xF0100010);
        m_280056_(font, text, left + 3, top + 2, 0xFFFFFFFF, false);
    }

    public BufferedImage image() {
        return image;
    }

    public int width() {
        return image.getWidth();
    }

    public int height() {
        return image.getHeight();
    }

    /** Writes the canvas as a PNG file. */
    public void save(Path file) throws IOException {
        if (file.getParent() != null) {
            Files.createDirectories(file.getParent());
        }
        ImageIO.write(image, "png", file.toFile());
    }

    /**
     * Each visible character becomes a filled box, lower-case ones shorter, instead of a glyph
     * from the font's textures as in Minecraft.
     */
    private void glyphs(String text, int x, int y, int color) {
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isWhitespace(c)) {
                continue;
            }
            int left = x + i * Font.CHAR_WIDTH;
            int top = Character.isLowerCase(c) ? y + 2 : y;
            m_280509_(left, top, left + Font.CHAR_WIDTH - 1, y + 7, color);
        }
    }

    private void blend(int x, int y, int color) {
        int alpha = color >>> 24;
        if (alpha == 0) {
            return;
        }
        if (alpha == 255) {
            image.setRGB(x, y, color);
            return;
        }
        int under = image.getRGB(x, y);
        int r = mix(color >> 16 & 0xFF, under >> 16 & 0xFF, alpha);
        int g = mix(color >> 8 & 0xFF, under >> 8 & 0xFF, alpha);
        int b = mix(color & 0xFF, under & 0xFF, alpha);
        int a = alpha + (under >>> 24) * (255 - alpha) / 255;
        image.setRGB(x, y, a << 24 | r << 16 | g << 8 | b);
    }

    private static int mix(int over, int under, int alpha) {
        return (over * alpha + under * (255 - alpha)) / 255;
    }
}
