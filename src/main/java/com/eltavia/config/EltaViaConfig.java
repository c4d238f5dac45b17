/*
 * Holds every tunable number for pricing, caps, weekly offers and shipping as public fields in one
 * shared instance. load reads the JSON in the config directory into that instance at startup, and
 * get returns it to the rest of the code. The fields' initializers act as defaults, and save
 * writes the whole instance out as pretty-printed JSON. ticksPerWeek derives the week length from
 * two of the fields.
 */
package com.eltavia.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.eltavia.EltaViaMod;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public class EltaViaConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir().resolve("eltavia.json");

    /**
     * Starts as a defaults-only object, so get never returns null even before load runs. A
     * successful load replaces this object rather than copying into it.
     */
    private static EltaViaConfig instance = new EltaViaConfig();

    public double junkSellRate = 0.10;
    public double commonSellRate = 0.25;
    public double uncommonSellRate = 0.40;
    public double rareSellRate = 0.55;
    public double epicSellRate = 0.60;
    public double farmableSellRate = 0.15;

    public double enchantmentBonusPerLevel = 0.15;

    public long ticksPerDay = 24000L;
    public int daysPerWeek = 7;
    public long dailyFullRateCap = 5000L;
    public long dailyHardCap = 10000L;
    public double softCapMultiplier = 0.25;

    public int itemSaturationTier1 = 128;
    public int itemSaturationTier2 = 256;
    public double itemSaturationTier2Rate = 0.5;
    public double itemSaturationTier3Rate = 0.2;

    public int weeklyOfferCount = 10;
    public int minWeeklyDiscountPercent = 15;
    public int maxWeeklyDiscountPercent = 30;
    public int commonWeeklyStock = 64;
    public int uncommonWeeklyStock = 24;
    public int rareWeeklyStock = 3;

    public long fallbackBasePrice = 20L;
    public long junkPriceMax = 25L;
    public long commonPriceMax = 250L;
    public long uncommonPriceMax = 1_500L;
    public long rarePriceMax = 10_000L;

    public double commonShippingFeeRate = 0.05;
    public double uncommonShippingFeeRate = 0.10;
    public double rareShippingFeeRate = 0.20;
    public double epicShippingFeeRate = 0.30;

    public int commonShippingDays = 1;
    public int uncommonShippingDays = 2;
    public int rareShippingDays = 4;
    public int epicShippingDays = 6;

    public static EltaViaConfig get() {
        return instance;
    }

    /**
     * With the defaults, 24000 ticks per day times 7 days gives 168000 ticks per week.
     */
    public long ticksPerWeek() {
        return ticksPerDay * daysPerWeek;
    }

    /** Loads the config file; writes the current settings back when it is missing, empty or unreadable. */
    public static void load() {
        // With no file, the code skips straight to save, which creates the file from the current
        // defaults.
        if (Files.exists(CONFIG_PATH)) {
            try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
                EltaViaConfig loaded = GSON.fromJson(reader, EltaViaConfig.class);
                // Gson returns null for an empty file, which falls through to save. Gson builds
                // the object through the no-argument constructor, so any field missing from the
                // file keeps its initializer default. A file that loads is not written back, so
                // those missing fields stay absent on disk.
                if (loaded != null) {
                    instance = loaded;
                    return;
                }
            } catch (IOException | JsonParseException e) {
                // After a read failure or a file that is not JSON, the code continues to save,
                // which replaces the unreadable file with the defaults currently held in instance.
                EltaViaMod.LOGGER.error("Failed to read MC Express config, using defaults", e);
            }
        }
        save();
    }

    public static void save() {
        try {
            // Creates the config directory if needed, so the first write also works when the
            // directory does not exist yet.
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(instance, writer);
            }
        } catch (IOException e) {
            EltaViaMod.LOGGER.error("Failed to save MC Express config", e);
        }
    }
}
