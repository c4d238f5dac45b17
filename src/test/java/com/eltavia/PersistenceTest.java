/*
 * J17: the economy state saved with the world comes back through the mod's CODEC when the world's
 * data is loaded afresh, and a save without the optional fields loads as a fresh state.
 */
package com.eltavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltavia.economy.EltaViaState;
import com.eltavia.economy.SpecialOrder;
import com.eltavia.economy.WeeklyOffer;
import example.ExampleHost;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.world.level.saveddata.DimensionDataStorage;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Boots its own host so the saved world folder is known, then checks the state two ways: written
 * by the running server and read back cold, and decoded from a near-empty save.
 */
class PersistenceTest {

    private static Path runDir;
    private static ExampleHost host;

    @BeforeAll
    static void boot() throws IOException {
        // Started here rather than through TestHost, to know the run folder.
        runDir = Files.createTempDirectory("eltavia-run");
        host = ExampleHost.start(runDir, "Steve");
    }

    @Test
    void stateComesBackAfterSaveAndFreshLoad() {
        UUID steve = host.player.getUUID();
        Identifier diamond = Identifier.withDefaultNamespace("diamond");
        WeeklyOffer offer = new WeeklyOffer(UUID.randomUUID(), diamond, 400, 300, 25, 24, "Uncommon");
        SpecialOrder order = new SpecialOrder(UUID.randomUUID(), Identifier.withDefaultNamespace("enchanted_book"),
                "minecraft:mending:1", 1, 15000, 3000, 100, 144100);
        // The same tick goes to recordSale and to getDailySellTracker, so the tracker read back is
        // for the day the sale was recorded on.
        long tick = 30000;

        EltaViaState state = EltaViaState.get(host.server);
        state.recordSale(steve, diamond, 3, 480, tick);
        state.setCredits(steve, 1234);
        state.setWeeklyRotation(7, List.of(offer));
        state.addOrder(steve, order);
        // The fresh storage below reads only what is on disk, so the live state must be written
        // out first for anything to come back.
        host.server.saveAll();

        // A new DimensionDataStorage over the world's data folder has nothing cached, so this
        // state is decoded from the saved file through EltaViaState.TYPE, not taken from the
        // running server.
        EltaViaState loaded = new DimensionDataStorage(runDir.resolve("world").resolve("data")).computeIfAbsent(EltaViaState.TYPE);
        assertEquals(1234, loaded.getCredits(steve));
        assertEquals(7, loaded.getCurrentWeekIndex());
        assertEquals(List.of(offer), loaded.getWeeklyOffers());
        assertEquals(List.of(order), loaded.getOrders(steve));
        // The single recordSale of 3 diamonds for 480 credits must come back as one tracker with
        // those totals.
        assertEquals(new EltaViaState.DailySellTracker(1, 480, Map.of(diamond, 3)), loaded.getDailySellTracker(steve, tick));
    }

    @Test
    void saveWithoutOptionalFieldsLoadsAsFreshState() throws IOException {
        // A separate data folder holds only an empty JSON object where the state's file goes, so
        // every optional field is absent.
        Path data = Files.createTempDirectory("eltavia-data");
        Files.createDirectories(data.resolve("eltavia"));
        Files.writeString(data.resolve("eltavia").resolve("economy_state.json"), "{}");

        EltaViaState loaded = new DimensionDataStorage(data).computeIfAbsent(EltaViaState.TYPE);
        UUID steve = host.player.getUUID();
        // With no saved fields, the week index reads -1 and the offers, balance, orders and daily
        // earnings read empty or 0.
        assertEquals(-1, loaded.getCurrentWeekIndex());
        assertTrue(loaded.getWeeklyOffers().isEmpty());
        assertEquals(0, loaded.getCredits(steve));
        assertTrue(loaded.getOrders(steve).isEmpty());
        assertEquals(0, loaded.getDailySellTracker(steve, 0).creditsEarnedToday());
    }
}
