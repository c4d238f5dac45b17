/*
 * Stand-in for the game's SystemToast in the example host: a title and a message under an id.
 */
package net.minecraft.client.gui.components.toasts;

import net.minecraft.network.chat.Component;

public final class SystemToast {

    private SystemToast() {
    }

    public static void addOrUpdate(ToastManager manager, SystemToastId id, Component title, Component message) {
        manager.addOrUpdate(id, title.getString() + ": " + message.getString());
    }

    public static class SystemToastId {
    }
}
