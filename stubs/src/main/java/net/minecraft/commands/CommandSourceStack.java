/*
 * Stand-in for the game's CommandSourceStack in the example host: who runs a command (the player,
 * or the console with no player) and where its feedback goes. Feedback meant for the admins as well
 * reaches the server log, since the host's player is no operator.
 */
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import example.HostConsole;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CommandSourceStack {
    private static final Logger LOGGER = LoggerFactory.getLogger("Server");

    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToAdmins) {
        String text = message.get().getString();
        HostConsole.print("feedback", text);
        if (broadcastToAdmins) {
            LOGGER.info("[{}: {}]", player != null ? player.getScoreboardName() : "Server", text);
        }
    }

    public void sendFailure(Component message) {
        HostConsole.print("failure", message.getString());
    }
}
