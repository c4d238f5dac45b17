/*
 * Stand-in for the game's Enchantment in the example host: a maximum level and the English full
 * name with a Roman level, e.g. "Sharpness III" (a one-level enchantment shows no level).
 */
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Items;

public record Enchantment(int getMaxLevel) {
    private static final String[] ROMAN = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};

    public static Component getFullname(Holder<Enchantment> enchantment, int level) {
        String name = Items.titleCase(((Holder.Reference<Enchantment>) enchantment).key().identifier().getPath());
        if (level != 1 || enchantment.value().getMaxLevel() != 1) {
            name += " " + (level >= 1 && level <= ROMAN.length ? ROMAN[level - 1] : String.valueOf(level));
        }
        return Component.literal(name);
    }
}
