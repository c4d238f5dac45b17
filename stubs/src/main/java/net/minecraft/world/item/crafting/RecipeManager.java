/*
 * Stand-in for the game's RecipeManager in the example host: a dozen vanilla crafting recipes, with
 * a slot of several choices (planks), outputs above 1 and a pair that crafts into each other (iron
 * ingots and the iron block).
 */
package net.minecraft.world.item.crafting;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public final class RecipeManager {
    private final List<RecipeHolder<?>> recipes = new ArrayList<>();

    /**
     * Recipes are fixed here in code; the game's RecipeManager loads them from data packs.
     */
    public RecipeManager() {
        Ingredient planks = Ingredient.of(item("oak_planks"), item("birch_planks"));
        add("oak_planks", 4, Ingredient.of(item("oak_log")));
        add("birch_planks", 4, Ingredient.of(item("birch_log")));
        add("stick", 4, planks, planks);
        add("crafting_table", 1, planks, planks, planks, planks);
        add("torch", 4, Ingredient.of(item("coal")), Ingredient.of(item("stick")));
        add("furnace", 1, repeat("cobblestone", 8));
        add("iron_block", 1, repeat("iron_ingot", 9));
        add("iron_ingot", 9, Ingredient.of(item("iron_block")));
        add("diamond_block", 1, repeat("diamond", 9));
        add("iron_sword", 1, Ingredient.of(item("iron_ingot")), Ingredient.of(item("iron_ingot")), Ingredient.of(item("stick")));
        add("diamond_sword", 1, Ingredient.of(item("diamond")), Ingredient.of(item("diamond")), Ingredient.of(item("stick")));
        add("bread", 1, repeat("wheat", 3));
        add("paper", 3, repeat("sugar_cane", 3));
        add("book", 1, Ingredient.of(item("paper")), Ingredient.of(item("paper")), Ingredient.of(item("paper")), Ingredient.of(item("leather")));
        add("glass_bottle", 3, repeat("glass", 3));
    }

    public Collection<RecipeHolder<?>> getRecipes() {
        return recipes;
    }

    private void add(String result, int count, Ingredient... ingredients) {
        // Ids join the result path and the list position, e.g. stick_2 for the third recipe; the
        // game takes ids from data-pack file names.
        recipes.add(new RecipeHolder<>(Identifier.withDefaultNamespace(result + "_" + recipes.size()),
                new CraftingRecipe(List.of(ingredients), new ItemStack(item(result), count))));
    }

    private static Ingredient[] repeat(String id, int times) {
        Ingredient[] slots = new Ingredient[times];
        java.util.Arrays.fill(slots, Ingredient.of(item(id)));
        return slots;
    }

    private static Item item(String id) {
        return BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace(id));
    }
}
