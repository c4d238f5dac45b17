/*
 * Stand-in for the game's Commands in the example host: the node builders, the permission check,
 * and the few vanilla commands the host needs (give, time, reload, save-all, stop).
 */
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.LongArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Predicate;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Prediction;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

public final class Commands {
    public static final int LEVEL_GAMEMASTERS = 2;
    public static final int LEVEL_OWNERS = 4;

    public enum CommandSelection {
        ALL, DEDICATED, INTEGRATED
    }

    private Commands() {
    }

    public static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    public static Predicate<CommandSourceStack> hasPermission(int level) {
        return source -> source.hasPermission(level);
    }

    public static void registerVanilla(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The item is one word naming an id, without the component syntax that the game's item
        // argument accepts.
        dispatcher.register(literal("give").requires(hasPermission(LEVEL_GAMEMASTERS))
                .then(argument("target", EntityArgument.player())
                        .then(argument("item", StringArgumentType.word())
                                .executes(ctx -> give(ctx, 1))
                                .then(argument("count", LongArgumentType.longArg(1))
                                        .executes(ctx -> give(ctx, (int) LongArgumentType.getLong(ctx, "count")))))));
        // Ticks are a plain number here, while the game's time argument also takes units such as d
        // and s, and its set command takes names such as day and noon.
        dispatcher.register(literal("time").requires(hasPermission(LEVEL_GAMEMASTERS))
                .then(literal("add").then(argument("ticks", LongArgumentType.longArg(0))
                        .executes(ctx -> setTime(ctx, ctx.getSource().getServer().overworld().getClockTime() + LongArgumentType.getLong(ctx, "ticks")))))
                .then(literal("set").then(argument("ticks", LongArgumentType.longArg(0))
                        .executes(ctx -> setTime(ctx, LongArgumentType.getLong(ctx, "ticks"))))));
        dispatcher.register(literal("reload").requires(hasPermission(LEVEL_GAMEMASTERS)).executes(ctx -> {
            ctx.getSource().sendSuccess(() -> Component.literal("Reloading!"), true);
            ctx.getSource().getServer().reloadResources();
            return 1;
        }));
        // Only the final message is sent, and the flush option of the game's save-all is absent.
        dispatcher.register(literal("save-all").requires(hasPermission(LEVEL_OWNERS)).executes(ctx -> {
            ctx.getSource().getServer().saveAll();
            ctx.getSource().sendSuccess(() -> Component.literal("Saved the game"), true);
            return 1;
        }));
        dispatcher.register(literal("stop").requires(hasPermission(LEVEL_OWNERS)).executes(ctx -> {
            ctx.getSource().sendSuccess(() -> Component.literal("Stopping the server"), true);
            ctx.getSource().getServer().halt();
            return 1;
        }));
    }

    /** Gives whole stacks; what the inventory cannot take is dropped. */
    private static int give(CommandContext<CommandSourceStack> ctx, int count) throws CommandSyntaxException {
        ServerPlayer player = EntityArgument.getPlayer(ctx, "target");
        String id = StringArgumentType.getString(ctx, "item");
        Identifier itemId = Identifier.tryParse(id);
        Item item = itemId == null ? Items.AIR : BuiltInRegistries.ITEM.getValue(itemId);
        if (item == Items.AIR) {
            throw new CommandSyntaxException("Unknown item '" + id + "'");
        }
        for (int left = count; left > 0; left -= item.getDefaultMaxStackSize()) {
            ItemStack stack = new ItemStack(item, Math.min(left, item.getDefaultMaxStackSize()));
            if (!player.getInventory().add(stack) || !stack.isEmpty()) {
                player.drop(stack, false, Prediction.SERVER_ONLY);
            }
        }
        String name = new ItemStack(item).getHoverName().getString();
        ctx.getSource().sendSuccess(() -> Component.literal("Gave " + count + " [" + name + "] to " + player.getScoreboardName()), true);
        // The item count is returned, where the game's give returns the number of targets.
        return count;
    }

    private static int setTime(CommandContext<CommandSourceStack> ctx, long time) {
        ServerLevel overworld = ctx.getSource().getServer().overworld();
        overworld.setClockTime(time);
        ctx.getSource().sendSuccess(() -> Component.literal("Set the time to " + time), true);
        return 1;
    }
}
