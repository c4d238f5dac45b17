/*
 * Registers a keyboard key mapping under its own category and, at the end of every client tick,
 * turns each press of it into opening the shop: an open-shop request goes to the server and the
 * shop screen is shown locally. register() must run once before ticks begin, because the tick
 * listener reads openShopKey, which register() assigns.
 */
package com.eltavia.input;

import com.eltavia.gui.EltaViaScreen;
import com.eltavia.network.EltaViaPayloads;
import com.mojang.blaze3d.platform.InputConstants;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

public final class KeybindHandler {

    private static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(
            Identifier.fromNamespaceAndPath("eltavia", "category"));
    private static KeyMapping openShopKey;

    private KeybindHandler() {
    }

    public static void register() {
        openShopKey = KeyMappingHelper.registerKeyMapping(new KeyMapping(
                "key.eltavia.open",
                InputConstants.Type.KEYBOARD,
                InputConstants.KEY_M,
                CATEGORY
        ));

        ClientTickEvents.END_CLIENT_TICK.register(client -> {
            // The loop drains every queued press in one tick; presses made with no player, or
            // while any screen is already open, are consumed and dropped.
            while (openShopKey.consumeClick()) {
                if (client.player != null && client.gui.screen() == null) {
                    ClientPlayNetworking.send(new EltaViaPayloads.OpenShopPayload());
                    client.gui.setScreen(new EltaViaScreen());
                }
            }
        });
    }
}
