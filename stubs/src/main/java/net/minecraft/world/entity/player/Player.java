/*
 * Stand-in for the game's Player in the example host: a name, a UUID and an inventory. The client's
 * player and the server's share one inventory, as on an integrated server.
 */
package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.item.ItemStack;

public class Player {
    private final UUID uuid;
    private final String name;
    private final Inventory inventory;

    public Player(UUID uuid, String name, Inventory inventory) {
        this.uuid = uuid;
        this.name = name;
        this.inventory = inventory;
    }

    public UUID getUUID() {
        return uuid;
    }

    public String getScoreboardName() {
        return name;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public ItemStack getMainHandItem() {
        return inventory.getSelectedItem();
    }
}
