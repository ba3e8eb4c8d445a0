package net.minecraft.client.gui;

/** Stand-in of the Minecraft/Forge class Font (not the real code): a fixed-width font, 6 pixels per character. */
public class Font {
    public static final int CHAR_WIDTH = 6;
    public static final int LINE_HEIGHT = 9;

    public int m_92895_(String text) {
        // Unlike Minecraft, ignores each glyph's own width.
        return text == null ? 0 : text.length() * CHAR_WIDTH;
    }
}
