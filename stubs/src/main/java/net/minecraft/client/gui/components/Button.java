package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

import standin.Trace;

/** Stand-in of the Minecraft/Forge class Button (not the real code): a labelled widget that runs an action on click. */
public class Button extends AbstractWidget {
    /** What a press does. */
    @FunctionalInterface
    public interface OnPress {
        void onPress(Button button);
    }

    private final OnPress onPress;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.onPress = onPress;
    }

    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    @Override
    public void onClick(double mouseX, double mouseY) {
        // Also records the press in the trace, which Minecraft does not do.
        Trace.event("screen", "press " + getMessage().getString());
        onPress.onPress(this);
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Flat coloured boxes replace Minecraft's button texture, one colour each for inactive,
        // hovered and idle.
        int background = !f_93623_ ? 0xFF2C2C2C : isHovered(mouseX, mouseY) ? 0xFF8C8CB4 : 0xFF6F6F6F;
        graphics.m_280509_(x(), y(), x() + width(), y() + height(), 0xFF000000);
        graphics.m_280509_(x() + 1, y() + 1, x() + width() - 1, y() + height() - 1, background);
        Font font = Minecraft.m_91087_().font();
        String text = getMessage().getString();
        graphics.m_280056_(font, text, x() + (width() - font.m_92895_(text)) / 2, y() + (height() - 8) / 2,
                f_93623_ ? 0xFFFFFFFF : 0xFFA0A0A0, true);
    }

    /** Builds a button: position and size, then build. */
    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder m_252794_(int x, int y) {
            this.x = x;
            this.y = y;
            return this;
        }

        public Builder m_253046_(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Button m_253136_() {
            return new Button(x, y, width, height, message, onPress);
        }
    }
}
