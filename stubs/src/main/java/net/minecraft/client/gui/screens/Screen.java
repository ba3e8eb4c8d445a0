/*
 * One widget list serves drawing, clicks and scrolls, where Minecraft keeps separate lists of
 * renderables and children.
 */
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/**
 * Stand-in of the Minecraft/Forge class Screen (not the real code): a GUI screen with its widgets. Render
 * draws them (and the tooltip of the hovered one); clicks and scrolls go to the widgets in the order added.
 */
public abstract class Screen {
    private final Component title;
    public int f_96543_;
    public int f_96544_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    private final List<AbstractWidget> widgets = new ArrayList<>();
    private AbstractWidget focused;

    protected Screen(Component title) {
        this.title = title;
    }


    /** Sizes the screen, drops its widgets and builds them again. */
    public final void init(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.font();
        this.f_96543_ = width;
        this.f_96544_ = height;
        widgets.clear();
        focused = null;
        m_7856_();
    }

    protected void m_7856_() {
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        AbstractWidget hovered = null;
        for (AbstractWidget widget : widgets) {
            widget.m_88315_(graphics, mouseX, mouseY, partialTick);
            if (widget.isHovered(mouseX, mouseY) && widget.tooltip() != null) {
                hovered = widget;
            }
        }
        if (hovered != null) {
            graphics.renderTooltip(f_96547_, hovered.tooltip().message().getString(), mouseX, mouseY);
        }
    }

    /** The first widget that takes the click gets the focus; a click that no widget takes clears it. */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : widgets) {
            if (widget.m_6375_(mouseX, mouseY, button)) {
                setFocused(widget);
                return true;
            }
        }
        setFocused(null);
        return false;
    }

    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        for (AbstractWidget widget : widgets) {
            if (widget.isHovered(mouseX, mouseY) && widget.m_6050_(mouseX, mouseY, delta)) {
                return true;
            }
        }
        return false;
    }

    public void m_86600_() {
    }

    public void m_7379_() {
        f_96541_.m_91152_(null);
    }

    /** Darkens what is behind the screen (a plain backdrop outside a world). */
    public void m_280273_(GuiGraphics graphics) {
        // A flat fill replaces Minecraft's gradient inside a world and its dirt texture outside
        // one.
        int color = f_96541_ != null && f_96541_.f_91073_ != null ? 0xC0101010 : 0xFF26201A;
        graphics.m_280509_(0, 0, f_96543_, f_96544_, color);
    }

    public List<AbstractWidget> widgets() {
        return List.copyOf(widgets);
    }

    public void setFocused(AbstractWidget widget) {
        if (focused != null && focused != widget) {
            focused.setFocused(false);
        }
        focused = widget;
        if (widget != null) {
            widget.setFocused(true);
        }
    }
}
