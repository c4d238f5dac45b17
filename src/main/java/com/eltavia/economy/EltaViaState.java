/*
 * Persists the mod's economy per world: player credit balances, the current weekly offer rotation,
 * each player's pending special orders and each player's sales for the current day. Everything
 * lives in one SavedData object on the overworld, fetched through get. Every mutator calls
 * setDirty so the game writes the state back through CODEC. Day boundaries come from the
 * configured ticksPerDay, shifted by a quarter day. recordSale ties the daily tracker to the
 * balance by also calling addCredits.
 */
package com.eltavia.economy;

import com.eltavia.config.EltaViaConfig;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.datafix.DataFixTypes;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

public class EltaViaState extends SavedData {
    /**
     * One player's sales for a single day, keyed by dayIndex so a tracker from an earlier day can
     * be recognised as stale and ignored.
     */
    public record DailySellTracker(long dayIndex, long creditsEarnedToday, Map<Identifier, Integer> itemCountsToday) {
        public static final Codec<DailySellTracker> CODEC = RecordCodecBuilder.create(instance -> instance.group(
                Codec.LONG.fieldOf("day_index").forGetter(DailySellTracker::dayIndex),
                Codec.LONG.fieldOf("credits_earned_today").forGetter(DailySellTracker::creditsEarnedToday),
                Codec.unboundedMap(Identifier.CODEC, Codec.INT)
                        .optionalFieldOf("item_counts_today", Map.of())
                        .forGetter(DailySellTracker::itemCountsToday)
        ).apply(instance, DailySellTracker::new));

        /**
         * Items not sold today have no entry, so they count as 0.
         */
        public int getItemCount(Identifier itemId) {
            return itemCountsToday.getOrDefault(itemId, 0);
        }
    }

    /**
     * Every field is optional on load. Missing maps and lists decode as empty, and a missing week
     * index decodes as -1, the same as a freshly constructed state.
     */
    private static final Codec<EltaViaState> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            Codec.unboundedMap(UUIDUtil.STRING_CODEC, Codec.LONG)
                    .optionalFieldOf("player_credits", Map.of())
                    .forGetter(state -> state.playerCredits),
            Codec.LONG
                    .optionalFieldOf("current_week_index", -1L)
                    .forGetter(state -> state.currentWeekIndex),
            WeeklyOffer.CODEC.listOf()
                    .optionalFieldOf("weekly_offers", List.of())
                    .forGetter(state -> state.weeklyOffers),
            Codec.unboundedMap(UUIDUtil.STRING_CODEC, SpecialOrder.CODEC.listOf())
                    .optionalFieldOf("active_orders", Map.of())
                    .forGetter(state -> state.activeOrders),
            Codec.unboundedMap(UUIDUtil.STRING_CODEC, DailySellTracker.CODEC)
                    .optionalFieldOf("daily_sell_trackers", Map.of())
                    .forGetter(state -> state.dailySellTrackers)
    ).apply(instance, EltaViaState::new));

    /**
     * The no-argument constructor supplies a fresh state when nothing is saved yet, and CODEC
     * loads a saved one.
     */
    public static final SavedDataType<EltaViaState> TYPE = new SavedDataType<>(
            Identifier.fromNamespaceAndPath("eltavia", "economy_state"),
            EltaViaState::new,
            CODEC,
            DataFixTypes.LEVEL
    );

    /**
     * A player with no entry has a balance of 0; getCredits relies on this.
     */
    private final Map<UUID, Long> playerCredits = new HashMap<>();
    private long currentWeekIndex = -1L;
    private final List<WeeklyOffer> weeklyOffers = new ArrayList<>();
    private final Map<UUID, List<SpecialOrder>> activeOrders = new HashMap<>();
    /**
     * Holds at most one tracker per player, for the last day that player sold on. Older days are
     * overwritten, not kept.
     */
    private final Map<UUID, DailySellTracker> dailySellTrackers = new HashMap<>();

    public EltaViaState() {
    }

    /**
     * Decoded collections are copied into this object's own mutable collections, including each
     * order list and each tracker's item map, so the later put, add and remove calls work on them.
     */
    private EltaViaState(Map<UUID, Long> playerCredits,
                           long currentWeekIndex,
                           List<WeeklyOffer> weeklyOffers,
                           Map<UUID, List<SpecialOrder>> activeOrders,
                           Map<UUID, DailySellTracker> dailySellTrackers) {
        this.playerCredits.putAll(playerCredits);
        this.currentWeekIndex = currentWeekIndex;
        this.weeklyOffers.addAll(weeklyOffers);
        activeOrders.forEach((uuid, orders) -> this.activeOrders.put(uuid, new ArrayList<>(orders)));
        dailySellTrackers.forEach((uuid, tracker) -> this.dailySellTrackers.put(
                uuid,
                new DailySellTracker(tracker.dayIndex(), tracker.creditsEarnedToday(), new HashMap<>(tracker.itemCountsToday()))
        ));
    }

    /**
     * Always reads the overworld's storage, so every dimension shares one state per server;
     * computeIfAbsent loads it or creates it on first use.
     */
    public static EltaViaState get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(TYPE);
    }

    // Shifts the tick by a quarter day so that day boundaries fall at midnight rather than at tick 0.
    public static long midnightAlignedTick(long currentTick) {
        // Clamped to at least 1 so a zero or negative config value cannot cause division by zero
        // below.
        long dayTicks = Math.max(1L, EltaViaConfig.get().ticksPerDay);
        return currentTick + (dayTicks / 4L);
    }

    public static long getDayIndex(long currentTick) {
        long dayTicks = Math.max(1L, EltaViaConfig.get().ticksPerDay);
        // With 24000 ticks per day, tick 18000 aligns to 24000 and gives day 1, while tick 0
        // aligns to 6000 and gives day 0. Negative results are clamped to day 0.
        return Math.max(0L, Math.floorDiv(midnightAlignedTick(currentTick), dayTicks));
    }

    public static long ticksUntilNextDay(long currentTick) {
        long dayTicks = Math.max(1L, EltaViaConfig.get().ticksPerDay);
        long elapsed = Math.floorMod(midnightAlignedTick(currentTick), dayTicks);
        // Result is always between 1 and dayTicks, never 0. With 24000 ticks per day, tick 0
        // leaves 18000, and tick 18000 (exactly a boundary) returns a full 24000.
        return dayTicks - elapsed;
    }

    public DailySellTracker getDailySellTracker(UUID playerId, long currentTick) {
        long today = getDayIndex(currentTick);
        DailySellTracker existing = dailySellTrackers.get(playerId);
        // A tracker saved on an earlier day is treated as empty. It is not removed here;
        // recordSale overwrites it.
        if (existing != null && existing.dayIndex() == today) {
            return existing;
        }
        // The fresh tracker is not stored, and its item map is immutable, so callers must not
        // write into it.
        return new DailySellTracker(today, 0L, Map.of());
    }

    public void recordSale(UUID playerId, Identifier itemId, int countSold, long earnedCredits, long currentTick) {
        // Sales with no items or no earnings are ignored entirely: they neither touch the tracker
        // nor the balance.
        if (countSold <= 0 || earnedCredits <= 0) {
            return;
        }
        long today = getDayIndex(currentTick);
        DailySellTracker current = getDailySellTracker(playerId, currentTick);
        // Copied into a HashMap because the tracker's map may be the immutable empty map from
        // getDailySellTracker.
        Map<Identifier, Integer> updatedCounts = new HashMap<>(current.itemCountsToday());
        updatedCounts.merge(itemId, countSold, Integer::sum);
        // If the player had earned 10 today and sells 3 items for 30, the stored tracker shows 40
        // credits and adds 3 to that item's count.
        dailySellTrackers.put(playerId, new DailySellTracker(today, current.creditsEarnedToday() + earnedCredits, updatedCounts));
        addCredits(playerId, earnedCredits);
        setDirty();
    }

    public long getCredits(UUID playerId) {
        return playerCredits.getOrDefault(playerId, 0L);
    }

    public void setCredits(UUID playerId, long amount) {
        // Negative amounts are stored as 0, so balances never go below zero through this path.
        playerCredits.put(playerId, Math.max(0L, amount));
        setDirty();
    }

    public void addCredits(UUID playerId, long amount) {
        // Zero or negative amounts change nothing and do not mark the state dirty.
        if (amount <= 0L) {
            return;
        }
        long current = getCredits(playerId);
        // Saturate at Long.MAX_VALUE instead of overflowing.
        long updated = Long.MAX_VALUE - current < amount ? Long.MAX_VALUE : current + amount;
        playerCredits.put(playerId, updated);
        setDirty();
    }

    public boolean spendCredits(UUID playerId, long amount) {
        // A negative amount is refused. Zero succeeds and still marks the state dirty.
        if (amount < 0L) {
            return false;
        }
        long current = getCredits(playerId);
        // With a balance of 50, spending 60 returns false and leaves 50; spending 50 leaves 0.
        if (current < amount) {
            return false;
        }
        playerCredits.put(playerId, current - amount);
        setDirty();
        return true;
    }

    public long getCurrentWeekIndex() {
        return currentWeekIndex;
    }

    public List<WeeklyOffer> getWeeklyOffers() {
        // Returns an immutable snapshot, so stock changes must go through updateWeeklyOfferStock.
        return List.copyOf(weeklyOffers);
    }

    /**
     * Replaces the whole rotation at once; offers from the previous week are discarded.
     */
    public void setWeeklyRotation(long weekIndex, List<WeeklyOffer> offers) {
        this.currentWeekIndex = weekIndex;
        this.weeklyOffers.clear();
        this.weeklyOffers.addAll(offers);
        setDirty();
    }

    public boolean updateWeeklyOfferStock(UUID offerId, int newStock) {
        for (int i = 0; i < weeklyOffers.size(); i++) {
            WeeklyOffer offer = weeklyOffers.get(i);
            // Only the first offer with a matching id is replaced. An unknown id returns false
            // without marking the state dirty.
            if (offer.offerId().equals(offerId)) {
                weeklyOffers.set(i, offer.withRemainingStock(newStock));
                setDirty();
                return true;
            }
        }
        return false;
    }

    public List<SpecialOrder> getOrders(UUID playerId) {
        return List.copyOf(activeOrders.getOrDefault(playerId, List.of()));
    }

    public Map<UUID, List<SpecialOrder>> getAllActiveOrders() {
        // Returns the live map, not a copy. Changes made through it do not call setDirty, so the
        // caller must mark the state dirty.
        return activeOrders;
    }

    public void addOrder(UUID playerId, SpecialOrder order) {
        // Order ids are not checked for duplicates; the order is simply appended to the player's
        // list.
        activeOrders.computeIfAbsent(playerId, id -> new ArrayList<>()).add(order);
        setDirty();
    }

    public SpecialOrder removeOrder(UUID playerId, UUID orderId) {
        List<SpecialOrder> orders = activeOrders.get(playerId);
        if (orders == null) {
            return null;
        }

        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).orderId().equals(orderId)) {
                SpecialOrder removed = orders.remove(i);
                // Empty lists are dropped, so activeOrders only keeps players who have at least
                // one order.
                if (orders.isEmpty()) {
                    activeOrders.remove(playerId);
                }
                setDirty();
                return removed;
            }
        }

        // Null signals that either the player has no orders or none has this id.
        return null;
    }
}
