/*
 * Stand-in for Brigadier's ArgumentType in this project's example host: turns the text at the
 * reader's cursor into a value, leaving the cursor just past what it consumed.
 */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {

    T parse(StringReader reader) throws CommandSyntaxException;
}
