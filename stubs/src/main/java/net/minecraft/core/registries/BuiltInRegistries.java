/*
 * Stand-in for the game's BuiltInRegistries in the example host: items and potions, filled with the
 * small vanilla content of Items and Potions when first touched.
 */
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.Potions;

public final class BuiltInRegistries {
    public static final Registry<Item> ITEM = new Registry<>(Registries.ITEM, Identifier.withDefaultNamespace("air"));
    public static final Registry<Potion> POTION = new Registry<>(Registries.POTION, null);

    static {
        Items.bootstrap();
        Potions.bootstrap();
    }

    private BuiltInRegistries() {
    }
}
