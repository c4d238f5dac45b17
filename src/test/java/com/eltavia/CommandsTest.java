/*
 * Tests the /eltavia commands (J4-J9) through the dispatcher as the host's server registers them,
 * as the player Steve (no operator) and as the console, then the balance rules they rest on.
 */
package com.eltavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltavia.economy.EltaViaState;
import com.eltavia.economy.WeeklyOffer;

import example.ExampleHost;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CommandsTest {
    private static ExampleHost host;

    @BeforeAll
    static void start() {
        host = TestHost.start();
    }

    private static List<String> run(String... lines) {
        return TestHost.run(host, lines);
    }

    private static boolean failed(List<String> out) {
        return out.size() == 1 && out.get(0).startsWith("[failure] ");
    }

    @Test
    void ownBalanceForPlayerOnly() {
        run("eltavia credits set Steve 321");
        assertEquals(List.of("[feedback] MC Express Balance: 321 credits"), run("/eltavia credits"));
        // The console has no player to read a balance for.
        assertTrue(failed(run("eltavia credits")));
    }

    @Test
    void getNeedsGamemasterLevel() {
        run("eltavia credits set Steve 77");
        assertEquals(List.of("[feedback] Steve has 77 credits"), run("eltavia credits get Steve"));
        // The node is hidden from a plain player, so the line is unknown to him.
        assertEquals(List.of("[failure] Unknown or incomplete command"), run("/eltavia credits get Steve"));
    }

    @Test
    void addReadsTheNewBalanceBack() {
        run("eltavia credits set Steve 100");
        assertEquals(List.of("[feedback] Added 250 credits to Steve (new balance: 350)"), run("eltavia credits add Steve 250"));
        // Below the argument's minimum of 1: Brigadier's error, nothing added.
        List<String> zero = run("eltavia credits add Steve 0");
        assertTrue(failed(zero) && zero.get(0).contains("less than 1"), zero.toString());
        assertTrue(failed(run("eltavia credits add Nobody 5")));
        assertEquals(List.of("[feedback] Steve has 350 credits"), run("eltavia credits get Steve"));
    }

    @Test
    void setAcceptsZeroButNotLess() {
        run("eltavia credits set Steve 40");
        assertEquals(List.of("[feedback] Set Steve's balance to 0 credits"), run("eltavia credits set Steve 0"));
        assertTrue(failed(run("eltavia credits set Steve -1")));
        assertEquals(List.of("[feedback] Steve has 0 credits"), run("eltavia credits get Steve"));
    }

    @Test
    void priceOfTheHeldItem() {
        // The only test that gives items: they land in hotbar slots 0, 1 and 2 in this order.
        run("give Steve minecraft:zombie_spawn_egg", "give Steve minecraft:diamond 5", "give Steve minecraft:sponge");
        run("hotbar 8");
        assertEquals(List.of("[failure] Hold an item in your main hand to inspect its price."), run("/eltavia price"));
        run("hotbar 0");
        assertEquals(List.of("[feedback] Zombie Spawn Egg is unsellable / blacklisted."), run("/eltavia price"));
        run("hotbar 1");
        assertEquals(List.of("[feedback] Diamond (minecraft:diamond): Buy=400 | Sell=160/ea | Stack(5x)=800"),
                run("/eltavia price"));
        // An item with neither a base price nor a recipe can only be sold.
        run("hotbar 2");
        List<String> sellOnly = run("/eltavia price");
        assertTrue(sellOnly.get(0).startsWith("[feedback] Sponge (minecraft:sponge): Buy=Not orderable (sell-only) | Sell="),
                sellOnly.toString());
    }

    @Test
    void rerollGivesNewWeeklyDeals() {
        run("tick");
        List<UUID> before = ids(EltaViaState.get(host.server).getWeeklyOffers());
        assertFalse(before.isEmpty());
        // A reroll is announced to the operators only, not in chat.
        assertEquals(List.of("[feedback] Rerolled MC Express Weekly Deals."), run("eltavia reroll"));
        List<UUID> after = ids(EltaViaState.get(host.server).getWeeklyOffers());
        assertEquals(before.size(), after.size());
        assertTrue(after.stream().noneMatch(before::contains));
    }

    private static List<UUID> ids(List<WeeklyOffer> offers) {
        return offers.stream().map(WeeklyOffer::offerId).toList();
    }

    @Test
    void balanceRules() {
        EltaViaState state = new EltaViaState();
        UUID id = UUID.randomUUID();
        // addCredits saturates instead of overflowing, and ignores amounts of 0 or less.
        state.setCredits(id, Long.MAX_VALUE - 10);
        state.addCredits(id, 100);
        assertEquals(Long.MAX_VALUE, state.getCredits(id));
        state.setCredits(id, 50);
        state.addCredits(id, 0);
        state.addCredits(id, -5);
        assertEquals(50, state.getCredits(id));
        // spendCredits refuses more than the balance and a negative amount; the whole balance may go.
        assertFalse(state.spendCredits(id, 51));
        assertFalse(state.spendCredits(id, -1));
        assertEquals(50, state.getCredits(id));
        assertTrue(state.spendCredits(id, 50));
        assertEquals(0, state.getCredits(id));
        // setCredits stores a negative as 0.
        state.setCredits(id, -7);
        assertEquals(0, state.getCredits(id));
    }
}
