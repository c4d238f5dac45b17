/*
 * Stand-in for the game's crafting recipes in the example host: ingredient slots and one result.
 */
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.display.RecipeDisplay;
import net.minecraft.world.item.crafting.display.SlotDisplay;

public record CraftingRecipe(List<Ingredient> ingredients, ItemStack result) implements Recipe<Object> {

    @Override
    public PlacementInfo placementInfo() {
        return new PlacementInfo(ingredients);
    }

    @Override
    public List<RecipeDisplay> display() {
        return List.of(new RecipeDisplay(new SlotDisplay(result)));
    }
}
