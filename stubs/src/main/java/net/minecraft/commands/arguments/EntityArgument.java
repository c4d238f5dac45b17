/*
 * Stand-in for the game's EntityArgument in the example host: a player named by a word, looked up
 * among the players online.
 */
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

public final class EntityArgument {

    private EntityArgument() {
    }

    public static ArgumentType<String> player() {
        return StringArgumentType.word();
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        ServerPlayer player = context.getSource().getServer().getPlayerList().getPlayerByName(context.getArgument(name, String.class));
        if (player == null) {
            throw new CommandSyntaxException("No player was found");
        }
        return player;
    }
}
