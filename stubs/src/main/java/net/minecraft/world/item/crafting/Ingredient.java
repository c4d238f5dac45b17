/*
 * Stand-in for the game's Ingredient in the example host: the items one recipe slot accepts.
 */
package net.minecraft.world.item.crafting;

import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;

public record Ingredient(List<Item> choices) {

    public static Ingredient of(Item... items) {
        return new Ingredient(List.of(items));
    }

    public Stream<Holder<Item>> items() {
        return choices.stream().map(BuiltInRegistries.ITEM::wrapAsHolder);
    }
}
