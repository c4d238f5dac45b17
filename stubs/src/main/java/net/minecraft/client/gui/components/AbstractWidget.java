/*
 * Stand-in for the game's AbstractWidget in the example host: a rectangle on a screen that can be
 * hidden, made inactive, and clicked.
 */
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public abstract class AbstractWidget {
    protected final int x;
    protected final int y;
    protected final int width;
    protected final int height;
    protected final Component message;
    public boolean active = true;
    public boolean visible = true;

    protected AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isMouseOver(double mouseX, double mouseY) {
        return visible && mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    public abstract void extractRenderState(GuiGraphicsExtractor gui, int mouseX, int mouseY, float partialTick);

    /** Called for a click inside the widget; true when the widget used it. */
    public abstract boolean mouseClicked(MouseButtonEvent event, boolean doubleClick);
}
