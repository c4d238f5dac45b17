/*
 * Stand-in for Brigadier's LongArgumentType in this project's example host: a whole number with a
 * lower bound, so commands such as "add" can rely on the bound instead of checking it themselves.
 */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class LongArgumentType implements ArgumentType<Long> {

    private final long minimum;

    private LongArgumentType(long minimum) {
        this.minimum = minimum;
    }

    public static LongArgumentType longArg(long min) {
        return new LongArgumentType(min);
    }

    public static long getLong(CommandContext<?> context, String name) {
        return context.getArgument(name, Long.class);
    }

    @Override
    public Long parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        long value = reader.readLong();
        if (value < minimum) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Long must not be less than " + minimum + ", found " + value);
        }
        return value;
    }
}
