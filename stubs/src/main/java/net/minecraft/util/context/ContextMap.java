/*
 * Stand-in for the game's ContextMap in the example host: carries the level a display resolves in.
 */
package net.minecraft.util.context;

import net.minecraft.world.level.Level;

public record ContextMap(Level level) {
}
