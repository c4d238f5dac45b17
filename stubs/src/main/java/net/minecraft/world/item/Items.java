/*
 * Stand-in for the game's Items in the example host: a small vanilla-like set. The named fields are
 * the items the mod refers to; the rest are registered by id for base_prices.json and the recipes,
 * with stack sizes 1, 16 and 64, damageable tools, a spawn egg and operator-only blocks.
 */
package net.minecraft.world.item;

import java.util.Arrays;
import java.util.stream.Collectors;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;

public final class Items {
    public static final Item AIR = register("air", new Item(64, 0));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item(1, 0));
    public static final Item POTION = register("potion", new PotionItem(1, "", "Potion"));
    public static final Item SPLASH_POTION = register("splash_potion", new PotionItem(1, "Splash", "Splash Potion"));
    public static final Item LINGERING_POTION = register("lingering_potion", new PotionItem(1, "Lingering", "Lingering Potion"));
    public static final Item TIPPED_ARROW = register("tipped_arrow", new PotionItem(64, "", "Arrow"));

    static {
        for (String id : new String[] {"dirt", "cobblestone", "stone", "sand", "glass", "oak_log", "birch_log", "oak_planks",
                "birch_planks", "stick", "crafting_table", "furnace", "torch", "coal", "iron_ingot", "iron_block", "gold_ingot",
                "diamond", "diamond_block", "emerald", "netherite_ingot", "wheat_seeds", "wheat", "bread", "carrot", "potato",
                "sugar_cane", "paper", "leather", "book", "glass_bottle", "rotten_flesh", "bone", "string", "feather", "flint",
                "arrow", "sponge", "nether_star", "command_block", "barrier", "bedrock", "structure_block"}) {
            register(id, new Item(64, 0));
        }
        register("ender_pearl", new Item(16, 0));
        register("egg", new Item(16, 0));
        register("iron_sword", new Item(1, 250));
        register("diamond_sword", new Item(1, 1561));
        register("bow", new Item(1, 384));
        register("elytra", new Item(1, 432));
        register("totem_of_undying", new Item(1, 0));
        register("zombie_spawn_egg", new SpawnEggItem());
    }

    private Items() {
    }

    /** Touching this class registers its content. */
    public static void bootstrap() {
    }

    private static Item register(String id, Item item) {
        return BuiltInRegistries.ITEM.register(Identifier.withDefaultNamespace(id), item);
    }

    /** "diamond_sword" reads "Diamond Sword". */
    public static String titleCase(String path) {
        return Arrays.stream(path.split("_"))
                .map(word -> word.isEmpty() ? word : Character.toUpperCase(word.charAt(0)) + word.substring(1))
                .collect(Collectors.joining(" "));
    }
}
