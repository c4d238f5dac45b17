/*
 * Stand-in for the game's SlotDisplay in the example host: one shown stack, resolved as a copy.
 */
package net.minecraft.world.item.crafting.display;

import net.minecraft.util.context.ContextMap;
import net.minecraft.world.item.ItemStack;

public record SlotDisplay(ItemStack stack) {

    public ItemStack resolveForFirstStack(ContextMap context) {
        return stack.copyWithCount(stack.getCount());
    }
}
