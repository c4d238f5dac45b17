/*
 * Stand-in for the game's Potions in the example host: water, awkward (no effect), swiftness with
 * its long_ and strong_ variants, healing, and turtle_master with two effects.
 */
package net.minecraft.world.item.alchemy;

import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Potions {

    static {
        register("water", new Potion("water", List.of()));
        register("awkward", new Potion("awkward", List.of()));
        register("swiftness", new Potion("swiftness", List.of("speed")));
        register("long_swiftness", new Potion("swiftness", List.of("speed")));
        register("strong_swiftness", new Potion("swiftness", List.of("speed")));
        register("healing", new Potion("healing", List.of("instant_health")));
        register("turtle_master", new Potion("turtle_master", List.of("slowness", "resistance")));
    }

    private Potions() {
    }

    /** Touching this class registers its content. */
    public static void bootstrap() {
    }

    private static void register(String id, Potion potion) {
        BuiltInRegistries.POTION.register(Identifier.withDefaultNamespace(id), potion);
    }
}
