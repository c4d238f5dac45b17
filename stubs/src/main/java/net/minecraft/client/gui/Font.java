/*
 * Stand-in for the game's Font in the example host: every glyph is 6 pixels wide.
 */
package net.minecraft.client.gui;

public class Font {
    private static final int GLYPH_WIDTH = 6;

    public int width(String text) {
        return text.length() * GLYPH_WIDTH;
    }

    /** The longest prefix no wider than maxWidth. */
    public String plainSubstrByWidth(String text, int maxWidth) {
        return text.substring(0, Math.max(0, Math.min(text.length(), maxWidth / GLYPH_WIDTH)));
    }
}
