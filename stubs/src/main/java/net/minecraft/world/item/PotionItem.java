/*
 * Stand-in for the game's potion-holding items in the example host: the name follows the potion
 * contents, e.g. "Splash Potion of Swiftness", "Water Bottle" or "Arrow of Healing".
 */
package net.minecraft.world.item;

import net.minecraft.core.component.DataComponents;
import net.minecraft.world.item.alchemy.Potion;
import net.minecraft.world.item.alchemy.PotionContents;

public class PotionItem extends Item {
    private final String prefix;
    private final String plural;

    public PotionItem(int maxStackSize, String prefix, String plural) {
        super(maxStackSize, 0);
        this.prefix = prefix;
        this.plural = plural;
    }

    @Override
    public String getName(ItemStack stack) {
        PotionContents contents = stack.get(DataComponents.POTION_CONTENTS);
        if (contents == null || contents.potion().isEmpty()) {
            return super.getName(stack);
        }
        Potion potion = contents.potion().get().value();
        if (potion.name().equals("water")) {
            return (prefix + " Water Bottle").trim();
        }
        return plural + " of " + Items.titleCase(potion.name());
    }
}
