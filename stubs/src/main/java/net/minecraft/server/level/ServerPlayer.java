/*
 * Stand-in for the game's ServerPlayer in the example host: chat lines and dropped items are
 * printed by the host.
 */
package net.minecraft.server.level;

import example.HostConsole;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.util.Prediction;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public class ServerPlayer extends Player {
    private final ServerLevel level;

    public ServerPlayer(ServerLevel level, UUID uuid, String name) {
        super(uuid, name, new Inventory());
        this.level = level;
    }

    public ServerLevel level() {
        return level;
    }

    public void sendSystemMessage(Component message) {
        HostConsole.print("chat", message.getString());
    }

    public void drop(ItemStack stack, boolean throwRandomly, Prediction prediction) {
        HostConsole.print("drop", getScoreboardName() + " dropped " + stack);
    }
}
