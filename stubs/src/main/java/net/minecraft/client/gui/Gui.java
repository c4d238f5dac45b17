/*
 * Stand-in for the game's Gui in the example host: the open screen (in a 427x240 scaled window)
 * and the toast manager.
 */
package net.minecraft.client.gui;

import net.minecraft.client.gui.components.toasts.ToastManager;
import net.minecraft.client.gui.screens.Screen;

public class Gui {
    public static final int WIDTH = 427;
    public static final int HEIGHT = 240;

    private final ToastManager toastManager = new ToastManager();
    private Screen screen;

    public Screen screen() {
        return screen;
    }

    /** The screen that is closed hears removed(); the new one is laid out for the window. */
    public void setScreen(Screen next) {
        if (screen != null) {
            screen.removed();
        }
        screen = next;
        if (next != null) {
            next.init(WIDTH, HEIGHT);
        }
    }

    public ToastManager toastManager() {
        return toastManager;
    }
}
