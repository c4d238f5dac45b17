/*
 * Stand-in for the game's DataComponentType in the example host: the typed key of a stack component.
 */
package net.minecraft.core.component;

public record DataComponentType<T>(String name) {
}
