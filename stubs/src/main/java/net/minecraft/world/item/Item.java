/*
 * Stand-in for the game's Item in the example host: a stack size, a durability (0 for none) and an
 * English name made from the registry id, e.g. minecraft:diamond_sword reads "Diamond Sword".
 */
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;

public class Item {
    private final int maxStackSize;
    private final int maxDamage;

    public Item(int maxStackSize, int maxDamage) {
        this.maxStackSize = maxStackSize;
        this.maxDamage = maxDamage;
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    public int getMaxDamage() {
        return maxDamage;
    }

    /** The English name of a stack of this item; potions override it with their contents. */
    public String getName(ItemStack stack) {
        return Items.titleCase(BuiltInRegistries.ITEM.getKey(this).getPath());
    }

    @Override
    public String toString() {
        return String.valueOf(BuiltInRegistries.ITEM.getKey(this));
    }
}
