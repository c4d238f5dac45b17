/*
 * Stand-in for the game's ToastManager in the example host: the toasts shown, printed as they come.
 */
package net.minecraft.client.gui.components.toasts;

import example.HostConsole;

import java.util.LinkedHashMap;
import java.util.Map;

public class ToastManager {
    private final Map<Object, String> toasts = new LinkedHashMap<>();

    /** A toast under an id already showing replaces that one. */
    public void addOrUpdate(Object id, String text) {
        toasts.put(id, text);
        HostConsole.print("toast", text);
    }

    public Map<Object, String> toasts() {
        return toasts;
    }
}
