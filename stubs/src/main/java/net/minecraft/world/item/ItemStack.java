/*
 * Stand-in for the game's ItemStack in the example host: an item, a count and typed components
 * (damage, enchantments, stored enchantments, potion contents).
 */
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(Items.AIR, 0);

    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components = new LinkedHashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public Item getItem() {
        return isEmpty() ? Items.AIR : item;
    }

    public int getCount() {
        return isEmpty() ? 0 : count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void shrink(int amount) {
        count -= amount;
    }

    public boolean isEmpty() {
        return this == EMPTY || item == Items.AIR || count <= 0;
    }

    public int getMaxStackSize() {
        return item.getDefaultMaxStackSize();
    }

    public Component getHoverName() {
        return Component.literal(item.getName(this));
    }

    public <T> boolean has(DataComponentType<T> type) {
        return components.containsKey(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<T> type) {
        return (T) components.get(type);
    }

    public <T> T getOrDefault(DataComponentType<T> type, T fallback) {
        T value = get(type);
        return value != null ? value : fallback;
    }

    public <T> void set(DataComponentType<T> type, T value) {
        components.put(type, value);
    }

    public boolean isDamageableItem() {
        return item.getMaxDamage() > 0;
    }

    public int getMaxDamage() {
        return item.getMaxDamage();
    }

    /**
     * The damage is returned unclamped here; the game clamps it to between 0 and the maximum
     * damage.
     */
    public int getDamageValue() {
        return getOrDefault(DataComponents.DAMAGE, 0);
    }

    /**
     * The damage is stored unclamped too, unlike the game's setDamageValue.
     */
    public void setDamageValue(int damage) {
        set(DataComponents.DAMAGE, damage);
    }

    public ItemEnchantments getEnchantments() {
        return getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    public void enchant(Holder<Enchantment> enchantment, int level) {
        ItemEnchantments.Mutable mutable = new ItemEnchantments.Mutable(getEnchantments());
        mutable.set(enchantment, level);
        set(DataComponents.ENCHANTMENTS, mutable.toImmutable());
    }

    /**
     * An empty source still gives a copy of its item at the new count here; the game's
     * copyWithCount returns EMPTY for it.
     */
    public ItemStack copyWithCount(int newCount) {
        ItemStack copy = new ItemStack(item, newCount);
        copy.components.putAll(components);
        return copy;
    }

    /** Stacks merge in an inventory only when item and components are the same. */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return a.getItem() == b.getItem() && a.components.equals(b.components);
    }

    @Override
    public String toString() {
        if (isEmpty()) {
            return "nothing";
        }
        StringBuilder text = new StringBuilder(count + "x " + getHoverName().getString());
        components.forEach((type, value) -> text.append(" {").append(type.name()).append(": ").append(value).append('}'));
        return text.toString();
    }
}
