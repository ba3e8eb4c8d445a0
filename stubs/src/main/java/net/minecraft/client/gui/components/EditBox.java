package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * Stand-in of the Minecraft/Forge class EditBox (not the real code): a one-line text field. Every change is
 * cut to the maximum length, must pass the filter, and is then handed to the responder. The cursor stays at
 * the end of the text.
 */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private Predicate<String> filter = s -> true;
    private Consumer<String> responder;
    private boolean editable = true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void m_94199_(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            changed();
        }
    }

    public void m_94153_(Predicate<String> filter) {
        this.filter = filter;
    }

    public void m_94144_(String text) {
        if (filter.test(text)) {
            value = text.length() > maxLength ? text.substring(0, maxLength) : text;
            changed();
        }
    }

    public void m_94151_(Consumer<String> responder) {
        this.responder = responder;
    }

    public String m_94155_() {
        return value;
    }

    public void m_94194_(boolean visible) {
        this.f_93624_ = visible;
    }

    public void m_94186_(boolean editable) {
        this.editable = editable;
    }


    /**
     * Types the characters one by one as a player would into this field; only a visible, focused, editable
     * field takes them. Returns whether the field took the typing.
     */
    public boolean type(String text) {
        if (!canConsumeInput()) {
            return false;
        }
        // Every character is tried, where Minecraft's typing drops ones not allowed in chat, such
        // as control characters.
        for (char c : text.toCharArray()) {
            if (value.length() >= maxLength) {
                break;
            }
            String next = value + c;
            if (filter.test(next)) {
                value = next;
                changed();
            }
        }
        return true;
    }

    /** Deletes the last character as the backspace key does. */
    public boolean backspace() {
        if (!canConsumeInput() || value.isEmpty()) {
            return false;
        }
        String next = value.substring(0, value.length() - 1);
        if (filter.test(next)) {
            value = next;
            changed();
        }
        return true;
    }

    private boolean canConsumeInput() {
        return f_93624_ && m_93696_() && editable;
    }

    private void changed() {
        if (responder != null) {
            responder.accept(value);
        }
    }

    @Override
    protected void renderWidget(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        graphics.m_280509_(x() - 1, y() - 1, x() + width() + 1, y() + height() + 1,
                m_93696_() ? 0xFFFFFFFF : 0xFFA0A0A0);
        graphics.m_280509_(x(), y(), x() + width(), y() + height(), 0xFF000000);
        // The whole value is drawn from the left edge, with no cursor, selection or scrolling as
        // Minecraft shows.
        graphics.m_280056_(font, value, x() + 4, y() + (height() - 8) / 2, editable ? 0xE0E0E0 : 0x707070, true);
    }
}
