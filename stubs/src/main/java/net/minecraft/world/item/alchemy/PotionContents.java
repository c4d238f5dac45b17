/*
 * Stand-in for the game's PotionContents in the example host: the potion a stack holds.
 */
package net.minecraft.world.item.alchemy;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public record PotionContents(Optional<Holder<Potion>> potion) {

    public static ItemStack createItemStack(Item item, Holder<Potion> potion) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(Optional.of(potion)));
        return stack;
    }

    @Override
    public String toString() {
        return "potion " + potion.map(Object::toString).orElse("none");
    }
}
