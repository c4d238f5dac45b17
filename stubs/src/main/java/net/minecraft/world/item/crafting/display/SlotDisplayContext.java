/*
 * Stand-in for the game's SlotDisplayContext in the example host: the level a display resolves in.
 */
package net.minecraft.world.item.crafting.display;

import net.minecraft.util.context.ContextMap;
import net.minecraft.world.level.Level;

public final class SlotDisplayContext {

    private SlotDisplayContext() {
    }

    public static ContextMap fromLevel(Level level) {
        return new ContextMap(level);
    }
}
