/*
 * Stand-in for the game's Inventory in the example host: 36 slots (0-8 the hotbar), then four
 * armour slots and the offhand; the selected hotbar slot is the main hand.
 */
package net.minecraft.world.entity.player;

import java.util.Arrays;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    private static final int MAIN_SIZE = 36;
    private final ItemStack[] slots = new ItemStack[MAIN_SIZE + 4 + 1];
    private int selected;

    public Inventory() {
        Arrays.fill(slots, ItemStack.EMPTY);
    }

    public int getContainerSize() {
        return slots.length;
    }

    public ItemStack getItem(int slot) {
        return slots[slot];
    }

    public void setItem(int slot, ItemStack stack) {
        slots[slot] = stack;
    }

    public ItemStack getSelectedItem() {
        return slots[selected];
    }

    public void setSelectedSlot(int slot) {
        selected = slot;
    }

    /**
     * Fills matching stacks in the main slots first, then empty ones; the stack shrinks by what was
     * taken, and the result says whether any of it was taken, as in the game: a partial insert
     * reports success and leaves the rest in the stack.
     */
    public boolean add(ItemStack stack) {
        int before = stack.getCount();
        for (int i = 0; i < MAIN_SIZE && !stack.isEmpty(); i++) {
            ItemStack held = slots[i];
            if (!held.isEmpty() && ItemStack.isSameItemSameComponents(held, stack)) {
                int moved = Math.min(stack.getCount(), held.getMaxStackSize() - held.getCount());
                if (moved > 0) {
                    held.setCount(held.getCount() + moved);
                    stack.shrink(moved);
                }
            }
        }
        for (int i = 0; i < MAIN_SIZE && !stack.isEmpty(); i++) {
            if (slots[i].isEmpty()) {
                int moved = Math.min(stack.getCount(), stack.getMaxStackSize());
                slots[i] = stack.copyWithCount(moved);
                stack.shrink(moved);
            }
        }
        return stack.getCount() < before;
    }

    /** Takes up to count items out of a slot and returns them. */
    public ItemStack removeItem(int slot, int count) {
        ItemStack held = slots[slot];
        if (held.isEmpty() || count <= 0) {
            return ItemStack.EMPTY;
        }
        int taken = Math.min(count, held.getCount());
        ItemStack removed = held.copyWithCount(taken);
        held.shrink(taken);
        if (held.isEmpty()) {
            slots[slot] = ItemStack.EMPTY;
        }
        return removed;
    }
}
