/*
 * Stand-in for the game's Registries in the example host: the registry keys that are used.
 */
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.Level;

/**
 * Only four registry keys are declared here, while the game's Registries has a key for each of its
 * many registries.
 */
public final class Registries {
    public static final ResourceKey<Registry<Item>> ITEM = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("item"));
    public static final ResourceKey<Registry<Potion>> POTION = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("potion"));
    public static final ResourceKey<Registry<Enchantment>> ENCHANTMENT = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("enchantment"));
    public static final ResourceKey<Registry<Level>> DIMENSION = ResourceKey.createRegistryKey(Identifier.withDefaultNamespace("dimension"));

    private Registries() {
    }
}
