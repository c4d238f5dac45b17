/*
 * Stand-in for the game's RecipeHolder in the example host: a recipe under its id.
 */
package net.minecraft.world.item.crafting;

import net.minecraft.resources.Identifier;

public record RecipeHolder<T extends Recipe<?>>(Identifier id, T value) {
}
