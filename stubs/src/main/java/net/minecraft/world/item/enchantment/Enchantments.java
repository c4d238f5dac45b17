/*
 * Stand-in for the game's vanilla enchantments in the example host: sharpness 5, unbreaking 3, and
 * the treasures mending 1 and frost_walker 2.
 */
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.tags.EnchantmentTags;

public final class Enchantments {
    public static final Registry<Enchantment> REGISTRY = new Registry<>(Registries.ENCHANTMENT, null);

    static {
        REGISTRY.register(Identifier.withDefaultNamespace("sharpness"), new Enchantment(5));
        REGISTRY.register(Identifier.withDefaultNamespace("unbreaking"), new Enchantment(3));
        REGISTRY.register(Identifier.withDefaultNamespace("mending"), new Enchantment(1), EnchantmentTags.TREASURE);
        REGISTRY.register(Identifier.withDefaultNamespace("frost_walker"), new Enchantment(2), EnchantmentTags.TREASURE);
    }

    private Enchantments() {
    }
}
