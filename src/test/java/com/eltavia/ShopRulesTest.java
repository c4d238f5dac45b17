/*
 * Tests the shop rules under the tabs: selling and weekly buys through their packets, and the
 * special-order rules of OrderManager (bounds, credits, early claims, shipping tiers, stacking).
 */
package com.eltavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltavia.economy.EltaViaState;
import com.eltavia.economy.SpecialOrder;
import com.eltavia.economy.WeeklyOffer;
import com.eltavia.network.EltaViaPayloads.BuyWeeklyOfferPayload;
import com.eltavia.network.EltaViaPayloads.SellItemPayload;
import com.eltavia.shop.OrderManager;
import com.eltavia.shop.OrderManager.ShippingEstimate;
import com.eltavia.shop.WeeklyOfferManager;

import example.ExampleHost;
import example.HostConsole;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ShopRulesTest {
    private static ExampleHost host;
    private static EltaViaState state;
    private static UUID steve;
    private static Inventory inv;

    @BeforeAll
    static void start() {
        host = TestHost.start();
        state = EltaViaState.get(host.server);
        steve = host.player.getUUID();
        inv = host.player.getInventory();
    }

    private static Identifier id(String path) {
        return Identifier.withDefaultNamespace(path);
    }

    private static Item item(String path) {
        return BuiltInRegistries.ITEM.getValue(id(path));
    }

    /** Sends a packet as the client would and lets the host run the server's queue. */
    private static void send(CustomPacketPayload payload) {
        ClientPlayNetworking.send(payload);
        host.handle("");
    }

    private static long clock() {
        return host.server.overworld().getOverworldClockTime();
    }

    private static long credits() {
        return state.getCredits(steve);
    }

    private static void clearInventory() {
        for (int i = 0; i < 36; i++) {
            inv.setItem(i, ItemStack.EMPTY);
        }
    }

    private static int count(String path) {
        int total = 0;
        for (int i = 0; i < 36; i++) {
            total += inv.getItem(i).getItem() == item(path) ? inv.getItem(i).getCount() : 0;
        }
        return total;
    }

    private static int stock(WeeklyOffer offer) {
        return state.getWeeklyOffers().stream().filter(o -> o.offerId().equals(offer.offerId())).findFirst().orElseThrow().remainingStock();
    }

    @Test
    void sellTakesOneAllOrWhatIsHeld() {
        // A fresh day, so no cap from another test changes the 160 cr a diamond pays.
        TestHost.run(host, "time add 24000", "eltavia credits set Steve 0");
        clearInventory();
        inv.setItem(0, new ItemStack(item("diamond"), 10));
        send(new SellItemPayload(0, 1));
        assertEquals(9, inv.getItem(0).getCount());
        assertEquals(160, credits());
        // 0 means the whole stack.
        send(new SellItemPayload(0, 0));
        assertTrue(inv.getItem(0).isEmpty());
        assertEquals(1600, credits());
        // Asking for more than is held sells what is held.
        inv.setItem(0, new ItemStack(item("diamond"), 3));
        send(new SellItemPayload(0, 100));
        assertTrue(inv.getItem(0).isEmpty());
        assertEquals(2080, credits());
        assertEquals(13, state.getDailySellTracker(steve, clock()).getItemCount(id("diamond")));
    }

    @Test
    void sellStopsAtTheDailyHardCap() {
        long earned = state.getDailySellTracker(steve, clock()).creditsEarnedToday();
        // 100 cr short of the hard cap and past the full-rate cap, where a diamond pays 160 x 0.25.
        state.recordSale(steve, id("dirt"), 1, 9900 - earned, clock());
        TestHost.run(host, "eltavia credits set Steve 0");
        clearInventory();
        inv.setItem(0, new ItemStack(item("diamond"), 10));
        send(new SellItemPayload(0, 0));
        // 40 + 40, then the third cut to the 20 left; the rest stays in the slot.
        assertEquals(7, inv.getItem(0).getCount());
        assertEquals(100, credits());
        assertEquals(10000, state.getDailySellTracker(steve, clock()).creditsEarnedToday());
        send(new SellItemPayload(0, 0));
        assertEquals(7, inv.getItem(0).getCount());
        assertEquals(100, credits());
    }

    @Test
    void weeklyBuyClampsToStockAndPaysFirst() {
        clearInventory();
        WeeklyOffer limited = new WeeklyOffer(UUID.randomUUID(), id("diamond"), 200, 100, 50, 5, "Uncommon");
        WeeklyOffer unlimited = new WeeklyOffer(UUID.randomUUID(), id("gold_ingot"), 90, 50, 44, -1, "Common");
        WeeklyOffer empty = new WeeklyOffer(UUID.randomUUID(), id("iron_ingot"), 60, 40, 33, 0, "Common");
        state.setWeeklyRotation(WeeklyOfferManager.getWeekIndex(clock()), List.of(limited, unlimited, empty));

        // 99 credits do not pay for 100: no credits spent, stock kept, nothing given.
        TestHost.run(host, "eltavia credits set Steve 99");
        send(new BuyWeeklyOfferPayload(limited.offerId(), 1));
        assertEquals(99, credits());
        assertEquals(5, stock(limited));
        assertEquals(0, count("diamond"));

        TestHost.run(host, "eltavia credits set Steve 10000");
        send(new BuyWeeklyOfferPayload(limited.offerId(), 8));
        assertEquals(9500, credits());
        assertEquals(0, stock(limited));
        assertEquals(5, count("diamond"));

        send(new BuyWeeklyOfferPayload(unlimited.offerId(), 8));
        assertEquals(9100, credits());
        assertEquals(-1, stock(unlimited));
        assertEquals(8, count("gold_ingot"));

        send(new BuyWeeklyOfferPayload(empty.offerId(), 1));
        assertEquals(9100, credits());
        assertEquals(0, count("iron_ingot"));
    }

    @Test
    void specialOrderBoundsCreditsAndEarlyClaim() {
        for (SpecialOrder order : state.getOrders(steve)) {
            state.removeOrder(steve, order.orderId());
        }
        clearInventory();
        TestHost.run(host, "eltavia credits set Steve 3000");
        assertFalse(OrderManager.placeSpecialOrder(host.player, id("dirt"), "", 0));
        assertFalse(OrderManager.placeSpecialOrder(host.player, id("dirt"), "", 2305));
        assertEquals(3000, credits());
        assertTrue(state.getOrders(steve).isEmpty());

        // The largest order, 2304 dirt at 1 cr, costs 2304 + 115 shipping.
        assertTrue(OrderManager.placeSpecialOrder(host.player, id("dirt"), "", 2304));
        assertEquals(581, credits());
        // 581 more would cost 610.
        assertFalse(OrderManager.placeSpecialOrder(host.player, id("dirt"), "", 581));
        assertEquals(581, credits());
        assertEquals(1, state.getOrders(steve).size());

        // Not delivered yet: the claim is refused, the order kept, nothing given.
        assertFalse(OrderManager.claimOrder(host.player, state.getOrders(steve).get(0).orderId()));
        assertEquals(1, state.getOrders(steve).size());
        assertEquals(0, count("dirt"));
    }

    @Test
    void shippingTiersAndMinimumFee() {
        // The tier follows the unit price; each tier has its days and fee rate (5/10/20/30%).
        assertEquals(new ShippingEstimate("Common", 1, 24000, 500, 25, 525), OrderManager.estimateShipping(250, 2));
        assertEquals(new ShippingEstimate("Uncommon", 2, 48000, 502, 50, 552), OrderManager.estimateShipping(251, 2));
        assertEquals(new ShippingEstimate("Uncommon", 2, 48000, 1500, 150, 1650), OrderManager.estimateShipping(1500, 1));
        assertEquals(new ShippingEstimate("Rare", 4, 96000, 1501, 300, 1801), OrderManager.estimateShipping(1501, 1));
        assertEquals(new ShippingEstimate("Rare", 4, 96000, 10000, 2000, 12000), OrderManager.estimateShipping(10000, 1));
        assertEquals(new ShippingEstimate("Epic", 6, 144000, 10001, 3000, 13001), OrderManager.estimateShipping(10001, 1));
        // 5% of 3 rounds to 0, yet the fee is at least 1.
        assertEquals(new ShippingEstimate("Common", 1, 24000, 3, 1, 4), OrderManager.estimateShipping(3, 1));
    }

    @Test
    void orderStacksSplitByStackSizeAndDropWhatDoesNotFit() {
        clearInventory();
        // One slot holds 10 ender pearls, the other 35 are full.
        inv.setItem(0, new ItemStack(item("ender_pearl"), 10));
        for (int i = 1; i < 36; i++) {
            inv.setItem(i, new ItemStack(item("dirt"), 64));
        }
        int from = HostConsole.lines().size();
        OrderManager.giveOrderStacksToPlayer(host.player, host.server, id("ender_pearl"), "", 100);
        List<String> out = HostConsole.lines().subList(from, HostConsole.lines().size());
        // Ender pearls stack to 16: the slot takes 6 of the first stack, the rest drops as 10, 16s and a 4.
        assertEquals(16, count("ender_pearl"));
        List<String> drops = new ArrayList<>(List.of("[drop] Steve dropped 10x Ender Pearl"));
        drops.addAll(Collections.nCopies(5, "[drop] Steve dropped 16x Ender Pearl"));
        drops.add("[drop] Steve dropped 4x Ender Pearl");
        assertEquals(drops, out);

        // A bought stack that fits only in part drops the rest too.
        inv.setItem(0, new ItemStack(item("ender_pearl"), 10));
        from = HostConsole.lines().size();
        OrderManager.giveItemToPlayer(host.player, item("ender_pearl"), 7);
        assertEquals(16, count("ender_pearl"));
        assertEquals(List.of("[drop] Steve dropped 1x Ender Pearl"), HostConsole.lines().subList(from, HostConsole.lines().size()));
    }
}
