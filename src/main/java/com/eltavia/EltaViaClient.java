/*
 * Sets up the client side: registers key bindings and two network receivers, then logs that it is
 * ready. Shop-state payloads are passed to ClientShopCache.update, and order-arrival payloads
 * become a system toast naming the item and quantity. Both receivers pass their work to the client
 * through context.client().execute, so the cache and the toast manager are touched only from
 * there.
 */
package com.eltavia;

import com.eltavia.gui.ClientShopCache;
import com.eltavia.input.KeybindHandler;
import com.eltavia.network.EltaViaPayloads;
import com.eltavia.pricing.PriceRegistry;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.components.toasts.SystemToast;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public class EltaViaClient implements ClientModInitializer {

    /**
     * A single shared id, so that addOrUpdate refreshes a toast that is already showing under this
     * id instead of stacking a new toast for each delivery.
     */
    private static final SystemToast.SystemToastId ORDER_TOAST_ID = new SystemToast.SystemToastId();

    @Override
    public void onInitializeClient() {
        KeybindHandler.register();

        ClientPlayNetworking.registerGlobalReceiver(EltaViaPayloads.SyncShopStatePayload.TYPE, (payload, context) -> {
            context.client().execute(() -> ClientShopCache.update(payload));
        });

        ClientPlayNetworking.registerGlobalReceiver(EltaViaPayloads.OrderArrivedToastPayload.TYPE, (payload, context) -> {
            context.client().execute(() -> {
                Item item = PriceRegistry.getItem(payload.itemId());
                // An item id that resolves to AIR counts as unknown, and the raw id text is shown
                // instead. For example, a quantity of 3 gives "3x <name> ready to claim!".
                String name = item != Items.AIR ? new ItemStack(item).getHoverName().getString() : payload.itemId().toString();
                SystemToast.addOrUpdate(
                        context.client().gui.toastManager(),
                        ORDER_TOAST_ID,
                        Component.literal("MC Express Delivery"),
                        Component.literal(payload.quantity() + "x " + name + " ready to claim!")
                );
            });
        });

        EltaViaMod.LOGGER.info("MC Express client initialized.");
    }
}
