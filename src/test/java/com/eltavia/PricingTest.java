/*
 * J3: the prices the server's start computes from base_prices.json and the recipes, and the rules
 * of PriceRegistry (sell prices, daily caps, book and potion offers, order stacks and names).
 * Expected numbers come from base_prices.json, the host's recipes and the config defaults.
 */
package com.eltavia;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.eltavia.config.EltaViaConfig;
import com.eltavia.pricing.PriceRegistry;
import com.eltavia.pricing.PriceRegistry.SellPayout;
import example.ExampleHost;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.alchemy.PotionContents;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class PricingTest {

    private static ExampleHost host;
    private static RegistryAccess access;

    @BeforeAll
    static void boot() {
        host = TestHost.start();
        access = host.server.registryAccess();
    }

    @Test
    void serverStartPricesTheItems() {
        // oak_log 8, four planks per log.
        assertEquals(2, PriceRegistry.getBuyPrice(item("oak_planks")));
        assertFalse(PriceRegistry.getEnchantedBookOffers().isEmpty());
        assertFalse(PriceRegistry.getPotionOffers().isEmpty());
    }

    @Test
    void reloadPricesAgain() {
        TestHost.run(host, "give Steve minecraft:sponge", "hotbar 0");
        EltaViaConfig cfg = EltaViaConfig.get();
        try {
            // The sponge has neither a base price nor a recipe: it sells from the fallback, 20 x 0.10
            // at start, and 100 x 0.25 once a reload prices it again.
            cfg.fallbackBasePrice = 100;
            TestHost.run(host, "reload");
            assertEquals(List.of("[feedback] Sponge (minecraft:sponge): Buy=Not orderable (sell-only) | Sell=25/ea | Stack(1x)=25"),
                    TestHost.run(host, "/eltavia price"));
        } finally {
            cfg.fallbackBasePrice = 20;
            TestHost.run(host, "reload");
        }
    }

    @Test
    void recipePricesSettleAndFarmableFollowsTheCheapestChoice() {
        // iron_block = 9 x 60; the block back into 9 ingots is not cheaper, so the ingot keeps 60.
        assertEquals(60, PriceRegistry.getBuyPrice(item("iron_ingot")));
        assertEquals(540, PriceRegistry.getBuyPrice(item("iron_block")));
        // Prices only fall: four torches from coal (12) and a stick (1) would cost 3 each, above
        // the base price of 2.
        assertEquals(2, PriceRegistry.getBuyPrice(item("torch")));
        // Four planks at the cheaper birch (1) rather than oak (2).
        assertEquals(4, PriceRegistry.getBuyPrice(item("crafting_table")));
        // Two ingots and a stick (1): prices found in one pass feed later recipes.
        assertEquals(121, PriceRegistry.getBuyPrice(item("iron_sword")));
        assertTrue(PriceRegistry.isFarmable(item("oak_planks")));
        assertTrue(PriceRegistry.isFarmable(item("bread")));
        // The stick's cheapest planks are birch, which is not farmable.
        assertFalse(PriceRegistry.isFarmable(item("stick")));
        assertFalse(PriceRegistry.isFarmable(item("birch_planks")));
    }

    @Test
    void unitSellPrice() {
        // Tier rates: junk 0.10, common 0.25, uncommon 0.40, rare 0.55, epic 0.60.
        assertEquals(2, unit(stack("leather")));
        assertEquals(15, unit(stack("iron_ingot")));
        assertEquals(160, unit(stack("diamond")));
        assertEquals(2200, unit(stack("netherite_ingot")));
        assertEquals(12000, unit(stack("elytra")));
        // The farmable rate caps a higher tier rate but never raises a lower one.
        assertEquals(0.15, PriceRegistry.getSellRateFor(item("wheat"), 100), 1e-9);
        assertEquals(0.10, PriceRegistry.getSellRateFor(item("wheat"), 10), 1e-9);
        assertEquals(0.25, PriceRegistry.getSellRateFor(item("iron_ingot"), 100), 1e-9);
        // The override (2000) replaces 15000 x 0.60, and enchantments still scale it.
        assertEquals(2000, unit(stack("nether_star")));
        ItemStack star = stack("nether_star");
        star.enchant(enchantment("sharpness"), 2);
        assertEquals(2600, unit(star));
        // A splash potion of swiftness sells from its offer price 400 (uncommon), a bottle
        // without contents from the fallback 20.
        assertEquals(160, unit(potion("splash_potion", "swiftness")));
        assertEquals(2, unit(stack("potion")));
        // iron_sword 121 x 0.25 = 30.25, at 50/250 durability left: 6.
        ItemStack sword = stack("iron_sword");
        sword.setDamageValue(200);
        assertEquals(6, unit(sword));
        // diamond_sword 801 x 0.40 = 320.4; +15% per level, enchanted and stored alike.
        ItemStack diamondSword = stack("diamond_sword");
        diamondSword.enchant(enchantment("sharpness"), 3);
        assertEquals(465, unit(diamondSword));
        ItemEnchantments.Mutable stored = new ItemEnchantments.Mutable(ItemEnchantments.EMPTY);
        stored.set(enchantment("unbreaking"), 2);
        diamondSword.set(DataComponents.STORED_ENCHANTMENTS, stored.toImmutable());
        assertEquals(561, unit(diamondSword));
        // Floor of 1: stone pays 0.2, a broken diamond sword 0.
        assertEquals(1, unit(stack("stone")));
        ItemStack broken = stack("diamond_sword");
        broken.setDamageValue(1561);
        assertEquals(1, unit(broken));
    }

    @Test
    void sellPayoutCaps() {
        ItemStack diamond = stack("diamond"); // 160 each
        // 4900 earned: the item that crosses 5000 pays in full, the next a quarter.
        assertEquals(new SellPayout(200, 2, false, true, false), PriceRegistry.calculateSellPayout(diamond, 2, 4900, 0));
        // Saturation: the 128th of the day pays in full, the 129th half, the 257th a fifth.
        assertEquals(new SellPayout(240, 2, false, false, true), PriceRegistry.calculateSellPayout(diamond, 2, 0, 127));
        assertEquals(new SellPayout(32, 1, false, false, true), PriceRegistry.calculateSellPayout(diamond, 1, 0, 256));
    }

    @Test
    void enchantedBookOfferPrices() {
        Map<String, Long> prices = new HashMap<>();
        PriceRegistry.buildEnchantedBookOffers(access).forEach(o -> prices.put(o.enchantmentSpec(), o.buyPrice()));
        // Non-treasure 800 doubling per level; treasure 6000; single-level treasure 15000.
        assertEquals(Map.ofEntries(
                Map.entry("minecraft:sharpness:1", 800L), Map.entry("minecraft:sharpness:2", 1600L),
                Map.entry("minecraft:sharpness:3", 3200L), Map.entry("minecraft:sharpness:4", 6400L),
                Map.entry("minecraft:sharpness:5", 12800L), Map.entry("minecraft:unbreaking:1", 800L),
                Map.entry("minecraft:unbreaking:2", 1600L), Map.entry("minecraft:unbreaking:3", 3200L),
                Map.entry("minecraft:mending:1", 15000L), Map.entry("minecraft:frost_walker:1", 6000L),
                Map.entry("minecraft:frost_walker:2", 12000L)), prices);
    }

    @Test
    void potionOfferPrices() {
        Map<String, Long> prices = new HashMap<>();
        var offers = PriceRegistry.buildPotionOffers();
        offers.forEach(o -> prices.put(o.itemId() + "|" + o.potionSpec(), o.buyPrice()));
        Map<String, Long> expected = new HashMap<>();
        // Water only as a plain bottle; awkward has no effect and is left out.
        expected.put("minecraft:potion|potion:minecraft:water", 15L);
        // Bottle, splash +100, lingering +400, arrow round(lingering / 8) + 15.
        expectPotion(expected, "swiftness", 300, 400, 700, 103);
        expectPotion(expected, "healing", 300, 400, 700, 103);
        expectPotion(expected, "long_swiftness", 450, 550, 850, 121);
        expectPotion(expected, "strong_swiftness", 450, 550, 850, 121);
        // Two effects: 300 + 150.
        expectPotion(expected, "turtle_master", 450, 550, 850, 121);
        assertEquals(expected, prices);
        assertEquals(21, offers.size());
    }

    @Test
    void orderStacksAndNames() {
        ItemStack plain = PriceRegistry.createOrderStack(access, id("diamond"), "", 5);
        assertEquals(item("diamond"), plain.getItem());
        assertEquals(5, plain.getCount());
        assertFalse(plain.has(DataComponents.STORED_ENCHANTMENTS));
        assertEquals("Diamond", PriceRegistry.formatOrderName(id("diamond"), ""));

        assertEquals(Map.of("minecraft:mending", 1), storedLevels("minecraft:mending:1"));
        assertEquals(Map.of("minecraft:frost_walker", 2), storedLevels("minecraft:frost_walker:2"));
        assertEquals("Enchanted Book (mending 1)", PriceRegistry.formatOrderName(id("enchanted_book"), "minecraft:mending:1"));
        assertEquals("Enchanted Book (frost walker 2)", PriceRegistry.formatOrderName(id("enchanted_book"), "minecraft:frost_walker:2"));

        ItemStack potion = PriceRegistry.createOrderStack(access, id("splash_potion"), "potion:minecraft:swiftness", 3);
        assertEquals(item("splash_potion"), potion.getItem());
        assertEquals(3, potion.getCount());
        assertEquals(id("swiftness"), BuiltInRegistries.POTION.getKey(potion.get(DataComponents.POTION_CONTENTS).potion().orElseThrow().value()));
        assertEquals("Splash Potion of Swiftness", PriceRegistry.formatOrderName(id("splash_potion"), "potion:minecraft:swiftness"));
        assertEquals("Potion of Swiftness (Extended)", PriceRegistry.formatOrderName(id("potion"), "potion:minecraft:long_swiftness"));
    }

    private static void expectPotion(Map<String, Long> expected, String potion, long bottle, long splash, long lingering, long arrow) {
        String spec = "|potion:minecraft:" + potion;
        expected.put("minecraft:potion" + spec, bottle);
        expected.put("minecraft:splash_potion" + spec, splash);
        expected.put("minecraft:lingering_potion" + spec, lingering);
        expected.put("minecraft:tipped_arrow" + spec, arrow);
    }

    private static Map<String, Integer> storedLevels(String spec) {
        ItemStack book = PriceRegistry.createOrderStack(access, id("enchanted_book"), spec, 1);
        Map<String, Integer> levels = new HashMap<>();
        book.get(DataComponents.STORED_ENCHANTMENTS).entrySet().forEach(e -> levels.put(e.getKey().toString(), e.getIntValue()));
        return levels;
    }

    private static long unit(ItemStack stack) {
        return PriceRegistry.getUnitSellPrice(stack);
    }

    private static Identifier id(String path) {
        return Identifier.withDefaultNamespace(path);
    }

    private static Item item(String path) {
        return BuiltInRegistries.ITEM.getValue(id(path));
    }

    private static ItemStack stack(String path) {
        return new ItemStack(item(path));
    }

    private static ItemStack potion(String item, String potion) {
        return PotionContents.createItemStack(item(item), BuiltInRegistries.POTION.get(id(potion)).orElseThrow());
    }

    private static Holder<Enchantment> enchantment(String path) {
        return access.lookupOrThrow(Registries.ENCHANTMENT).get(id(path)).orElseThrow();
    }
}
