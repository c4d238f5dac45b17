/*
 * Stand-in for the game's ItemEnchantments in the example host: enchantments with their levels,
 * immutable, built through Mutable.
 */
package net.minecraft.world.item.enchantment;

import it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap;
import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntMaps;

import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.Holder;

public final class ItemEnchantments {
    public static final ItemEnchantments EMPTY = new ItemEnchantments(new Object2IntLinkedOpenHashMap<>());

    private final Object2IntMap<Holder<Enchantment>> levels;

    private ItemEnchantments(Object2IntMap<Holder<Enchantment>> levels) {
        this.levels = Object2IntMaps.unmodifiable(levels);
    }

    public Set<Object2IntMap.Entry<Holder<Enchantment>>> entrySet() {
        return levels.object2IntEntrySet();
    }

    @Override
    public String toString() {
        return levels.object2IntEntrySet().stream()
                .map(entry -> Enchantment.getFullname(entry.getKey(), entry.getIntValue()).getString())
                .collect(Collectors.joining(", "));
    }

    public static class Mutable {
        private final Object2IntMap<Holder<Enchantment>> levels;

        public Mutable(ItemEnchantments enchantments) {
            this.levels = new Object2IntLinkedOpenHashMap<>(enchantments.levels);
        }

        public void set(Holder<Enchantment> enchantment, int level) {
            // A level of zero or below is stored as given here, whereas the game's Mutable.set
            // removes the enchantment and caps levels at 255.
            levels.put(enchantment, level);
        }

        public ItemEnchantments toImmutable() {
            return new ItemEnchantments(levels);
        }
    }
}
