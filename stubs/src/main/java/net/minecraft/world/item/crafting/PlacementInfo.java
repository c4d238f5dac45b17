/*
 * Stand-in for the game's PlacementInfo in the example host: a recipe's ingredient slots.
 */
package net.minecraft.world.item.crafting;

import java.util.List;

public record PlacementInfo(List<Ingredient> ingredients) {
}
