/*
 * Prices every registered item for the shop. Known prices are seeded from a bundled JSON file, and
 * the rest are derived from crafting recipes. recalculate fills a price map and the unsellable,
 * farmable and sell-override sets through loadBasePrices, and flattens recipes into IndexedRecipe
 * entries through indexRecipes. It then keeps pricing recipe outputs from their cheapest
 * ingredients until a pass changes nothing. Items still unpriced get the configured fallback and
 * are marked unorderable, and all results go to PriceRegistry.update in one call.
 */
package com.eltavia.pricing;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.eltavia.EltaViaMod;
import com.eltavia.config.EltaViaConfig;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.SpawnEggItem;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplayContext;

public final class RecipePriceCalculator {
    private static final String BASE_PRICES_RESOURCE = "/data/eltavia/base_prices.json";
    /**
     * Caps the recipe passes. An output whose ingredients only get priced after this many passes
     * keeps the fallback price instead.
     */
    private static final int MAX_PASSES = 32;

    private RecipePriceCalculator() {}

    public static void register() {
        // Recipes can change with the loaded data packs, so prices are rebuilt at start and after
        // each successful reload. A failed reload never calls recalculate, so PriceRegistry keeps
        // its last data.
        ServerLifecycleEvents.SERVER_STARTED.register(RecipePriceCalculator::recalculate);
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.register((server, resourceManager, success) -> {
            if (success) {
                recalculate(server);
            }
        });
    }

    public static void recalculate(MinecraftServer server) {
        long startMs = System.currentTimeMillis();
        Map<Item, Long> resolved = new HashMap<>();
        Set<Item> unsellable = new HashSet<>();
        Set<Item> farmable = new HashSet<>();
        Map<Item, Long> sellOverrides = new HashMap<>();

        // Because air starts out unsellable, the fallback loop never prices it, and indexRecipes
        // drops it as a result or ingredient choice.
        unsellable.add(Items.AIR);
        // This must run before the spawn-egg loop and before indexing. The file's unsellable list
        // has to be loaded first so it can filter the recipes.
        loadBasePrices(resolved, unsellable, farmable, sellOverrides);

        // Keep spawn eggs out of the catalog.
        for (Item item : BuiltInRegistries.ITEM) {
            if (item instanceof SpawnEggItem) {
                unsellable.add(item);
            }
        }

        List<IndexedRecipe> recipes = indexRecipes(server, unsellable);
        // Repeats passes because a recipe priced late in one pass may be the ingredient of a
        // recipe already skipped earlier in that pass.
        for (int pass = 0; pass < MAX_PASSES; pass++) {
            boolean changed = false;
            for (IndexedRecipe recipe : recipes) {
                long ingredientSum = 0L;
                boolean allIngredientsResolved = true;
                boolean allIngredientsFarmable = true;
                // Each slot adds its cheapest already-resolved positive price. For example, a slot
                // that accepts items priced 2 and 3 adds 2.
                for (List<Item> choices : recipe.ingredientChoices()) {
                    long minChoice = Long.MAX_VALUE;
                    Item cheapestItem = null;
                    for (Item choice : choices) {
                        Long price = resolved.get(choice);
                        if (price != null && price > 0L && price < minChoice) {
                            minChoice = price;
                            cheapestItem = choice;
                        }
                    }
                    // If any slot has no priced choice, the recipe waits for a later pass rather
                    // than being priced from a partial sum.
                    if (minChoice == Long.MAX_VALUE) {
                        allIngredientsResolved = false;
                        break;
                    }
                    // Farmability follows only the chosen cheapest item. A cheapest option that is
                    // not farmable clears the flag even when a farmable alternative exists.
                    if (!farmable.contains(cheapestItem)) {
                        allIngredientsFarmable = false;
                    }
                    ingredientSum += minChoice;
                }
                if (!allIngredientsResolved || ingredientSum <= 0L) {
                    continue;
                }
                // The ingredient sum is divided by the output count, rounded, and kept at least 1.
                // A sum of 9 with 4 outputs gives round(2.25) = 2. A sum of 3 with 8 outputs
                // rounds 0.375 to 0, which is raised to 1.
                long unitPrice = Math.max(1L, Math.round((double) ingredientSum / Math.max(1, recipe.outputCount())));
                Long existing = resolved.get(recipe.outputItem());
                // Prices only ever fall. A recipe replaces a base price or an earlier recipe price
                // only when it is strictly cheaper, and since prices stay at 1 or more, the passes
                // settle.
                if (existing != null && unitPrice >= existing) {
                    continue;
                }
                resolved.put(recipe.outputItem(), unitPrice);
                // Farmable entries are never removed. An output stays farmable once any
                // price-lowering recipe had all-farmable cheapest inputs.
                if (allIngredientsFarmable) {
                    farmable.add(recipe.outputItem());
                }
                changed = true;
            }
            if (!changed) {
                break;
            }
        }

        // Items that are neither priced nor unsellable get the fallback price and are recorded as
        // unorderable, which the log counts as sell-only.
        long fallback = EltaViaConfig.get().fallbackBasePrice;
        Set<Item> unorderable = new HashSet<>();
        for (Item item : BuiltInRegistries.ITEM) {
            if (!unsellable.contains(item) && !resolved.containsKey(item)) {
                resolved.put(item, fallback);
                unorderable.add(item);
            }
        }

        List<PriceRegistry.EnchantedBookOffer> bookOffers = PriceRegistry.buildEnchantedBookOffers(server.registryAccess());
        List<PriceRegistry.PotionOffer> potionOffers = PriceRegistry.buildPotionOffers();
        PriceRegistry.update(resolved, unsellable, unorderable, farmable, sellOverrides, bookOffers, potionOffers);

        EltaViaMod.LOGGER.info(
                "MC Express priced {} items ({} farmable, {} sell-only), {} enchanted books, {} potions ({} unsellable) in {} ms.",
                resolved.size(), farmable.size(), unorderable.size(), bookOffers.size(), potionOffers.size(),
                unsellable.size(), System.currentTimeMillis() - startMs
        );
    }

    /**
     * Reads four optional sections from the file: the arrays unsellable and farmable, and the
     * id-to-number objects sell_overrides and base_prices. unsellable is read first so the later
     * sections skip those items. Ids that fail to parse, or that resolve to air in the item
     * registry, are ignored. Numbers below 1 become 1. A missing resource only logs a warning. Any
     * other failure is logged, and entries added before it are kept.
     */
    private static void loadBasePrices(Map<Item, Long> basePrices, Set<Item> unsellable, Set<Item> farmable, Map<Item, Long> sellOverrides) {
        try (InputStream stream = RecipePriceCalculator.class.getResourceAsStream(BASE_PRICES_RESOURCE)) {
            if (stream == null) {
                EltaViaMod.LOGGER.warn("Could not find {}", BASE_PRICES_RESOURCE);
                return;
            }
            JsonObject root = JsonParser.parseReader(new InputStreamReader(stream, StandardCharsets.UTF_8)).getAsJsonObject();
            if (root.has("unsellable") && root.get("unsellable").isJsonArray()) {
                var arr = root.getAsJsonArray("unsellable");
                for (JsonElement el : arr) {
                    Identifier id = Identifier.tryParse(el.getAsString());
                    if (id != null) {
                        Item item = BuiltInRegistries.ITEM.getValue(id);
                        if (item != Items.AIR) {
                            unsellable.add(item);
                        }
                    }
                }
            }
            if (root.has("farmable") && root.get("farmable").isJsonArray()) {
                var arr = root.getAsJsonArray("farmable");
                for (JsonElement el : arr) {
                    Identifier id = Identifier.tryParse(el.getAsString());
                    if (id != null) {
                        Item item = BuiltInRegistries.ITEM.getValue(id);
                        if (item != Items.AIR && !unsellable.contains(item)) {
                            farmable.add(item);
                        }
                    }
                }
            }
            if (root.has("sell_overrides") && root.get("sell_overrides").isJsonObject()) {
                JsonObject overridesObj = root.getAsJsonObject("sell_overrides");
                for (Map.Entry<String, JsonElement> entry : overridesObj.entrySet()) {
                    Identifier id = Identifier.tryParse(entry.getKey());
                    if (id != null) {
                        Item item = BuiltInRegistries.ITEM.getValue(id);
                        if (item != Items.AIR && !unsellable.contains(item)) {
                            sellOverrides.put(item, Math.max(1L, entry.getValue().getAsLong()));
                        }
                    }
                }
            }
            if (root.has("base_prices") && root.get("base_prices").isJsonObject()) {
                JsonObject pricesObj = root.getAsJsonObject("base_prices");
                for (Map.Entry<String, JsonElement> entry : pricesObj.entrySet()) {
                    Identifier id = Identifier.tryParse(entry.getKey());
                    if (id != null) {
                        Item item = BuiltInRegistries.ITEM.getValue(id);
                        if (item != Items.AIR && !unsellable.contains(item)) {
                            basePrices.put(item, Math.max(1L, entry.getValue().getAsLong()));
                        }
                    }
                }
            }
        } catch (Exception e) {
            EltaViaMod.LOGGER.error("Failed to load base_prices.json", e);
        }
    }

    /**
     * Skips recipes that have no placement ingredients or no displays. The output comes from the
     * first display, resolved against an overworld slot-display context. A recipe is dropped when
     * its result is empty or unsellable, or when removing unsellable items leaves any slot with no
     * choices.
     */
    private static List<IndexedRecipe> indexRecipes(MinecraftServer server, Set<Item> unsellable) {
        ServerLevel overworld = server.overworld();
        ContextMap context = SlotDisplayContext.fromLevel(overworld);
        List<IndexedRecipe> list = new ArrayList<>();
        for (RecipeHolder<?> holder : server.getRecipeManager().getRecipes()) {
            Recipe<?> recipe = holder.value();
            List<Ingredient> ingredients = recipe.placementInfo().ingredients();
            if (ingredients.isEmpty()) {
                continue;
            }
            List<RecipeDisplay> displays = recipe.display();
            if (displays.isEmpty()) {
                continue;
            }
            ItemStack result = displays.getFirst().result().resolveForFirstStack(context);
            if (result.isEmpty() || unsellable.contains(result.getItem())) {
                continue;
            }
            List<List<Item>> ingredientChoices = new ArrayList<>(ingredients.size());
            boolean valid = true;
            for (Ingredient ingredient : ingredients) {
                List<Item> choices = ingredient.items()
                        .map(Holder::value)
                        .filter(item -> !unsellable.contains(item))
                        .toList();
                if (choices.isEmpty()) {
                    valid = false;
                    break;
                }
                ingredientChoices.add(choices);
            }
            if (valid) {
                list.add(new IndexedRecipe(result.getItem(), result.getCount(), ingredientChoices));
            }
        }
        return list;
    }

    /**
     * ingredientChoices holds one non-empty list per ingredient slot. outputCount is the divisor
     * used for the unit price.
     */
    private record IndexedRecipe(Item outputItem, int outputCount, List<List<Item>> ingredientChoices) {
    }
}
