/*
 * Tests the shop screen's four tabs and the delivery notice (J12-J16) the way a player meets them
 * in the example host: key M opens the shop, clicks, typing and scrolls drive it, and the printed
 * screen, chat and toasts show what the player sees.
 */
package com.eltavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltavia.economy.EltaViaState;
import com.eltavia.economy.SpecialOrder;
import com.eltavia.economy.WeeklyOffer;
import com.eltavia.shop.OrderManager;
import com.eltavia.shop.WeeklyOfferManager;

import example.ExampleHost;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ShopTabsTest {
    private static ExampleHost host;
    private static EltaViaState state;
    private static UUID steve;

    @BeforeAll
    static void start() {
        host = TestHost.start();
        state = EltaViaState.get(host.server);
        steve = host.player.getUUID();
    }

    private static Identifier id(String path) {
        return Identifier.withDefaultNamespace(path);
    }

    /** Reopens the shop, which syncs the client's cache, and clicks the tab button at x. */
    private static void openTab(int tabX) {
        TestHost.run(host, "key 256", "key 77", "click " + tabX + " 37");
    }

    private static boolean has(List<String> out, String text) {
        return out.stream().anyMatch(line -> line.contains(text));
    }

    private static void clearInventory() {
        for (int i = 0; i < 36; i++) {
            host.player.getInventory().setItem(i, ItemStack.EMPTY);
        }
    }

    /** Orders left by another test would add rows and notices of their own. */
    private static void clearOrders() {
        for (SpecialOrder order : state.getOrders(steve)) {
            state.removeOrder(steve, order.orderId());
        }
    }

    private static int count(String path) {
        Item item = BuiltInRegistries.ITEM.getValue(id(path));
        int total = 0;
        for (int i = 0; i < 36; i++) {
            ItemStack stack = host.player.getInventory().getItem(i);
            total += stack.getItem() == item ? stack.getCount() : 0;
        }
        return total;
    }

    private static ItemStack find(String path) {
        Item item = BuiltInRegistries.ITEM.getValue(id(path));
        for (int i = 0; i < 36; i++) {
            if (host.player.getInventory().getItem(i).getItem() == item) {
                return host.player.getInventory().getItem(i);
            }
        }
        return ItemStack.EMPTY;
    }

    @Test
    void weeklyDealsBuyDisablesUnaffordableAndScrolls() {
        clearInventory();
        // A known rotation for the current week: a diamond deal first, then six more rows, one
        // more than the tab shows, so it can scroll.
        List<WeeklyOffer> offers = new ArrayList<>();
        offers.add(new WeeklyOffer(UUID.randomUUID(), id("diamond"), 400, 300, 25, 24, "Uncommon"));
        for (String path : List.of("coal", "bone", "paper", "bread", "string", "flint")) {
            offers.add(new WeeklyOffer(UUID.randomUUID(), id(path), 10, 8, 20, 64, "Common"));
        }
        long now = host.server.overworld().getOverworldClockTime();
        state.setWeeklyRotation(WeeklyOfferManager.getWeekIndex(now), offers);
        TestHost.run(host, "eltavia credits set Steve 5000", "key 256", "key 77");

        List<String> before = TestHost.run(host, "screen");
        assertTrue(before.contains("[text] 308,66 1x"));
        List<String> after = TestHost.run(host, "click 339 66", "screen");
        // 16 x 300 spent, stock 24 -> 8, 16 diamonds given, and the screen follows.
        assertEquals(200, state.getCredits(steve));
        assertEquals(8, state.getWeeklyOffers().get(0).remainingStock());
        assertEquals(16, count("diamond"));
        assertTrue(has(after, "Credits: 200 cr"));
        assertTrue(has(after, "| Stock: 8"));
        // 200 credits no longer pay for one diamond at 300, though stock is left.
        assertTrue(after.contains("[text] 308,66 1x #888888"));

        List<String> scrolled = TestHost.run(host, "scroll 200 100 -1", "screen");
        assertTrue(before.contains("[text] 49,61 Diamond"));
        assertTrue(scrolled.contains("[text] 49,61 Coal"));
    }

    @Test
    void specialOrderSearchSelectAndPlace() {
        clearOrders();
        String[] order = {"click 100 60", "type diam", "click 100 88", "click 322 178", "screen", "click 300 205"};
        TestHost.run(host, "eltavia credits set Steve 5000");
        openTab(140);
        List<String> out = TestHost.run(host, order);
        // The search leaves only the diamond entries in the list column.
        assertTrue(out.contains("[text] 47,88 Diamond"));
        assertFalse(out.stream().anyMatch(line -> line.startsWith("[text] 47,") && !line.contains("Diamond")));
        // 16 diamonds: 6400 + 640 shipping, more than the 5000 held.
        assertTrue(has(out, "Total: 7040 cr"));
        assertTrue(has(out, "Insufficient Credits"));
        assertTrue(state.getOrders(steve).isEmpty());
        assertEquals(5000, state.getCredits(steve));

        TestHost.run(host, "eltavia credits set Steve 8000");
        openTab(140);
        out = TestHost.run(host, order);
        assertTrue(has(out, "Place Order"));
        assertEquals(960, state.getCredits(steve));
        List<SpecialOrder> orders = state.getOrders(steve);
        assertEquals(1, orders.size());
        assertEquals(id("diamond"), orders.get(0).itemId());
        assertEquals(16, orders.get(0).quantity());
        assertEquals(7040, orders.get(0).totalPrice());
        assertEquals(640, orders.get(0).shippingFee());
    }

    @Test
    void sellBoxTooltipClicksAndDailyHeader() {
        // Only this test sells in this class, so today's earnings start at 0.
        clearInventory();
        TestHost.run(host, "give Steve minecraft:diamond 5", "eltavia credits set Steve 0");
        openTab(250);
        // The diamonds lie in hotbar slot 0; a diamond sells for 400 x 0.40.
        List<String> out = TestHost.run(host, "screen 116 160");
        assertTrue(out.contains("[tooltip] Diamond | Sell 1x: +160 cr | Sell 5x: +800 cr"));
        assertTrue(has(out, "Daily Limit: 0 / 10000 cr"));

        out = TestHost.run(host, "click 116 160", "screen");
        assertEquals(4, count("diamond"));
        assertEquals(160, state.getCredits(steve));
        assertTrue(has(out, "Daily Limit: 160 / 10000 cr"));

        out = TestHost.run(host, "click 116 160 0 shift", "screen");
        assertEquals(0, count("diamond"));
        assertEquals(800, state.getCredits(steve));
        assertTrue(has(out, "Daily Limit: 800 / 10000 cr"));

        out = TestHost.run(host, "give Steve minecraft:diamond 3", "click 116 160 1", "screen");
        assertEquals(0, count("diamond"));
        assertEquals(1280, state.getCredits(steve));
        assertTrue(has(out, "Daily Limit: 1280 / 10000 cr"));
    }

    @Test
    void myOrdersInTransitThenReadyAndClaimed() {
        clearOrders();
        clearInventory();
        TestHost.run(host, "eltavia credits set Steve 100000");
        // Diamonds and the swiftness potion are Uncommon (2 days), Sharpness III at 3200 is Rare (4 days).
        assertTrue(OrderManager.placeSpecialOrder(host.player, id("diamond"), "", 3));
        assertTrue(OrderManager.placeSpecialOrder(host.player, id("enchanted_book"), "minecraft:sharpness:3", 1));
        assertTrue(OrderManager.placeSpecialOrder(host.player, id("potion"), "potion:minecraft:swiftness", 1));
        openTab(340);
        List<String> out = TestHost.run(host, "screen");
        assertTrue(has(out, "3x Diamond"));
        assertTrue(has(out, "In Transit: 2d 0h remaining"));
        assertTrue(has(out, "In Transit: 4d 0h remaining"));
        assertFalse(has(out, "READY FOR PICKUP"));

        out = TestHost.run(host, "time add 96000", "tick 20", "screen");
        assertEquals(3, out.stream().filter(line -> line.contains("READY FOR PICKUP")).count());
        assertFalse(has(out, "In Transit"));

        // Each claim removes the first row, so the next order moves under the button.
        TestHost.run(host, "click 355 66", "click 355 66", "click 355 66");
        assertTrue(state.getOrders(steve).isEmpty());
        assertEquals(3, count("diamond"));
        assertEquals("Sharpness III", String.valueOf(find("enchanted_book").get(DataComponents.STORED_ENCHANTMENTS)));
        assertEquals("potion minecraft:swiftness", String.valueOf(find("potion").get(DataComponents.POTION_CONTENTS)));
        assertTrue(has(TestHost.run(host, "screen"), "No active orders"));
    }

    @Test
    void deliveryNoticeOnceWhenReady() {
        clearOrders();
        TestHost.run(host, "eltavia credits set Steve 1000");
        // Gold ingots (90 cr) are Common: ready after one day of 24000 ticks.
        assertTrue(OrderManager.placeSpecialOrder(host.player, id("gold_ingot"), "", 2));
        assertFalse(has(TestHost.run(host, "tick 20"), "Delivery arrived"));

        // Deliveries are checked every 20 ticks; the later checks must stay silent.
        List<String> out = TestHost.run(host, "time add 24000", "tick 20", "tick 60");
        assertEquals(List.of("[chat] [MC Express] Delivery arrived: 2x Gold Ingot! Open MC Express (M) to claim."),
                out.stream().filter(line -> line.contains("Delivery arrived")).toList());
        assertEquals(List.of("[toast] MC Express Delivery: 2x Gold Ingot ready to claim!"),
                out.stream().filter(line -> line.startsWith("[toast]")).toList());
    }
}
