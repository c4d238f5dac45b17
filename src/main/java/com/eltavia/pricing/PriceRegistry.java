/*
 * Keeps a static, process-wide price table for items, enchanted books and potion offers, and turns
 * it into order stacks, order names and sell quotes. update replaces every map and set from
 * server-side collections and then rebuilds the sorted listing caches, while applyClientSync fills
 * only the maps a client receives. The eligibility predicates read those maps. getUnitSellPrice
 * combines the buy price, the tier rate, durability and enchantment levels, and
 * calculateSellPayout applies the daily caps one item at a time on top of that unit price. The two
 * offer builders produce lists in the form that update accepts.
 */
package com.eltavia.pricing;

import com.eltavia.config.EltaViaConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

/**
 * Holds buy prices, buy/sell lockouts, the farmable set and special-offer prices,
 * and derives order stacks, display names and sell quotes from them.
 */
public final class PriceRegistry {

    // ── Value types ──────────────────────────────────────────────────────────

    public record EnchantedBookOffer(String enchantmentSpec, String displayName, long buyPrice) {}

    /**
     * Keyed by potionKey(itemId, potionSpec), so one potion spec can carry a separate price for
     * each bottle type or for arrows; potionSpec includes the potion: prefix.
     */
    public record PotionOffer(Identifier itemId, String potionSpec, String displayName, long buyPrice) {}

    /** Result of a full sell-quote computation.  Zero payout means all sales rejected. */
    public record SellPayout(long payout, int acceptedCount,
                             boolean hitHardCap, boolean hitSoftCap, boolean hitSaturation) {}

    // ── Special-spec prefixes ─────────────────────────────────────────────────

    public static final String POTION_SPEC_PREFIX = "potion:";

    // ── State ─────────────────────────────────────────────────────────────────

    private static final Map<Item, Long> BUY_PRICES      = new HashMap<>();
    /**
     * Items that can never be sold; getBuyPrice also reports 0 for them, which in turn makes them
     * unorderable.
     */
    private static final Set<Item>       UNSELLABLE      = new HashSet<>();
    /**
     * Items that may be sold but not ordered; only isOrderable reads this set.
     */
    private static final Set<Item>       UNORDERABLE     = new HashSet<>();
    /**
     * Items whose tier sell rate is capped at the farmable rate in getSellRateFor.
     */
    private static final Set<Item>       FARMABLE        = new HashSet<>();
    /** Items with a manual sell price that replaces the tier-rate price. */
    private static final Map<Item, Long> SELL_OVERRIDES      = new HashMap<>();
    /** enchantmentSpec → buy price  (e.g. "minecraft:mending:1"). */
    private static final Map<String, Long> ENCHANTED_BOOK_PRICES = new HashMap<>();
    /** "itemId|potionSpec" → buy price. */
    private static final Map<String, Long>  POTION_OFFER_PRICES  = new HashMap<>();

    /** Cached lists — rebuilt on every {@link #update}.
     *  Listing/catalog helpers return these directly to avoid re-scanning and re-sorting
     *  BuiltInRegistries.ITEM on every call. */
    private static List<Item>            cachedOrderableItems     = List.of();
    private static List<Item>            cachedSellableItems      = List.of();
    /**
     * The two offer lists are immutable copies taken in update, so later changes to the caller's
     * lists don't reach them.
     */
    private static List<EnchantedBookOffer> cachedEnchantedBookOffers = List.of();
    private static List<PotionOffer>        cachedPotionOffers        = List.of();

    /**
     * Static holder only; never instantiated.
     */
    private PriceRegistry() {}

    // ── Bulk update ──────────────────────────────────────────────────────────

    /**
     * Replaces all state from the given price/book/potion collections.
     * Pre-computes the offer price maps and sorted item lists here
     * so no iteration-per-call overhead exists at runtime.
     */
    static void update(Map<Item, Long> prices, Set<Item> unsellable, Set<Item> unorderable,
                       Set<Item> farmable, Map<Item, Long> sellOverrides,
                       List<EnchantedBookOffer> bookOffers, List<PotionOffer> potionOffers) {
        // Every map is cleared before it is refilled, so an item absent from the new collections
        // loses its old price rather than keeping it.
        BUY_PRICES.clear();  BUY_PRICES.putAll(prices);

        // unsellable: caller's set + AIR is never sellable
        UNSELLABLE.clear();  UNSELLABLE.addAll(unsellable);  UNSELLABLE.add(Items.AIR);
        UNORDERABLE.clear(); UNORDERABLE.addAll(unorderable);
        FARMABLE.clear();    FARMABLE.addAll(farmable);
        SELL_OVERRIDES.clear(); SELL_OVERRIDES.putAll(sellOverrides);
        ENCHANTED_BOOK_PRICES.clear();
        // With duplicate specs the last price in the list wins in the map, while the cached offer
        // list still holds every entry.
        for (EnchantedBookOffer o : bookOffers) ENCHANTED_BOOK_PRICES.put(o.enchantmentSpec(), o.buyPrice());
        cachedEnchantedBookOffers = List.copyOf(bookOffers);
        POTION_OFFER_PRICES.clear();
        // Stored under the same combined key that getSpecialOrderBuyPrice and getUnitSellPrice
        // build when reading.
        for (PotionOffer o : potionOffers) POTION_OFFER_PRICES.put(potionKey(o.itemId(), o.potionSpec()), o.buyPrice());
        cachedPotionOffers = List.copyOf(potionOffers);

        // Build listing caches from the item registry, sorted by item id
        cachedSellableItems  = BuiltInRegistries.ITEM.stream()
                .filter(PriceRegistry::isSellable)
                .sorted(Comparator.comparing(item -> BuiltInRegistries.ITEM.getKey(item).toString()))
                .toList();
        // The caches must be rebuilt after all the maps above, because isSellable and isOrderable
        // read BUY_PRICES, UNSELLABLE and UNORDERABLE. Ordering by the id string gives a stable
        // listing, e.g. minecraft:apple before minecraft:stone.
        cachedOrderableItems = BuiltInRegistries.ITEM.stream()
                .filter(PriceRegistry::isOrderable)
                .sorted(Comparator.comparing(item -> BuiltInRegistries.ITEM.getKey(item).toString()))
                .toList();
    }

    /**
     * Joins the item id and spec with a bar, e.g. minecraft:splash_potion and
     * potion:minecraft:swiftness give minecraft:splash_potion|potion:minecraft:swiftness; writes
     * and reads of POTION_OFFER_PRICES must use this same form.
     */
    private static String potionKey(Identifier itemId, String potionSpec) {
        return itemId + "|" + potionSpec;
    }

    /**
     * The four items whose sell value can depend on potion contents in getUnitSellPrice, and the
     * ones buildPotionOffers prices.
     */
    public static boolean isPotionItem(Item item) {
        return item == Items.POTION || item == Items.SPLASH_POTION
                || item == Items.LINGERING_POTION || item == Items.TIPPED_ARROW;
    }

    // ── Eligibility predicates ────────────────────────────────────────────────

    public static boolean isSellable(Item item) {
        // An item needs a buy-price entry to be sellable, even if that entry is 0; the AIR check
        // also holds before update has ever run.
        return item != null && item != Items.AIR
                && !UNSELLABLE.contains(item)
                && BUY_PRICES.containsKey(item);
    }

    public static boolean isOrderable(Item item) {
        // Orderable also needs a price above zero, so an item priced at 0 can be listed as
        // sellable but never ordered.
        return isSellable(item) && !UNORDERABLE.contains(item) && getBuyPrice(item) > 0;
    }

    public static boolean isFarmable(Item item) {
        // Plain membership test; the set is only written by update and applyClientSync.
        return FARMABLE.contains(item);
    }

    public static long getSellOverride(Item item) {
        // Returns 0 when no override is set. getUnitSellPrice tests containsKey itself, so an
        // override of 0 still replaces the tier price there.
        return SELL_OVERRIDES.getOrDefault(item, 0L);
    }

    // ── Client sync (all maps in one call) ───────────────────────────────────

    /** Populates the client-side maps from synced data. */
    public static void applyClientSync(Map<Item, Long> prices, Set<Item> unorderable,
                                       Set<Item> farmable, Map<Item, Long> sellOverrides,
                                       Map<String, Long> potionOfferPrices) {
        // Clients receive no unsellable set, so only AIR is marked unsellable here and any priced
        // item counts as sellable on the client.
        BUY_PRICES.clear();   BUY_PRICES.putAll(prices);
        UNSELLABLE.clear();   UNSELLABLE.add(Items.AIR);
        UNORDERABLE.clear();  UNORDERABLE.addAll(unorderable);
        FARMABLE.clear();     FARMABLE.addAll(farmable);
        SELL_OVERRIDES.clear(); SELL_OVERRIDES.putAll(sellOverrides);
        // Potion prices arrive already keyed by potionKey, so they are copied as they are;
        // enchanted-book prices are not part of this sync.
        POTION_OFFER_PRICES.clear(); POTION_OFFER_PRICES.putAll(potionOfferPrices);
    }

    // ── Buy price queries ─────────────────────────────────────────────────────

    public static long getBuyPrice(Item item) {
        // Unsellable items report 0 even when a price is stored, and unknown items default to 0.
        if (item == null || UNSELLABLE.contains(item)) return 0;
        return BUY_PRICES.getOrDefault(item, 0L);
    }

    public static long getEnchantedBookBuyPrice(String enchantmentSpec) {
        // The spec has the form enchantment id, colon, level; an unknown spec yields 0.
        return ENCHANTED_BOOK_PRICES.getOrDefault(enchantmentSpec, 0L);
    }

    /** Returns the cached list of enchanted-book offers. O(1). */
    public static List<EnchantedBookOffer> getEnchantedBookOffers() {
        return cachedEnchantedBookOffers;
    }

    /** Returns the cached list of potion offers. O(1). */
    public static List<PotionOffer> getPotionOffers() {
        return cachedPotionOffers;
    }

    /**
     * Base buy price for a special-order spec.
     * For potions uses the potion offer prices; for enchantments
     * looks up by spec directly; without a spec returns the item's standard price.
     */
    public static long getSpecialOrderBuyPrice(Identifier itemId, String spec) {
        // A null or empty spec means a plain item order; an unknown id resolves to AIR, which is
        // unsellable and so prices at 0.
        if (spec == null || spec.isEmpty()) return getBuyPrice(getItem(itemId));
        if (spec.startsWith(POTION_SPEC_PREFIX)) {
            // The stored key includes the prefix, so the spec is used whole, e.g.
            // potionKey(minecraft:potion, potion:minecraft:healing).
            return POTION_OFFER_PRICES.getOrDefault(potionKey(itemId, spec), 0L);
        }
        // Any other spec is treated as an enchanted-book spec, whatever itemId is.
        return getEnchantedBookBuyPrice(spec);
    }

    // ── Sell-rate queries ─────────────────────────────────────────────────────

    /**
     * Effective sell rate for a specific item — the price tier's rate, capped at the
     * farmable rate for farmable items.
     */
    public static double getSellRateFor(Item item, long buyPrice) {
        EltaViaConfig cfg = EltaViaConfig.get();
        // Tiers are tested from the cheapest bound upward, and the first bound that buyPrice does
        // not exceed picks the rate; a price above rarePriceMax falls through to the epic rate.
        double tierRate = buyPrice <= cfg.junkPriceMax      ? cfg.junkSellRate
                        : buyPrice <= cfg.commonPriceMax     ? cfg.commonSellRate
                        : buyPrice <= cfg.uncommonPriceMax   ? cfg.uncommonSellRate
                        : buyPrice <= cfg.rarePriceMax       ? cfg.rareSellRate
                        : cfg.epicSellRate;
        // Farmable items take the lower of the two rates, so a farmable rate above the tier rate
        // never raises the price.
        return FARMABLE.contains(item) ? Math.min(tierRate, cfg.farmableSellRate) : tierRate;
    }

    /**
     * Unit sell price for a stack.
     * Encapsulates: item-based rate cap, durability factor, and per-level enchantment modifier.
     * Daily-limit state (hard cap / soft cap / saturation) is NOT included here.
     */
    public static long getUnitSellPrice(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return 0;
        Item item = stack.getItem();
        // Unsellable items pay 0 here; every sellable item reaches the floor of 1 at the end.
        if (!isSellable(item)) return 0;

        EltaViaConfig cfg = EltaViaConfig.get();

        double value;
        // An override is taken as the unit value as it stands, skipping the tier rate and the
        // potion lookup, but the durability and enchantment factors below still scale it.
        if (SELL_OVERRIDES.containsKey(item)) {
            value = SELL_OVERRIDES.get(item);
        } else {
            // Starts from the plain item price, which the potion lookup below may replace.
            long basePrice = getBuyPrice(item);
            // Potions use the matching (item, potion) offer price when one exists.
            if (isPotionItem(item) && stack.has(DataComponents.POTION_CONTENTS)) {
                var contents = stack.get(DataComponents.POTION_CONTENTS);
                if (contents != null && contents.potion().isPresent()) {
                    Identifier potionId = BuiltInRegistries.POTION
                            .getKey(contents.potion().get().value());
                    if (potionId != null) {
                        // The key is built the same way update builds it, so a sold potion matches
                        // the offer it could have been ordered under.
                        long offerPrice = POTION_OFFER_PRICES.getOrDefault(
                                potionKey(getItemId(item), POTION_SPEC_PREFIX + potionId), 0L);
                        // Without a positive offer price the plain item price stays in place.
                        if (offerPrice > 0) {
                            basePrice = offerPrice;
                        }
                    }
                }
            }
            // The rate is chosen from the same base it multiplies, so a potion offer price can
            // move the stack into a different tier.
            value = basePrice * getSellRateFor(item, basePrice);
        }
        // Durability factor: linear (maxDamage - currentDamage) / maxDamage.
        if (stack.isDamageableItem() && stack.getMaxDamage() > 0) {
            // For example, max damage 250 and damage 200 give 50 / 250 = 0.2 of the value; max(0,
            // …) keeps damage beyond the maximum from turning the value negative.
            double factor = (double) (stack.getMaxDamage() - stack.getDamageValue()) / stack.getMaxDamage();
            value *= Math.max(0, factor);
        }
        // Enchantment bonus from both regular and stored (book) enchantments.
        int totalLevels = 0;
        ItemEnchantments enchantments = stack.getEnchantments();
        // Levels are summed across all enchantments, e.g. Sharpness III and Unbreaking II count as
        // 5.
        for (var entry : enchantments.entrySet()) totalLevels += entry.getIntValue();
        ItemEnchantments stored =
                stack.getOrDefault(DataComponents.STORED_ENCHANTMENTS,
                        ItemEnchantments.EMPTY);
        // Stored enchantments are added on top, so an enchanted book gains the bonus from the
        // enchantments it carries.
        for (var entry : stored.entrySet()) totalLevels += entry.getIntValue();
        if (totalLevels > 0) {
            // The bonus is linear: with 5 levels and a bonus of 0.1 per level, the value is
            // multiplied by 1.5.
            value *= (1.0 + totalLevels * cfg.enchantmentBonusPerLevel);
        }
        // Floor at 1 so near-broken gear doesn't pay 0.
        return Math.max(1, Math.round(value));
    }

    /** Total sell revenue for the full stack (unit price × count). */
    public static long getStackSellPrice(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return 0;
        long unit = getUnitSellPrice(stack);
        if (unit <= 0) return 0;
        // Sums unit × count with no daily caps, e.g. unit 12 and 16 items give 192.
        return unit * stack.getCount();
    }

    /**
     * Full sell-quote computation including all daily-limit caps.
     */
    public static SellPayout calculateSellPayout(ItemStack stack, int count,
                                                 long earnedToday, int itemSoldToday) {
        // Rejections return an all-zero payout with no flags set, so callers can tell invalid
        // input apart from a capped sale.
        if (stack == null || stack.isEmpty() || count <= 0 || !isSellable(stack.getItem()))
            return new SellPayout(0, 0, false, false, false);

        EltaViaConfig cfg = EltaViaConfig.get();
        long baseUnit = getUnitSellPrice(stack);
        if (baseUnit <= 0) return new SellPayout(0, 0, false, false, false);
        // Already at the hard cap: nothing is accepted, and both the hard and soft flags are set.
        if (earnedToday >= cfg.dailyHardCap)
            return new SellPayout(0, 0, true, true, false);

        long payout = 0; int accepted = 0;
        boolean hitHard = false, hitSoft = false, hitSat = false;

        // Prices one item at a time, so a cap reached partway through the batch only affects the
        // items after that point.
        for (int i = 1; i <= count; i++) {
            long runningEarned = earnedToday + payout;
            // runningEarned includes what this batch has already paid, so the loop stops as soon
            // as an earlier item filled the cap.
            if (runningEarned >= cfg.dailyHardCap) { hitHard = true; break; }

            // nthToday is this item's position among today's sales of it, e.g. 10 sold earlier and
            // i = 3 gives 13, which picks the saturation tier.
            int nthToday = itemSoldToday + i;
            double satFactor;
            if      (nthToday <= cfg.itemSaturationTier1) satFactor = 1.00;
            else if (nthToday <= cfg.itemSaturationTier2) { satFactor = cfg.itemSaturationTier2Rate; hitSat = true; }
            else                                          { satFactor = cfg.itemSaturationTier3Rate; hitSat = true; }

            // The saturation factor is applied first and rounded, with a floor of 1.
            long unit = Math.max(1, Math.round(baseUnit * satFactor));
            // The soft-cap multiplier is applied on top when earnings before this item reach the
            // full-rate cap, so the item that crosses that cap still pays full rate.
            if (runningEarned >= cfg.dailyFullRateCap) {
                unit = Math.max(1, Math.round(unit * cfg.softCapMultiplier));
                hitSoft = true;
            }
            long remaining = cfg.dailyHardCap - runningEarned;
            // The last accepted item is cut to what remains under the hard cap, e.g. cap 1000,
            // running 990 and unit 25 pay 10; the next pass then sees the cap reached and stops.
            if (unit > remaining) { unit = remaining; hitHard = true; }

            payout += unit; accepted++;
        }
        // acceptedCount can be below count when the hard cap stopped the loop.
        return new SellPayout(payout, accepted, hitHard, hitSoft, hitSat);
    }

    // ── Order-item creation ───────────────────────────────────────────────────

    /**
     * Creates the ItemStack for a special order, applying potion contents or a stored
     * enchantment from the spec.
     */
    public static ItemStack createOrderStack(RegistryAccess registryAccess, Identifier itemId,
                                              String enchantmentSpec, int count) {
        // An unknown id resolves to AIR, which yields an empty stack.
        Item item = getItem(itemId);
        if (item == Items.AIR) return ItemStack.EMPTY;
        ItemStack stack = new ItemStack(item, count);
        // Potion specs are handled first and always return here, so the enchantment path below
        // never sees them.
        if (enchantmentSpec != null && enchantmentSpec.startsWith(POTION_SPEC_PREFIX)) {
            Identifier potionId = Identifier.tryParse(
                    enchantmentSpec.substring(POTION_SPEC_PREFIX.length()));
            if (potionId != null) {
                Optional<Holder.Reference<Potion>> holder =
                        BuiltInRegistries.POTION.get(potionId);
                if (holder.isPresent()) {
                    // The potion stack is built fresh with its contents and the count is set
                    // afterwards; if the id fails to parse or names no potion, the plain stack is
                    // returned instead.
                    ItemStack potionStack = PotionContents.createItemStack(item, holder.get());
                    potionStack.setCount(count);
                    return potionStack;
                }
            }
            return stack;
        }
        // The enchantment lookup needs registryAccess, so without it the plain item is returned.
        if (enchantmentSpec == null || enchantmentSpec.isEmpty() || registryAccess == null)
            return stack;
        int lastColon = enchantmentSpec.lastIndexOf(':');
        // A lastColon of 0 or -1 means there is no id before the level.
        if (lastColon <= 0) return stack;
        Identifier enchId = Identifier.tryParse(enchantmentSpec.substring(0, lastColon));
        int level = 1;
        // A level that isn't a number stays at 1, e.g. minecraft:mending:x orders level 1.
        try { level = Integer.parseInt(enchantmentSpec.substring(lastColon + 1)); }
        catch (NumberFormatException ignored) {}
        if (enchId == null) return stack;
        Optional<Holder.Reference<Enchantment>> holder = registryAccess
                .lookupOrThrow(Registries.ENCHANTMENT)
                .get(ResourceKey.create(Registries.ENCHANTMENT, enchId));
        // An unknown enchantment leaves the stack plain.
        if (holder.isPresent()) {
            ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
            // Levels below 1 are raised to 1, and the enchantment is stored as a book enchantment
            // whatever the item is.
            mutable.set(holder.get(), Math.max(1, level));
            stack.set(DataComponents.STORED_ENCHANTMENTS, mutable.toImmutable());
        }
        return stack;
    }

    /**
     * Formats a human-readable display name for a special order from the raw spec string.
     * - No spec:               "Diamond Sword"
     * - "minecraft:mending:1": "Enchanted Book (mending 1)"
     * - "potion:..." specs use the potion's display name
     */
    public static String formatOrderName(Identifier itemId, String enchantmentSpec) {
        Item item = getItem(itemId);
        // For an unknown id, the raw id string stands in for a name.
        String itemName = item != Items.AIR
                ? new ItemStack(item).getHoverName().getString()
                : itemId.toString();
        if (enchantmentSpec == null || enchantmentSpec.isEmpty()) return itemName;
        if (enchantmentSpec.startsWith(POTION_SPEC_PREFIX)) {
            Identifier potionId = Identifier.tryParse(
                    enchantmentSpec.substring(POTION_SPEC_PREFIX.length()));
            // A potion name needs a real item to build its stack, so an unknown item falls back to
            // itemName.
            if (potionId != null && item != Items.AIR) {
                Optional<Holder.Reference<Potion>> holder =
                        BuiltInRegistries.POTION.get(potionId);
                if (holder.isPresent()) {
                    return formatPotionDisplayName(item, holder.get(), potionId);
                }
            }
            return itemName;
        }
        int lastColon = enchantmentSpec.lastIndexOf(':');
        if (lastColon <= 0) return itemName;
        String rawSpec = enchantmentSpec.substring(0, lastColon);
        int firstColon = rawSpec.indexOf(':');
        // Strips the namespace and the level, e.g. minecraft:fire_aspect:2 is shown as the item
        // name followed by (fire aspect 2); a spec with no namespace keeps all of rawSpec.
        String displayName = firstColon >= 0 ? rawSpec.substring(firstColon + 1) : rawSpec;
        displayName = displayName.replace('_', ' ');
        // The level text is shown as written, not parsed, so it need not be a number.
        String level = enchantmentSpec.substring(lastColon + 1);
        return itemName + " (" + displayName + " " + level + ")";
    }

    // ── Raw accessors ─────────────────────────────────────────────────────────

    /** Returns the cached, sorted list of orderable (purchasable) items. O(1). */
    public static List<Item> getAllOrderableItems() { return cachedOrderableItems; }

    /** Returns the cached, sorted list of sellable items. O(1). */
    public static List<Item> getAllSellableItems() { return cachedSellableItems; }

    /** Live unmodifiable view of all buy prices. */
    public static Map<Item, Long> getAllPricesView() { return Collections.unmodifiableMap(BUY_PRICES); }

    /**
     * Callers compare the result with AIR to detect an id that isn't registered.
     */
    public static Item       getItem(Identifier id) { return BuiltInRegistries.ITEM.getValue(id); }
    public static Identifier getItemId(Item item)   { return BuiltInRegistries.ITEM.getKey(item); }

    // ── Offer-list builders ──────────────────────────────────────────────────

    /**
     * Builds all possible enchanted-book offers for the current registry.
     * O(n) scan over all enchantments — cache the result.
     *
     * Pricing:
     * - Non-treasure books start at 800.
     * - Treasure books start at 15000 when their max level is 1, otherwise 6000.
     * - The price doubles per level, up to five doublings.
     */
    public static List<EnchantedBookOffer> buildEnchantedBookOffers(RegistryAccess registryAccess) {
        List<EnchantedBookOffer> offers = new ArrayList<>();
        Registry<Enchantment> lookup = registryAccess.lookupOrThrow(Registries.ENCHANTMENT);
        // Every level from 1 to the max gets its own offer.
        lookup.listElements().forEach(holder -> {
            Identifier enchId = holder.key().identifier();
            Enchantment ench = holder.value();
            // maxLevel is at least 1, so each enchantment yields at least one offer.
            int maxLevel = Math.max(1, ench.getMaxLevel());
            boolean treasure = holder.is(EnchantmentTags.TREASURE);
            // Single-level treasure enchantments get the highest base.
            long base = treasure
                    ? (maxLevel == 1 ? 15000L : 6000L)
                    : 800L;
            for (int level = 1; level <= maxLevel; level++) {
                String   spec  = enchId + ":" + level;
                String   name  = "Enchanted Book (" + Enchantment.getFullname(holder, level).getString() + ")";
                // Doubling stops after level 6: base 800 gives 800, 1600 and 3200 for levels 1 to
                // 3, and levels 6 and above all cost 800 × 32 = 25600.
                long     price = base * (1L << Math.min(5, level - 1));
                offers.add(new EnchantedBookOffer(spec, name, price));
            }
        });
        // Sorted by display name, not by spec.
        offers.sort(Comparator.comparing(EnchantedBookOffer::displayName));
        return offers;
    }

    /**
     * Builds a throwaway stack only to read its localized hover name; the suffix comes from the
     * potion id's path, so it works for any namespace.
     */
    private static String formatPotionDisplayName(Item item, Holder<Potion> holder, Identifier potionId) {
        // Use the vanilla hover name of the potion stack.
        String name = PotionContents.createItemStack(item, holder).getHoverName().getString();
        // Mark extended (long_*) and level II (strong_*) variants
        String path = potionId.getPath();
        if (path.startsWith("long_"))   return name + " (Extended)";
        if (path.startsWith("strong_")) return name + " (II)";
        return name;
    }

    /**
     * Builds all possible potion-item offers for the current registry.
     * O(n) scan over all potions — cache the result.
     *
     * Pricing:
     * - Base 300; long_/strong_ variants 450; +150 for more than one effect.
     * - Splash adds 100, lingering adds 400; tipped arrows cost an eighth of the
     *   lingering price plus 15, at least 50.
     * - `minecraft:water` is only offered as a normal potion, for 15.
     * - Other potions without effects are skipped.
     */
    public static List<PotionOffer> buildPotionOffers() {
        List<PotionOffer> offers = new ArrayList<>();
        Item[] potionItems = {Items.POTION, Items.SPLASH_POTION, Items.LINGERING_POTION, Items.TIPPED_ARROW};
        Identifier waterId = Identifier.withDefaultNamespace("water");
        BuiltInRegistries.POTION.listElements().forEach(holder -> {
            Identifier potionId = holder.key().identifier();
            Potion potion = holder.value();
            boolean isWaterBottle = potionId.equals(waterId);
            // Potions with no effects are skipped, except water, which stays on offer as a cheap
            // bottle.
            if (potion.getEffects().isEmpty() && !isWaterBottle) return;

            String  path = potionId.getPath();
            long base = 300L;
            // For example, a long_ variant with two effects starts at 450 + 150 = 600 as a normal
            // potion.
            if (path.startsWith("long_") || path.startsWith("strong_")) base = 450L;
            if (potion.getEffects().size() > 1) base += 150L;

            String spec = POTION_SPEC_PREFIX + potionId;
            for (Item item : potionItems) {
                // minecraft:water only makes sense as a normal potion — no splash/lingering/arrow.
                if (isWaterBottle && item != Items.POTION) continue;
                long price;
                // Water ignores the base price and the effect count.
                if (isWaterBottle) {
                    price = 15L;
                } else {
                    // Tipped arrows derive from the lingering price: base 300 gives round(700 /
                    // 8.0) + 15 = 88 + 15 = 103, and base 450 gives 106 + 15 = 121.
                    price = item == Items.POTION            ? base
                          : item == Items.SPLASH_POTION     ? base + 100L
                          : item == Items.LINGERING_POTION  ? base + 400L
                          : Math.max(50L, Math.round((base + 400L) / 8.0) + 15L);
                }
                // Each item and potion pair gets its own offer sharing one spec; update keys these
                // pairs with potionKey.
                offers.add(new PotionOffer(getItemId(item), spec,
                        formatPotionDisplayName(item, holder, potionId), price));
            }
        });
        // Sorted by display name, so the bottle types of one potion need not sit together.
        offers.sort(Comparator.comparing(PotionOffer::displayName));
        return offers;
    }
}
