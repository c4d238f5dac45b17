/*
 * Keeps a weekly set of discounted offers tied to a week index derived from the overworld clock.
 * On every overworld tick, checkRotation compares the stored week index with the current one. On a
 * new week, or when the stored list is empty, it generates offers, stores them through
 * setWeeklyRotation and announces them. generateOffers splits orderable items into price buckets,
 * takes shuffled picks from each, and tops up from the full list. createOffer rolls each discount
 * and sets the stock.
 */
package com.eltavia.shop;

import com.eltavia.config.EltaViaConfig;
import com.eltavia.economy.EltaViaState;
import com.eltavia.economy.WeeklyOffer;
import com.eltavia.pricing.PriceRegistry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;

public final class WeeklyOfferManager {
    /**
     * Unseeded, so shuffles and discounts differ on every run and reroll.
     */
    private static final Random RANDOM = new Random();

    private WeeklyOfferManager() {}

    public static void register() {
        ServerTickEvents.END_LEVEL_TICK.register(world -> {
            if (world.dimension() != Level.OVERWORLD) return;
            checkRotation(world.getServer(), world.getOverworldClockTime(), true);
        });
    }

    public static long getWeekIndex(long currentTick) {
        long weekTicks = Math.max(1L, EltaViaConfig.get().ticksPerWeek());
        // Negative aligned ticks are clamped to week 0. With a week of 1000 ticks, an aligned tick
        // of 2500 gives week 2.
        return Math.max(0L, Math.floorDiv(EltaViaState.midnightAlignedTick(currentTick), weekTicks));
    }

    public static void checkRotation(MinecraftServer server, long currentTick, boolean announce) {
        EltaViaConfig cfg = EltaViaConfig.get();
        long weekIndex = getWeekIndex(currentTick);
        EltaViaState state = EltaViaState.get(server);
        // An empty stored list counts as stale, so it is regenerated on the next check even within
        // the same week.
        if (state.getCurrentWeekIndex() == weekIndex && !state.getWeeklyOffers().isEmpty()) {
            return;
        }
        List<WeeklyOffer> offers = generateOffers(cfg);
        state.setWeeklyRotation(weekIndex, offers);
        if (announce && !offers.isEmpty()) {
            Component msg = Component.literal("[MC Express] ")
                    .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD)
                    .append(Component.literal("New Weekly Deals have arrived! Press M to browse.").withStyle(ChatFormatting.YELLOW));
            for (ServerPlayer player : server.getPlayerList().getPlayers()) {
                player.sendSystemMessage(msg);
            }
        }
    }

    /**
     * Skips the same-week check and announces nothing.
     */
    public static void forceReroll(MinecraftServer server) {
        EltaViaConfig cfg = EltaViaConfig.get();
        long weekIndex = getWeekIndex(server.overworld().getOverworldClockTime());
        List<WeeklyOffer> offers = generateOffers(cfg);
        EltaViaState.get(server).setWeeklyRotation(weekIndex, offers);
    }

    public static long ticksUntilNextReset(long currentTick) {
        long weekTicks = Math.max(1L, EltaViaConfig.get().ticksPerWeek());
        long elapsedInWeek = Math.floorMod(EltaViaState.midnightAlignedTick(currentTick), weekTicks);
        // With a week of 1000 ticks and an aligned tick of 2500, 500 remain. At an exact boundary
        // the result is the full 1000, never 0.
        return weekTicks - elapsedInWeek;
    }

    private static List<WeeklyOffer> generateOffers(EltaViaConfig cfg) {
        List<Item> all = PriceRegistry.getAllOrderableItems();
        if (all.isEmpty()) return List.of();

        List<Item> common = new ArrayList<>();
        List<Item> uncommon = new ArrayList<>();
        List<Item> rare = new ArrayList<>();

        for (Item item : all) {
            long price = PriceRegistry.getBuyPrice(item);
            // Every price above uncommonPriceMax goes into rare, so there is no separate epic
            // bucket.
            if (price <= cfg.commonPriceMax) common.add(item);
            else if (price <= cfg.uncommonPriceMax) uncommon.add(item);
            else rare.add(item);
        }

        Collections.shuffle(common, RANDOM);
        Collections.shuffle(uncommon, RANDOM);
        Collections.shuffle(rare, RANDOM);

        // A weeklyOfferCount of 12 gives rare 3, uncommon 4 and common 5. For small counts the
        // floors can add up past targetCount: 1 gives 1, 2 and 1, and pickInto does not cap the
        // total.
        int targetCount = Math.max(1, cfg.weeklyOfferCount);
        int rareTarget = Math.max(1, targetCount / 4);
        int uncommonTarget = Math.max(2, targetCount / 3);
        int commonTarget = Math.max(1, targetCount - rareTarget - uncommonTarget);

        List<WeeklyOffer> offers = new ArrayList<>();
        pickInto(offers, common, "Common", commonTarget, cfg);
        pickInto(offers, uncommon, "Uncommon", uncommonTarget, cfg);
        pickInto(offers, rare, "Rare", rareTarget, cfg);

        // The top-up runs only when buckets came up short. It skips items already offered by
        // comparing item ids.
        if (offers.size() < targetCount) {
            List<Item> pool = new ArrayList<>(all);
            Collections.shuffle(pool, RANDOM);
            for (Item item : pool) {
                if (offers.size() >= targetCount) break;
                boolean alreadyPicked = offers.stream().anyMatch(o -> o.itemId().equals(PriceRegistry.getItemId(item)));
                if (alreadyPicked) continue;
                offers.add(createOffer(item, tierNameFor(PriceRegistry.getBuyPrice(item), cfg), cfg));
            }
        }
        return offers;
    }

    private static void pickInto(List<WeeklyOffer> out, List<Item> bucket, String tier, int count, EltaViaConfig cfg) {
        for (int i = 0; i < Math.min(count, bucket.size()); i++) {
            out.add(createOffer(bucket.get(i), tier, cfg));
        }
    }

    private static WeeklyOffer createOffer(Item item, String tier, EltaViaConfig cfg) {
        long original = PriceRegistry.getBuyPrice(item);
        int minD = Math.min(cfg.minWeeklyDiscountPercent, cfg.maxWeeklyDiscountPercent);
        int maxD = Math.max(cfg.minWeeklyDiscountPercent, cfg.maxWeeklyDiscountPercent);
        // The discount is drawn uniformly from minD to maxD inclusive. For example, 10 to 30 uses
        // nextInt(21), and a 25 percent discount turns 100 into 75.
        int discount = minD + RANDOM.nextInt(Math.max(1, maxD - minD + 1));
        long discounted = Math.max(1L, Math.round(original * (1.0 - discount / 100.0)));
        // Any tier other than Rare or Uncommon gets the common stock.
        int stock = switch (tier) {
            case "Rare" -> cfg.rareWeeklyStock;
            case "Uncommon" -> cfg.uncommonWeeklyStock;
            default -> cfg.commonWeeklyStock;
        };
        return new WeeklyOffer(UUID.randomUUID(), PriceRegistry.getItemId(item), original, discounted, discount, stock, tier);
    }

    /**
     * Uses the same thresholds as the bucket split in generateOffers, so top-up offers get
     * matching tier names.
     */
    private static String tierNameFor(long price, EltaViaConfig cfg) {
        if (price <= cfg.commonPriceMax) return "Common";
        if (price <= cfg.uncommonPriceMax) return "Uncommon";
        return "Rare";
    }
}
