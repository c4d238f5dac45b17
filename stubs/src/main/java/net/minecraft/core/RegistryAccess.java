/*
 * Stand-in for the game's RegistryAccess in the example host: the world's data-driven registries,
 * here the enchantments alone.
 */
package net.minecraft.core;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.enchantment.Enchantments;

public final class RegistryAccess {
    public static final RegistryAccess VANILLA = new RegistryAccess();

    private RegistryAccess() {
    }

    @SuppressWarnings("unchecked")
    public <T> Registry<T> lookupOrThrow(ResourceKey<? extends Registry<? extends T>> key) {
        if (key.equals(Registries.ENCHANTMENT)) {
            return (Registry<T>) Enchantments.REGISTRY;
        }
        throw new IllegalStateException("Missing registry: " + key.identifier());
    }
}
