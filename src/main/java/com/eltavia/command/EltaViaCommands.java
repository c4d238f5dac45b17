/*
 * Builds the /eltavia command tree on the server. Balance commands read and change
 * EltaViaState for the server. The price command looks up the held item in PriceRegistry, and
 * the reroll command delegates to WeeklyOfferManager. Each executes lambda resolves its player or
 * arguments, calls the state or registry, then sends a chat message whose text is built lazily by
 * a supplier.
 */
package com.eltavia.command;

import com.eltavia.economy.EltaViaState;
import com.eltavia.pricing.PriceRegistry;
import com.eltavia.shop.WeeklyOfferManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.LongArgumentType;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

public final class EltaViaCommands {

    private EltaViaCommands() {
    }

    public static void register() {
        // The callback hands over the dispatcher each time the server builds its command tree. The
        // registry access and environment are ignored, so the same tree is registered in every
        // environment.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) -> registerCommands(dispatcher));
    }

    private static void registerCommands(CommandDispatcher<CommandSourceStack> dispatcher) {
        // The bare "credits" node shows the caller's own balance and has no permission check. Its
        // get, add and set children each require gamemaster level, and so does reroll. The price
        // command is open to everyone.
        dispatcher.register(Commands.literal("eltavia")
                .then(Commands.literal("credits")
                        .executes(ctx -> {
                            // getPlayerOrException throws when a non-player such as the server
                            // console runs the command. Brigadier then reports an error instead of
                            // running the rest of the lambda.
                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                            long balance = EltaViaState.get(ctx.getSource().getServer()).getCredits(player.getUUID());
                            ctx.getSource().sendSuccess(() -> Component.literal("MC Express Balance: " + balance + " credits"), false);
                            // Returning 1 reports one success to Brigadier. The empty-hand branch
                            // of price is the only path that returns 0.
                            return 1;
                        })
                        .then(Commands.literal("get")
                                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                                .then(Commands.argument("player", EntityArgument.player())
                                        .executes(ctx -> {
                                            ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                                            long balance = EltaViaState.get(ctx.getSource().getServer()).getCredits(target.getUUID());
                                            ctx.getSource().sendSuccess(() -> Component.literal(target.getScoreboardName() + " has " + balance + " credits"), false);
                                            return 1;
                                        })))
                        .then(Commands.literal("add")
                                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                                .then(Commands.argument("player", EntityArgument.player())
                                        .then(Commands.argument("amount", LongArgumentType.longArg(1))
                                                .executes(ctx -> {
                                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                                                    // The argument node accepts only values of 1 or
                                                    // more, so add can never add zero or a negative
                                                    // amount. Set below accepts 0, which lets it empty a
                                                    // balance.
                                                    long amount = LongArgumentType.getLong(ctx, "amount");
                                                    EltaViaState state = EltaViaState.get(ctx.getSource().getServer());
                                                    state.addCredits(target.getUUID(), amount);
                                                    // The balance is read back from the state after
                                                    // addCredits instead of being computed as old
                                                    // balance plus amount. The message therefore shows
                                                    // whatever the state holds after the call.
                                                    long updated = state.getCredits(target.getUUID());
                                                    // Passing true lets the feedback also reach other
                                                    // operators and the server log. The read-only
                                                    // queries pass false and reply only to the caller.
                                                    ctx.getSource().sendSuccess(() -> Component.literal("Added " + amount + " credits to " + target.getScoreboardName() + " (new balance: " + updated + ")"), true);
                                                    return 1;
                                                }))))
                        .then(Commands.literal("set")
                                .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                                .then(Commands.argument("player", EntityArgument.player())
                                        .then(Commands.argument("amount", LongArgumentType.longArg(0))
                                                .executes(ctx -> {
                                                    ServerPlayer target = EntityArgument.getPlayer(ctx, "player");
                                                    long amount = LongArgumentType.getLong(ctx, "amount");
                                                    EltaViaState state = EltaViaState.get(ctx.getSource().getServer());
                                                    // The new value overwrites the balance outright, and
                                                    // the message repeats the argument rather than
                                                    // reading the state back.
                                                    state.setCredits(target.getUUID(), amount);
                                                    ctx.getSource().sendSuccess(() -> Component.literal("Set " + target.getScoreboardName() + "'s balance to " + amount + " credits"), true);
                                                    return 1;
                                                })))))
                .then(Commands.literal("price")
                        .executes(ctx -> {
                            ServerPlayer player = ctx.getSource().getPlayerOrException();
                            ItemStack held = player.getMainHandItem();
                            // An empty main hand fails before any registry lookup and returns 0,
                            // so no price query ever runs on an empty stack.
                            if (held.isEmpty()) {
                                ctx.getSource().sendFailure(Component.literal("Hold an item in your main hand to inspect its price."));
                                return 0;
                            }
                            // Blacklisted or unsellable items stop here, before any price is
                            // computed. This still counts as a success, because the query itself
                            // worked.
                            if (!PriceRegistry.isSellable(held.getItem())) {
                                ctx.getSource().sendSuccess(() -> Component.literal(held.getHoverName().getString() + " is unsellable / blacklisted."), false);
                                return 1;
                            }
                            long buy = PriceRegistry.getBuyPrice(held.getItem());
                            // The unit price and the stack price are both taken from the held
                            // ItemStack, not just its Item. The stack price covers the whole held
                            // count, which the message prints next to it.
                            long unitSell = PriceRegistry.getUnitSellPrice(held);
                            long stackSell = PriceRegistry.getStackSellPrice(held);
                            // Sell-only items show a text label instead of a number, which is why
                            // Buy uses %s in the format while the sell fields use %d.
                            String buyText = PriceRegistry.isOrderable(held.getItem()) ? String.valueOf(buy) : "Not orderable (sell-only)";
                            ctx.getSource().sendSuccess(() -> Component.literal(String.format(
                                    "%s (%s): Buy=%s | Sell=%d/ea | Stack(%dx)=%d",
                                    held.getHoverName().getString(),
                                    PriceRegistry.getItemId(held.getItem()),
                                    buyText,
                                    unitSell,
                                    held.getCount(),
                                    stackSell
                            )), false);
                            return 1;
                        }))
                .then(Commands.literal("reroll")
                        .requires(Commands.hasPermission(Commands.LEVEL_GAMEMASTERS))
                        .executes(ctx -> {
                            // Regenerates the weekly deals on demand. The operator feedback below
                            // is broadcast, as with the other admin commands.
                            WeeklyOfferManager.forceReroll(ctx.getSource().getServer());
                            ctx.getSource().sendSuccess(() -> Component.literal("Rerolled MC Express Weekly Deals."), true);
                            return 1;
                        })));
    }
}
