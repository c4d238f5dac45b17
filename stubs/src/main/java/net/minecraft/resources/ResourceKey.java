/*
 * Stand-in for the game's ResourceKey in the example host: an entry's id together with the id of
 * the registry it belongs to.
 */
package net.minecraft.resources;

import net.minecraft.core.Registry;

public record ResourceKey<T>(Identifier registry, Identifier identifier) {

    public static <T> ResourceKey<T> create(ResourceKey<? extends Registry<T>> registryKey, Identifier id) {
        return new ResourceKey<>(registryKey.identifier(), id);
    }

    public static <T> ResourceKey<Registry<T>> createRegistryKey(Identifier id) {
        return new ResourceKey<>(Identifier.withDefaultNamespace("root"), id);
    }
}
