/*
 * Stand-in for the game's GuiGraphicsExtractor in the example host: nothing is rendered; the texts,
 * items and tooltip of a frame are recorded so that the host can print them.
 */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphicsExtractor {
    public record Text(int x, int y, String text, int color) {
    }

    public record Item(int x, int y, ItemStack stack) {
    }

    private final List<Text> texts = new ArrayList<>();
    private final List<Item> items = new ArrayList<>();
    private List<Component> tooltip = List.of();

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public void outline(int x, int y, int width, int height, int color) {
    }

    public void text(Font font, String text, int x, int y, int color) {
        texts.add(new Text(x, y, text, color));
    }

    public void centeredText(Font font, String text, int x, int y, int color) {
        text(font, text, x - font.width(text) / 2, y, color);
    }

    public void item(ItemStack stack, int x, int y) {
        items.add(new Item(x, y, stack));
    }

    /** The count is part of the recorded item already. */
    public void itemDecorations(Font font, ItemStack stack, int x, int y) {
    }

    public void setComponentTooltipForNextFrame(Font font, List<Component> lines, int x, int y) {
        tooltip = lines;
    }

    public List<Text> texts() {
        return texts;
    }

    public List<Item> items() {
        return items;
    }

    public List<Component> tooltip() {
        return tooltip;
    }
}
