package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** Stand-in of the Minecraft/Forge class Tooltip (not the real code): the text shown while a widget is hovered. */
public class Tooltip {
    /**
     * Keeps only the message, with no narration.
     */
    private final Component message;

    private Tooltip(Component message) {
        this.message = message;
    }

    public static Tooltip m_257550_(Component message) {
        return new Tooltip(message);
    }

    public Component message() {
        return message;
    }
}
