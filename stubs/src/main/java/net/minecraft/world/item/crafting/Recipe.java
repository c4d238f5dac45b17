/*
 * Stand-in for the game's Recipe in the example host: what a crafting recipe takes and what the
 * recipe book shows it making.
 */
package net.minecraft.world.item.crafting;

import java.util.List;

import net.minecraft.world.item.crafting.display.RecipeDisplay;

public interface Recipe<T> {

    PlacementInfo placementInfo();

    List<RecipeDisplay> display();
}
