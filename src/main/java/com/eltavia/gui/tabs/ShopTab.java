/*
 * Defines what every shop tab panel must provide. The owning screen calls onShow and onHide when
 * tabs switch, forwards rendering every frame, and passes clicks and scrolls to the active tab.
 * The click and scroll handlers default to returning false (not handled), so a tab only overrides
 * the input it uses. The shared static helper shortens a label to a pixel width and is used by
 * both tab classes below.
 */
package com.eltavia.gui.tabs;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;

/**
 * Interface for all tab panels in the shop GUI.
 */
public interface ShopTab {

    /** Called when this tab becomes active. */
    void onShow();

    /** Called when this tab is deactivated. */
    void onHide();

    /**
     * Render this tab's content.
     *
     * @param gui          draw context
     * @param mouseX       mouse x position
     * @param mouseY       mouse y position
     * @param partialTick  partial tick
     */
    void extractRenderState(GuiGraphicsExtractor gui, int mouseX, int mouseY, float partialTick);

    /**
     * Handle a mouse click.
     *
     * @param event        click event
     * @param doubleClick  whether this is a double click
     * @return true if handled
     */
    default boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) { return false; }

    /**
     * Handle mouse scrolling.
     *
     * @param mouseX  mouse x
     * @param mouseY  mouse y
     * @param scrollX horizontal scroll delta
     * @param scrollY scroll delta
     * @return true if handled
     */
    default boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) { return false; }

    /**
     * Returns text unchanged if it fits; otherwise it keeps the longest prefix that fits in
     * maxWidth minus the ellipsis width and appends "...". Example: maxWidth 50 and an ellipsis
     * 9px wide give a prefix of at most 41px. If maxWidth is no wider than the ellipsis itself, it
     * returns an empty string.
     */
    static String trimWithEllipsis(Font font, String text, int maxWidth) {
        if (font.width(text) <= maxWidth) return text;
        int ellipsisW = font.width("...");
        if (maxWidth <= ellipsisW) return "";
        return font.plainSubstrByWidth(text, maxWidth - ellipsisW) + "...";
    }
}
