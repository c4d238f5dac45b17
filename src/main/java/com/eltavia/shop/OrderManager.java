/*
 * Runs special orders with delayed delivery. It quotes shipping by price tier, charges credits,
 * stores timed orders in EltaViaState, tells online owners when an order is ready, and hands
 * items over on claim. A level-tick hook runs checkDeliveries on every 20th overworld tick.
 * NOTIFIED_ORDERS makes each ready order announced once, and claimOrder clears its entry. The give
 * helpers split quantities into stack-sized chunks and drop whatever does not fit.
 */
package com.eltavia.shop;

import com.eltavia.config.EltaViaConfig;
import com.eltavia.economy.EltaViaState;
import com.eltavia.economy.SpecialOrder;
import com.eltavia.pricing.PriceRegistry;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;

public final class OrderManager {
    /**
     * Held only in this static set, not in EltaViaState, so ready orders are announced again
     * after a restart.
     */
    private static final Set<UUID> NOTIFIED_ORDERS = new HashSet<>();
    private static int tickCounter = 0;
    /**
     * Starts as a no-op, so checkDeliveries can always call it.
     */
    private static BiConsumer<ServerPlayer, SpecialOrder> arrivalNotifier = (player, order) -> {};

    private OrderManager() {}

    public static void setArrivalNotifier(BiConsumer<ServerPlayer, SpecialOrder> notifier) {
        // A null notifier resets to the no-op instead of being stored.
        arrivalNotifier = notifier != null ? notifier : (player, order) -> {};
    }

    public static void register() {
        ServerTickEvents.END_LEVEL_TICK.register(world -> {
            if (world.dimension() != Level.OVERWORLD) return;
            tickCounter++;
            // The counter only advances on overworld ticks. Delivery checks therefore run once per
            // 20 overworld ticks.
            if (tickCounter % 20 != 0) return;
            checkDeliveries(world.getServer(), world.getOverworldClockTime());
        });
    }

    public static ShippingEstimate estimateShipping(Item item, int quantity) {
        return estimateShipping(PriceRegistry.getBuyPrice(item), quantity);
    }

    /**
     * The tier is chosen by unit price, not subtotal, and the quantity is treated as at least 1.
     * For example, unit price 50 with quantity 10 gives a subtotal of 500, and a fee rate of 0.05
     * makes the fee 25 and the total 525.
     */
    public static ShippingEstimate estimateShipping(long unitPrice, int quantity) {
        EltaViaConfig cfg = EltaViaConfig.get();
        long subtotal = unitPrice * Math.max(1, quantity);
        int days;
        double feeRate;
        String tier;
        if (unitPrice <= cfg.commonPriceMax) {
            days = cfg.commonShippingDays;
            feeRate = cfg.commonShippingFeeRate;
            tier = "Common";
        } else if (unitPrice <= cfg.uncommonPriceMax) {
            days = cfg.uncommonShippingDays;
            feeRate = cfg.uncommonShippingFeeRate;
            tier = "Uncommon";
        } else if (unitPrice <= cfg.rarePriceMax) {
            days = cfg.rareShippingDays;
            feeRate = cfg.rareShippingFeeRate;
            tier = "Rare";
        } else {
            days = cfg.epicShippingDays;
            feeRate = cfg.epicShippingFeeRate;
            tier = "Epic";
        }
        // Even a tiny rate charges a fee of at least 1.
        long fee = Math.max(1L, Math.round(subtotal * feeRate));
        long durationTicks = days * cfg.ticksPerDay;
        return new ShippingEstimate(tier, days, durationTicks, subtotal, fee, subtotal + fee);
    }

    public static boolean placeSpecialOrder(ServerPlayer player, Identifier itemId, String enchantmentSpec, int quantity) {
        // 64 * 36 = 2304 is the largest quantity accepted.
        if (quantity <= 0 || quantity > 64 * 36) return false;
        Item item = PriceRegistry.getItem(itemId);
        boolean hasSpec = enchantmentSpec != null && !enchantmentSpec.isEmpty();
        // With an enchantment spec, the isOrderable check is skipped and only air is rejected.
        if (item == Items.AIR || (!hasSpec && !PriceRegistry.isOrderable(item))) return false;

        long unitPrice = PriceRegistry.getSpecialOrderBuyPrice(itemId, enchantmentSpec);
        if (unitPrice <= 0) return false;
        ShippingEstimate estimate = estimateShipping(unitPrice, quantity);
        MinecraftServer server = player.level().getServer();
        if (server == null) return false;
        EltaViaState state = EltaViaState.get(server);
        // Credits are spent before the order exists. If spendCredits returns false, nothing is
        // stored.
        if (!state.spendCredits(player.getUUID(), estimate.totalCost())) return false;

        long now = server.overworld().getOverworldClockTime();
        SpecialOrder order = new SpecialOrder(
                UUID.randomUUID(),
                itemId,
                enchantmentSpec == null ? "" : enchantmentSpec,
                quantity,
                estimate.totalCost(),
                estimate.shippingFee(),
                now,
                now + estimate.durationTicks()
        );
        state.addOrder(player.getUUID(), order);
        return true;
    }

    public static boolean claimOrder(ServerPlayer player, UUID orderId) {
        MinecraftServer server = player.level().getServer();
        if (server == null) return false;
        EltaViaState state = EltaViaState.get(server);
        long now = server.overworld().getOverworldClockTime();
        SpecialOrder target = null;
        for (SpecialOrder order : state.getOrders(player.getUUID())) {
            if (order.orderId().equals(orderId)) {
                target = order;
                break;
            }
        }
        // A missing order, or one whose ready time has not come, leaves state unchanged.
        if (target == null || !target.isReady(now)) return false;
        Item item = PriceRegistry.getItem(target.itemId());
        if (item == Items.AIR) return false;
        // The order is removed only after the item check passes. An id that resolves to air keeps
        // the order.
        state.removeOrder(player.getUUID(), orderId);
        NOTIFIED_ORDERS.remove(orderId);
        giveOrderStacksToPlayer(player, server, target.itemId(), target.enchantmentSpec(), target.quantity());
        return true;
    }

    /**
     * Splits the quantity by the item's default max stack size. For example, 100 with a stack size
     * of 64 becomes 64 and 36, and 100 with a stack size of 16 becomes six stacks of 16 and one of
     * 4.
     */
    public static void giveOrderStacksToPlayer(ServerPlayer player, MinecraftServer server, Identifier itemId, String enchantmentSpec, int quantity) {
        Item item = PriceRegistry.getItem(itemId);
        int maxStack = Math.max(1, item.getDefaultMaxStackSize());
        int remaining = quantity;
        while (remaining > 0) {
            int give = Math.min(remaining, maxStack);
            ItemStack stack = PriceRegistry.createOrderStack(server.registryAccess(), itemId, enchantmentSpec, give);
            // If createOrderStack returns an empty stack, that chunk is skipped but still counted
            // as given.
            if (!stack.isEmpty()) {
                // What the inventory cannot take is dropped at the player's position; add leaves it
                // in the stack, even when it reports a partial insert as success.
                if (!player.getInventory().add(stack) || !stack.isEmpty()) {
                    player.drop(stack, false, Prediction.SERVER_ONLY);
                }
            }
            remaining -= give;
        }
    }

    public static void giveItemToPlayer(ServerPlayer player, Item item, int quantity) {
        int maxStack = Math.max(1, item.getDefaultMaxStackSize());
        int remaining = quantity;
        while (remaining > 0) {
            int give = Math.min(remaining, maxStack);
            ItemStack stack = new ItemStack(item, give);
            if (!player.getInventory().add(stack) || !stack.isEmpty()) {
                player.drop(stack, false, Prediction.SERVER_ONLY);
            }
            remaining -= give;
        }
    }

    private static void checkDeliveries(MinecraftServer server, long currentTick) {
        EltaViaState state = EltaViaState.get(server);
        for (Map.Entry<UUID, List<SpecialOrder>> entry : state.getAllActiveOrders().entrySet()) {
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            // Orders of offline players are not marked as notified, so they are announced on a
            // later check while the player is online.
            if (player == null) continue;
            for (SpecialOrder order : entry.getValue()) {
                if (!order.isReady(currentTick)) continue;
                // add returns false for an order already announced, so each order is sent at most
                // once.
                if (!NOTIFIED_ORDERS.add(order.orderId())) continue;
                Item item = PriceRegistry.getItem(order.itemId());
                // Falls back to the raw id text when the id resolves to air.
                String name = item != Items.AIR ? new ItemStack(item).getHoverName().getString() : order.itemId().toString();
                player.sendSystemMessage(
                        Component.literal("[MC Express] ")
                                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD)
                                .append(Component.literal("Delivery arrived: " + order.quantity() + "x " + name + "! Open MC Express (M) to claim.")
                                        .withStyle(ChatFormatting.GREEN))
                );
                arrivalNotifier.accept(player, order);
            }
        }
    }

    /**
     * totalCost always equals subtotal plus shippingFee, as built in estimateShipping.
     */
    public record ShippingEstimate(String tierName, int days, long durationTicks, long subtotal, long shippingFee, long totalCost) {}
}
