/*
 * Stand-in for the game's EditBox in the example host: a text field that takes the focus on a
 * click, takes typed text while focused, and tells its responder of every change.
 */
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private Component hint = Component.literal("");
    private Consumer<String> responder = text -> { };
    private boolean focused;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public String getValue() {
        return value;
    }

    public boolean isFocused() {
        return focused;
    }

    public void setFocused(boolean focused) {
        this.focused = focused;
    }

    /**
     * The text is always appended at the end, with no length limit or character filter, unlike the
     * game's edit box, which inserts at the cursor.
     */
    public void insertText(String text) {
        value += text;
        responder.accept(value);
    }

    @Override
    public void extractRenderState(GuiGraphicsExtractor gui, int mouseX, int mouseY, float partialTick) {
        boolean empty = value.isEmpty();
        gui.text(font, empty && !focused ? hint.getString() : value + (focused ? "_" : ""), x + 4, y + (height - 8) / 2,
                empty ? 0xFF707070 : 0xFFE0E0E0);
    }

    @Override
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        focused = true;
        return true;
    }
}
