/*
 * Stand-in for the game's EnchantmentTags in the example host: the one tag the mod reads.
 */
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.enchantment.Enchantment;

public final class EnchantmentTags {
    public static final TagKey<Enchantment> TREASURE = TagKey.create(Registries.ENCHANTMENT, Identifier.withDefaultNamespace("treasure"));

    private EnchantmentTags() {
    }
}
