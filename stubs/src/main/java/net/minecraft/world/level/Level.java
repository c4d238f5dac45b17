/*
 * Stand-in for the game's Level in the example host: a dimension of the one server; every level
 * reads the overworld's clock.
 */
package net.minecraft.world.level;

import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;

public class Level {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, Identifier.withDefaultNamespace("overworld"));

    protected final MinecraftServer server;
    private final ResourceKey<Level> dimension;

    public Level(MinecraftServer server, ResourceKey<Level> dimension) {
        this.server = server;
        this.dimension = dimension;
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public long getOverworldClockTime() {
        return server.overworld().getClockTime();
    }

    public RegistryAccess registryAccess() {
        return server.registryAccess();
    }
}
