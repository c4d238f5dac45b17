/*
 * Defines the shop's network protocol: five client-to-server request payloads, two
 * server-to-client payloads and their stream codecs, plus the server-side handlers behind them.
 * Each receiver moves its work onto the server thread with execute, changes shop state through
 * EltaViaState, OrderManager and PriceRegistry, and then replies with a SyncShopStatePayload
 * built by sendShopState. register() must run before any of these payloads is sent or received,
 * because it binds each type to its codec, installs the receivers and hooks the order-arrival
 * notifier that pushes toast payloads.
 */
package com.eltavia.network;

import com.eltavia.economy.EltaViaState;
import com.eltavia.economy.SpecialOrder;
import com.eltavia.economy.WeeklyOffer;
import com.eltavia.pricing.PriceRegistry;
import com.eltavia.shop.OrderManager;
import com.eltavia.shop.WeeklyOfferManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class EltaViaPayloads {
    private EltaViaPayloads() {
    }

    /**
     * Type registration ties each payload id to its codec; each receiver wraps its work in
     * server().execute, so handlers and state changes run on the server thread rather than the
     * network thread.
     */
    public static void register() {
        PayloadTypeRegistry.serverboundPlay().register(OpenShopPayload.TYPE, OpenShopPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(SellItemPayload.TYPE, SellItemPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(BuyWeeklyOfferPayload.TYPE, BuyWeeklyOfferPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(PlaceSpecialOrderPayload.TYPE, PlaceSpecialOrderPayload.STREAM_CODEC);
        PayloadTypeRegistry.serverboundPlay().register(ClaimOrderPayload.TYPE, ClaimOrderPayload.STREAM_CODEC);

        PayloadTypeRegistry.clientboundPlay().register(SyncShopStatePayload.TYPE, SyncShopStatePayload.STREAM_CODEC);
        PayloadTypeRegistry.clientboundPlay().register(OrderArrivedToastPayload.TYPE, OrderArrivedToastPayload.STREAM_CODEC);

        // Only opening the shop asks for the catalog; every other reply passes false, so later
        // syncs carry an empty catalog list and a false flag.
        ServerPlayNetworking.registerGlobalReceiver(OpenShopPayload.TYPE, (payload, context) -> {
            context.server().execute(() -> sendShopState(context.player(), true));
        });

        ServerPlayNetworking.registerGlobalReceiver(SellItemPayload.TYPE, (payload, context) -> {
            context.server().execute(() -> handleSellItem(context.player(), payload.slotIndex(), payload.quantity()));
        });

        ServerPlayNetworking.registerGlobalReceiver(BuyWeeklyOfferPayload.TYPE, (payload, context) -> {
            context.server().execute(() -> handleBuyWeeklyOffer(context.player(), payload.offerId(), payload.quantity()));
        });

        // The result of placing the order is not checked here; a state sync is sent either way, so
        // the client sees whatever OrderManager changed, including nothing.
        ServerPlayNetworking.registerGlobalReceiver(PlaceSpecialOrderPayload.TYPE, (payload, context) -> {
            context.server().execute(() -> {
                OrderManager.placeSpecialOrder(context.player(), payload.itemId(), payload.enchantmentSpec(), payload.quantity());
                sendShopState(context.player(), false);
            });
        });

        ServerPlayNetworking.registerGlobalReceiver(ClaimOrderPayload.TYPE, (payload, context) -> {
            context.server().execute(() -> {
                OrderManager.claimOrder(context.player(), payload.orderId());
                sendShopState(context.player(), false);
            });
        });

        // The notifier lets OrderManager push a toast with the arrived order's item id and
        // quantity to the given player without depending on this class.
        OrderManager.setArrivalNotifier((player, order) ->
                ServerPlayNetworking.send(player, new OrderArrivedToastPayload(order.itemId(), order.quantity())));
    }

    /**
     * Builds one player's full shop snapshot and sends it to that player; nothing is sent when the
     * player's level has no server. Credits, weekly offers, orders and the daily tracker are all
     * read after the rotation check, so a rotation due at this tick is applied before the offers
     * and countdowns go out.
     */
    public static void sendShopState(ServerPlayer player, boolean includeCatalog) {
        MinecraftServer server = player.level().getServer();
        if (server == null) {
            return;
        }

        // The overworld clock time is the tick used for the weekly and daily countdowns and for
        // the daily sell tracker; handleSellItem reads the same clock so both agree on the current
        // day.
        long currentTick = server.overworld().getOverworldClockTime();
        WeeklyOfferManager.checkRotation(server, currentTick, false);

        EltaViaState state = EltaViaState.get(server);
        long credits = state.getCredits(player.getUUID());
        long ticksUntilReset = WeeklyOfferManager.ticksUntilNextReset(currentTick);
        long ticksUntilDayReset = EltaViaState.ticksUntilNextDay(currentTick);
        EltaViaState.DailySellTracker daily = state.getDailySellTracker(player.getUUID(), currentTick);
        List<WeeklyOffer> offers = state.getWeeklyOffers();
        List<SpecialOrder> orders = state.getOrders(player.getUUID());

        // An empty list is sent when the catalog is not requested; the includeCatalog flag travels
        // with it so a receiver can tell an omitted catalog from an empty one.
        List<CatalogEntry> catalog = List.of();
        if (includeCatalog) {
            // Regular items, enchanted book offers and potion offers each
            // become their own catalog entries.
            List<Item> items = PriceRegistry.getAllSellableItems();
            List<PriceRegistry.EnchantedBookOffer> bookOffers = PriceRegistry.getEnchantedBookOffers();
            List<PriceRegistry.PotionOffer> potionOffers = PriceRegistry.getPotionOffers();
            // Capacity is the sum of all three sources; the final list is smaller when enchanted
            // books and potion items are skipped below.
            List<CatalogEntry> built = new ArrayList<>(items.size() + bookOffers.size() + potionOffers.size());
            for (Item item : items) {
                // Enchanted books and potions are listed through their own
                // offers below, so the plain items are skipped here.
                if (item == Items.ENCHANTED_BOOK || PriceRegistry.isPotionItem(item)) {
                    continue;
                }
                // The server resolves the display name from its own registry
                // and sends it as a string.
                String displayName = new ItemStack(item).getHoverName().getString();
                // Regular entries carry an empty spec and take their farmable, sell-override and
                // orderable values from the registry.
                built.add(new CatalogEntry(PriceRegistry.getItemId(item), PriceRegistry.getBuyPrice(item), "", displayName,
                        PriceRegistry.isFarmable(item), PriceRegistry.getSellOverride(item), PriceRegistry.isOrderable(item)));
            }
            // Every enchanted-book entry shares this one item id and differs only in spec, price
            // and display name; entries end up ordered as plain items, then books, then potions.
            Identifier bookId = PriceRegistry.getItemId(Items.ENCHANTED_BOOK);
            for (PriceRegistry.EnchantedBookOffer book : bookOffers) {
                // Book and potion entries are always non-farmable, orderable and carry a sell
                // override of 0.
                built.add(new CatalogEntry(bookId, book.buyPrice(), book.enchantmentSpec(), book.displayName(), false, 0L, true));
            }
            // Potion offers carry their own item id, with the potion spec in
            // the enchantmentSpec field.
            for (PriceRegistry.PotionOffer potion : potionOffers) {
                built.add(new CatalogEntry(potion.itemId(), potion.buyPrice(),
                        potion.potionSpec(), potion.displayName(), false, 0L, true));
            }
            catalog = built;
        }

        // Arguments follow the record's component order, which is also the order the codec writes
        // them.
        ServerPlayNetworking.send(player, new SyncShopStatePayload(
                credits,
                currentTick,
                ticksUntilReset,
                daily.creditsEarnedToday(),
                ticksUntilDayReset,
                daily.itemCountsToday(),
                offers,
                orders,
                includeCatalog,
                catalog
        ));
    }

    /**
     * Sells from one inventory slot and credits the player. A requested quantity of zero or less
     * means the whole stack; otherwise it is capped at the stack size, e.g. 10 from a stack of 64
     * sells 10, 0 sells 64, and 100 from a stack of 5 sells 5. Invalid slots, empty stacks and
     * unsellable items are dropped with no reply.
     */
    private static void handleSellItem(ServerPlayer player, int slotIndex, int requestedQuantity) {
        if (slotIndex < 0 || slotIndex >= player.getInventory().getContainerSize()) {
            return;
        }

        ItemStack stack = player.getInventory().getItem(slotIndex);
        if (stack.isEmpty() || !PriceRegistry.isSellable(stack.getItem())) {
            return;
        }

        int countToSell = requestedQuantity <= 0 ? stack.getCount() : Math.min(requestedQuantity, stack.getCount());
        if (countToSell <= 0) {
            return;
        }

        MinecraftServer server = player.level().getServer();
        if (server == null) {
            return;
        }

        long currentTick = server.overworld().getOverworldClockTime();
        EltaViaState state = EltaViaState.get(server);
        EltaViaState.DailySellTracker daily = state.getDailySellTracker(player.getUUID(), currentTick);
        Identifier itemId = PriceRegistry.getItemId(stack.getItem());
        // The payout is computed from today's credits already earned and today's count for this
        // item, and reports how many items it accepts and what they pay; acceptedCount can be
        // lower than countToSell.
        PriceRegistry.SellPayout payout = PriceRegistry.calculateSellPayout(stack, countToSell, daily.creditsEarnedToday(), daily.getItemCount(itemId));

        // When nothing is accepted or nothing would be paid, no items are removed and a sync is
        // still sent so the client's view refreshes.
        if (payout.acceptedCount() <= 0 || payout.payout() <= 0) {
            sendShopState(player, false);
            return;
        }

        // Only the accepted count is taken, so any rejected remainder stays in the slot.
        ItemStack removed = player.getInventory().removeItem(slotIndex, payout.acceptedCount());
        // If nothing could be removed, no credits are recorded and no sync is sent.
        if (removed.isEmpty()) {
            return;
        }

        // If a different number of items was removed than accepted, the
        // payout is recomputed for the count actually taken.
        long earned = payout.payout();
        // The recomputation uses the same daily figures as the first call, so the credited amount
        // matches the count actually taken.
        if (removed.getCount() != payout.acceptedCount()) {
            earned = PriceRegistry.calculateSellPayout(stack, removed.getCount(),
                    daily.creditsEarnedToday(), daily.getItemCount(itemId)).payout();
        }

        // The sale is recorded with the removed count and the earned amount at the same tick used
        // for the daily tracker, updating both the player's credits and today's totals.
        state.recordSale(player.getUUID(), itemId, removed.getCount(), earned, currentTick);
        sendShopState(player, false);
    }

    /**
     * Buys from a weekly offer found by id. Requests outside 1 to 2304 (9 * 256) are ignored. A
     * negative remainingStock means unlimited: stock 5 with a request of 8 buys 5, stock -1 buys
     * 8, and stock 0 buys nothing. Credits are spent before stock is lowered and before items are
     * given, so a failed payment changes nothing.
     */
    private static void handleBuyWeeklyOffer(ServerPlayer player, UUID offerId, int requestedQuantity) {
        if (requestedQuantity <= 0 || requestedQuantity > 9 * 256) {
            return;
        }

        MinecraftServer server = player.level().getServer();
        if (server == null) {
            return;
        }

        EltaViaState state = EltaViaState.get(server);
        WeeklyOffer target = null;
        for (WeeklyOffer offer : state.getWeeklyOffers()) {
            if (offer.offerId().equals(offerId)) {
                target = offer;
                break;
            }
        }
        if (target == null) {
            return;
        }

        int quantity = target.remainingStock() >= 0 ? Math.min(requestedQuantity, target.remainingStock()) : requestedQuantity;
        if (quantity <= 0) {
            return;
        }

        Item item = PriceRegistry.getItem(target.itemId());
        // An id that resolves to air stops the purchase before any credits are spent.
        if (item == Items.AIR) {
            return;
        }

        // Cost is the discounted unit price times the quantity, e.g. 40 * 5 = 200 credits;
        // spendCredits returning false aborts with no reply.
        long totalCost = target.discountedPrice() * quantity;
        if (!state.spendCredits(player.getUUID(), totalCost)) {
            return;
        }

        // Stock is lowered only for limited offers, by exactly the quantity just paid for.
        if (target.remainingStock() >= 0) {
            state.updateWeeklyOfferStock(offerId, target.remainingStock() - quantity);
        }

        OrderManager.giveItemToPlayer(player, item, quantity);
        sendShopState(player, false);
    }

    /**
     * Carries no data; the unit codec writes nothing and always decodes to the same instance.
     */
    public record OpenShopPayload() implements CustomPacketPayload {
        public static final Type<OpenShopPayload> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath("eltavia", "open_shop")
        );
        public static final StreamCodec<RegistryFriendlyByteBuf, OpenShopPayload> STREAM_CODEC =
                StreamCodec.unit(new OpenShopPayload());

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * slotIndex addresses the player's inventory; a quantity of zero or less asks handleSellItem
     * to sell the whole stack.
     */
    public record SellItemPayload(int slotIndex, int quantity) implements CustomPacketPayload {
        public static final Type<SellItemPayload> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath("eltavia", "sell_item")
        );
        public static final StreamCodec<RegistryFriendlyByteBuf, SellItemPayload> STREAM_CODEC = StreamCodec.composite(
                ByteBufCodecs.VAR_INT, SellItemPayload::slotIndex,
                ByteBufCodecs.VAR_INT, SellItemPayload::quantity,
                SellItemPayload::new
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Identifies a weekly offer by its id; the quantity is bounded and clamped to stock on the
     * server.
     */
    public record BuyWeeklyOfferPayload(UUID offerId, int quantity) implements CustomPacketPayload {
        public static final Type<BuyWeeklyOfferPayload> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath("eltavia", "buy_weekly_offer")
        );
        public static final StreamCodec<RegistryFriendlyByteBuf, BuyWeeklyOfferPayload> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, BuyWeeklyOfferPayload::offerId,
                ByteBufCodecs.VAR_INT, BuyWeeklyOfferPayload::quantity,
                BuyWeeklyOfferPayload::new
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Client → server. Places a special order. {@code enchantmentSpec} is an
     * empty string for plain items; for enchanted-book and potion offers it
     * identifies the specific offer.
     */
    public record PlaceSpecialOrderPayload(
            Identifier itemId,
            String enchantmentSpec,
            int quantity) implements CustomPacketPayload {
        public static final Type<PlaceSpecialOrderPayload> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath("eltavia", "place_special_order")
        );
        /**
         * Fields are written and read in the order item id, spec, quantity.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, PlaceSpecialOrderPayload> STREAM_CODEC = StreamCodec.composite(
                Identifier.STREAM_CODEC, PlaceSpecialOrderPayload::itemId,
                ByteBufCodecs.STRING_UTF8, PlaceSpecialOrderPayload::enchantmentSpec,
                ByteBufCodecs.VAR_INT, PlaceSpecialOrderPayload::quantity,
                PlaceSpecialOrderPayload::new
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Only the order id travels; the claiming player comes from the receiving context.
     */
    public record ClaimOrderPayload(UUID orderId) implements CustomPacketPayload {
        public static final Type<ClaimOrderPayload> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath("eltavia", "claim_order")
        );
        public static final StreamCodec<RegistryFriendlyByteBuf, ClaimOrderPayload> STREAM_CODEC = StreamCodec.composite(
                UUIDUtil.STREAM_CODEC, ClaimOrderPayload::orderId,
                ClaimOrderPayload::new
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * One row of the shop catalog. For regular items the enchantment spec is
     * empty; enchanted-book and potion offers carry their spec there.
     * {@code displayName} is resolved on the server
     * ({@code new ItemStack(item).getHoverName().getString()}) and sent as a
     * plain string.
     */
    public record CatalogEntry(
            Identifier itemId,
            long buyPrice,
            String enchantmentSpec,
            String displayName,
            boolean farmable,
            long sellOverride,
            boolean orderable) {
        /**
         * The writer and the reader must list the seven fields in the same order; Java evaluates
         * constructor arguments left to right, so the reader consumes fields in the order the
         * writer emitted them.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, CatalogEntry> STREAM_CODEC = StreamCodec.of(
                (buf, entry) -> {
                    Identifier.STREAM_CODEC.encode(buf, entry.itemId);
                    ByteBufCodecs.VAR_LONG.encode(buf, entry.buyPrice);
                    ByteBufCodecs.STRING_UTF8.encode(buf, entry.enchantmentSpec);
                    ByteBufCodecs.STRING_UTF8.encode(buf, entry.displayName);
                    ByteBufCodecs.BOOL.encode(buf, entry.farmable);
                    ByteBufCodecs.VAR_LONG.encode(buf, entry.sellOverride);
                    ByteBufCodecs.BOOL.encode(buf, entry.orderable);
                },
                buf -> new CatalogEntry(
                        Identifier.STREAM_CODEC.decode(buf),
                        ByteBufCodecs.VAR_LONG.decode(buf),
                        ByteBufCodecs.STRING_UTF8.decode(buf),
                        ByteBufCodecs.STRING_UTF8.decode(buf),
                        ByteBufCodecs.BOOL.decode(buf),
                        ByteBufCodecs.VAR_LONG.decode(buf),
                        ByteBufCodecs.BOOL.decode(buf))
        );
    }

    /**
     * One player's shop snapshot: credits, the current tick with the weekly and daily countdowns,
     * today's sell totals, weekly offers, that player's orders and, when requested, the catalog.
     */
    public record SyncShopStatePayload(
            long credits,
            long currentTick,
            long ticksUntilWeeklyReset,
            long dailyEarned,
            long ticksUntilDayReset,
            Map<Identifier, Integer> dailyItemCounts,
            List<WeeklyOffer> weeklyOffers,
            List<SpecialOrder> activeOrders,
            boolean includeCatalog,
            List<CatalogEntry> catalog) implements CustomPacketPayload {
        public static final Type<SyncShopStatePayload> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath("eltavia", "sync_shop_state")
        );

        /**
         * Today's per-item sell counts, keyed by item id and decoded into a HashMap.
         */
        private static final StreamCodec<RegistryFriendlyByteBuf, Map<Identifier, Integer>> ITEM_COUNTS_CODEC =
                ByteBufCodecs.map(HashMap::new, Identifier.STREAM_CODEC, ByteBufCodecs.VAR_INT);

        /**
         * Field order here is the wire format; the reader relies on left-to-right argument
         * evaluation to match the writer, so a field added to one side must be added at the same
         * place on the other.
         */
        public static final StreamCodec<RegistryFriendlyByteBuf, SyncShopStatePayload> STREAM_CODEC = StreamCodec.of(
                (buf, payload) -> {
                    ByteBufCodecs.VAR_LONG.encode(buf, payload.credits);
                    ByteBufCodecs.VAR_LONG.encode(buf, payload.currentTick);
                    ByteBufCodecs.VAR_LONG.encode(buf, payload.ticksUntilWeeklyReset);
                    ByteBufCodecs.VAR_LONG.encode(buf, payload.dailyEarned);
                    ByteBufCodecs.VAR_LONG.encode(buf, payload.ticksUntilDayReset);
                    ITEM_COUNTS_CODEC.encode(buf, payload.dailyItemCounts);
                    // List codecs are built from each element codec on every encode and decode
                    // call.
                    WeeklyOffer.STREAM_CODEC.apply(ByteBufCodecs.list()).encode(buf, payload.weeklyOffers);
                    SpecialOrder.STREAM_CODEC.apply(ByteBufCodecs.list()).encode(buf, payload.activeOrders);
                    ByteBufCodecs.BOOL.encode(buf, payload.includeCatalog);
                    CatalogEntry.STREAM_CODEC.apply(ByteBufCodecs.list()).encode(buf, payload.catalog);
                },
                buf -> new SyncShopStatePayload(
                        ByteBufCodecs.VAR_LONG.decode(buf),
                        ByteBufCodecs.VAR_LONG.decode(buf),
                        ByteBufCodecs.VAR_LONG.decode(buf),
                        ByteBufCodecs.VAR_LONG.decode(buf),
                        ByteBufCodecs.VAR_LONG.decode(buf),
                        ITEM_COUNTS_CODEC.decode(buf),
                        WeeklyOffer.STREAM_CODEC.apply(ByteBufCodecs.list()).decode(buf),
                        SpecialOrder.STREAM_CODEC.apply(ByteBufCodecs.list()).decode(buf),
                        ByteBufCodecs.BOOL.decode(buf),
                        CatalogEntry.STREAM_CODEC.apply(ByteBufCodecs.list()).decode(buf))
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }

    /**
     * Sent to a player through the notifier set in register when a special order arrives, carrying
     * its item id and quantity.
     */
    public record OrderArrivedToastPayload(Identifier itemId, int quantity) implements CustomPacketPayload {
        public static final Type<OrderArrivedToastPayload> TYPE = new Type<>(
                Identifier.fromNamespaceAndPath("eltavia", "order_arrived_toast")
        );
        public static final StreamCodec<RegistryFriendlyByteBuf, OrderArrivedToastPayload> STREAM_CODEC = StreamCodec.composite(
                Identifier.STREAM_CODEC, OrderArrivedToastPayload::itemId,
                ByteBufCodecs.VAR_INT, OrderArrivedToastPayload::quantity,
                OrderArrivedToastPayload::new
        );

        @Override
        public Type<? extends CustomPacketPayload> type() {
            return TYPE;
        }
    }
}
