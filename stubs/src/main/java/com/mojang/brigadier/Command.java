/*
 * Stand-in for Brigadier's Command in this project's example host: the action a command node runs
 * once the dispatcher has parsed a whole line. The returned number is handed back to the caller of
 * CommandDispatcher.execute unchanged.
 */
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

@FunctionalInterface
public interface Command<S> {

    int run(CommandContext<S> context) throws CommandSyntaxException;
}
