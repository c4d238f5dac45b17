/*
 * Stand-in for the game's Potion in the example host: the base name that all its variants share
 * (long_swiftness is "swiftness") and the ids of its effects.
 */
package net.minecraft.world.item.alchemy;

import java.util.List;

public record Potion(String name, List<String> getEffects) {
}
