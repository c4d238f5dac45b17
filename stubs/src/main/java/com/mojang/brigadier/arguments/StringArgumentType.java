/*
 * Stand-in for Brigadier's StringArgumentType in this project's example host: a single word, read
 * up to the next space, for names such as players and items.
 */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class StringArgumentType implements ArgumentType<String> {

    private StringArgumentType() {
    }

    public static StringArgumentType word() {
        return new StringArgumentType();
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        String word = reader.readUnquotedString();
        // An empty word means the line ended or had two spaces in a row, so nothing was given.
        if (word.isEmpty()) {
            throw new CommandSyntaxException("Expected string");
        }
        return word;
    }
}
