/*
 * Stand-in for the game's Screen in the example host: a title and widgets in a window. A click goes
 * to the visible widget under it first; a click elsewhere takes the focus from the edit boxes.
 * Typed text goes to the focused edit box.
 */
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component title;
    protected final Font font = new Font();
    public int width;
    public int height;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.title = title;
    }

    public Component getTitle() {
        return title;
    }

    public final void init(int width, int height) {
        this.width = width;
        this.height = height;
        widgets.clear();
        init();
    }

    protected void init() {
    }

    protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
        widgets.add(widget);
        return widget;
    }

    public void removed() {
    }

    public void extractRenderState(GuiGraphicsExtractor gui, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : widgets) {
            if (widget.visible) {
                widget.extractRenderState(gui, mouseX, mouseY, partialTick);
            }
        }
    }

    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        for (AbstractWidget widget : widgets) {
            if (widget instanceof EditBox box) {
                box.setFocused(false);
            }
        }
        for (AbstractWidget widget : widgets) {
            if (widget.isMouseOver(event.x(), event.y()) && widget.mouseClicked(event, doubleClick)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Scrolling is always ignored, while the game's screen passes it to the child under the mouse.
     */
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }

    public void charTyped(String text) {
        for (AbstractWidget widget : widgets) {
            // Every focused, visible edit box gets the text, where the game's screen sends it only
            // to its one focused child.
            if (widget instanceof EditBox box && box.isFocused() && box.visible) {
                box.insertText(text);
            }
        }
    }

    public boolean isPauseScreen() {
        return true;
    }
}
