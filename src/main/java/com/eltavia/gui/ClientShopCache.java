/*
 * Holds the client's copy of the shop state that the server syncs, so the GUI tabs can read it
 * without sending their own requests. update replaces every field from one SyncShopStatePayload.
 * It can also rebuild the catalog and push its prices into PriceRegistry, and it then runs the
 * single registered listener. All state is static and shared by every screen. Tick countdowns
 * advance locally between syncs by comparing the current overworld clock with the clock captured
 * at the last update.
 */
package com.eltavia.gui;

import com.eltavia.config.EltaViaConfig;
import com.eltavia.economy.SpecialOrder;
import com.eltavia.economy.WeeklyOffer;
import com.eltavia.network.EltaViaPayloads;
import com.eltavia.pricing.PriceRegistry;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

public final class ClientShopCache {
    /**
     * Server values as of the last sync; the tick fields only make sense through the getters,
     * which add or subtract the ticks elapsed locally.
     */
    private static long credits = 0;
    private static long currentTick = 0;
    private static long ticksUntilWeeklyReset = 0;
    private static long dailyEarned = 0;
    private static long ticksUntilDayReset = 0;
    /**
     * Overworld clock time captured in update; hasClientClock is false when no level existed at
     * that moment, which freezes elapsed ticks at zero.
     */
    private static long syncedClientClock = 0;
    private static boolean hasClientClock = false;

    /**
     * Start as empty immutable collections so getters never return null before the first sync.
     */
    private static Map<Identifier, Integer> dailyItemCounts = Map.of();
    private static List<WeeklyOffer> weeklyOffers = List.of();
    private static List<SpecialOrder> activeOrders = List.of();
    private static List<EltaViaPayloads.CatalogEntry> catalog = List.of();
    /**
     * Buy price per item id for orderable entries only; it is kept across syncs that omit the
     * catalog.
     */
    private static final Map<Identifier, Long> CATALOG_PRICES = new HashMap<>();
    /**
     * Single slot: setting a new listener replaces the old one, and null means no callback runs.
     */
    private static Runnable onSyncListener;

    private ClientShopCache() {}

    public static void update(EltaViaPayloads.SyncShopStatePayload payload) {
        credits = payload.credits();
        currentTick = payload.currentTick();
        ticksUntilWeeklyReset = payload.ticksUntilWeeklyReset();
        dailyEarned = payload.dailyEarned();
        ticksUntilDayReset = payload.ticksUntilDayReset();
        
        // Snapshot local client clock for smooth interpolation
        ClientLevel level = Minecraft.getInstance().level;
        // The clock is captured in the same call as the server values, so elapsed ticks are
        // measured from this sync.
        if (level != null) {
            syncedClientClock = level.getOverworldClockTime();
            hasClientClock = true;
        } else {
            hasClientClock = false;
        }

        dailyItemCounts = payload.dailyItemCounts();
        weeklyOffers = payload.weeklyOffers();
        activeOrders = payload.activeOrders();
        
        // When the payload omits the catalog, the previous catalog, the price map and the
        // PriceRegistry data all stay as they were.
        if (payload.includeCatalog()) {
            // The exposed catalog keeps only orderable entries, while the loop below still reads
            // every entry for the registry.
            catalog = payload.catalog().stream().filter(EltaViaPayloads.CatalogEntry::orderable).toList();
            CATALOG_PRICES.clear();
            Map<Item, Long> syncedPrices = new HashMap<>();
            Set<Item> syncedUnorderable = new HashSet<>();
            Set<Item> syncedFarmable = new HashSet<>();
            Map<Item, Long> syncedSellOverrides = new HashMap<>();
            Map<String, Long> syncedPotionPrices = new HashMap<>();

            for (EltaViaPayloads.CatalogEntry entry : payload.catalog()) {
                if (entry.orderable()) {
                    // Recorded before the AIR check, so ids that resolve to AIR still get a
                    // catalog price; if several orderable entries share an id, the last one wins.
                    CATALOG_PRICES.put(entry.itemId(), entry.buyPrice());
                }
                Item item = PriceRegistry.getItem(entry.itemId());
                if (item == Items.AIR) {
                    continue;
                }
                // An empty spec marks the plain item: its price overwrites any earlier value, and
                // the unorderable, farmable and sell-override flags come only from plain entries.
                if (entry.enchantmentSpec().isEmpty()) {
                    syncedPrices.put(item, entry.buyPrice());
                    if (!entry.orderable()) {
                        syncedUnorderable.add(item);
                    }
                    if (entry.farmable()) {
                        syncedFarmable.add(item);
                    }
                    if (entry.sellOverride() > 0) {
                        syncedSellOverrides.put(item, entry.sellOverride());
                    }
                } else {
                    // Entries with a spec only fill in a price when none is set yet, so the plain
                    // item's price wins whatever the entry order.
                    syncedPrices.putIfAbsent(item, entry.buyPrice());
                    if (entry.enchantmentSpec().startsWith(PriceRegistry.POTION_SPEC_PREFIX)) {
                        // Keyed by item id and full spec joined with a pipe, because one item id
                        // can carry several potion specs.
                        syncedPotionPrices.put(entry.itemId() + "|" + entry.enchantmentSpec(), entry.buyPrice());
                    }
                }
            }
            // Only apply synced prices when no integrated server is running
            if (Minecraft.getInstance().getSingleplayerServer() == null) {
                PriceRegistry.applyClientSync(syncedPrices, syncedUnorderable, syncedFarmable,
                        syncedSellOverrides, syncedPotionPrices);
            }
        }
        
        // Runs last so the listener sees the fully updated state.
        if (onSyncListener != null) {
            onSyncListener.run();
        }
    }

    public static void setOnSyncListener(Runnable listener) {
        onSyncListener = listener;
    }

    public static long getCredits() { return credits; }
    
    /**
     * Ticks the overworld clock has advanced since the last update, clamped to zero if the clock
     * went backwards, and zero when no level exists.
     */
    private static long elapsedTicksSinceSync() {
        ClientLevel level = Minecraft.getInstance().level;
        if (hasClientClock && level != null) {
            return Math.max(0L, level.getOverworldClockTime() - syncedClientClock);
        }
        return 0L;
    }

    public static long getCurrentTick() { return currentTick + elapsedTicksSinceSync(); }
    /**
     * Countdowns subtract elapsed ticks and stop at zero: 1200 ticks left at sync and 200 ticks
     * later reads 1000.
     */
    public static long getTicksUntilWeeklyReset() { return Math.max(0L, ticksUntilWeeklyReset - elapsedTicksSinceSync()); }
    public static long getDailyEarned() { return dailyEarned; }
    public static long getTicksUntilDayReset() { return Math.max(0L, ticksUntilDayReset - elapsedTicksSinceSync()); }
    
    public static int getDailyItemSoldCount(Identifier itemId) {
        return dailyItemCounts.getOrDefault(itemId, 0);
    }

    public static List<WeeklyOffer> getWeeklyOffers() { return weeklyOffers; }
    public static List<SpecialOrder> getActiveOrders() { return activeOrders; }
    public static List<EltaViaPayloads.CatalogEntry> getCatalog() { return catalog; }
    
    /**
     * Returns 0 for ids missing from the last catalog, non-orderable ones included.
     */
    public static long getCatalogPrice(Identifier itemId) {
        return CATALOG_PRICES.getOrDefault(itemId, 0L);
    }

    /**
     * Splits ticks into configured days, then scales the remainder onto a 24-hour clock. With
     * ticksPerDay 24000, 30000 ticks gives 1 day plus 6000 ticks, and 6000*1440/24000 = 360
     * minutes, so the result is "1d 6h". Minutes are dropped once days are shown.
     */
    public static String formatDuration(long ticks) {
        if (ticks <= 0L) return "0h 0m";
        // Clamped to at least 1 so a zero or negative config value cannot cause division by zero.
        long dayTicks = Math.max(1L, EltaViaConfig.get().ticksPerDay);
        long days = ticks / dayTicks;
        long remTicks = ticks % dayTicks;
        long remMinutes = (remTicks * 24L * 60L) / dayTicks;
        long hours = remMinutes / 60L;
        long minutes = remMinutes % 60L;

        if (days > 0) {
            return days + "d " + hours + "h";
        }
        return hours + "h " + minutes + "m";
    }
}
