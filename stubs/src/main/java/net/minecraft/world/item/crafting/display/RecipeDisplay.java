/*
 * Stand-in for the game's RecipeDisplay in the example host: the result a recipe book shows.
 */
package net.minecraft.world.item.crafting.display;

public record RecipeDisplay(SlotDisplay result) {
}
