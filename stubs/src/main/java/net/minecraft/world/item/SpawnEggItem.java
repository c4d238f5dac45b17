/*
 * Stand-in for the game's SpawnEggItem in the example host: the mod only tests for the type.
 */
package net.minecraft.world.item;

public class SpawnEggItem extends Item {

    public SpawnEggItem() {
        super(64, 0);
    }
}
