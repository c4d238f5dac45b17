/*
 * Stand-in for Brigadier's CommandDispatcher in this project's example host: holds the command
 * tree and runs a typed line against it. execute really parses, one space-separated word at a
 * time, so wrong input fails the way a player would see it fail.
 */
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.LinkedHashMap;
import java.util.Map;

public class CommandDispatcher<S> {

    private static final String UNKNOWN = "Unknown or incomplete command";

    private final CommandNode<S> root = new CommandNode<>("", null, null, source -> true);

    public CommandDispatcher() {
    }

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        return root.addChild(command.build());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new LinkedHashMap<>();
        CommandNode<S> node = root;
        while (true) {
            if (!reader.canRead()) {
                if (node.getCommand() == null) {
                    throw new CommandSyntaxException(UNKNOWN);
                }
                return node.getCommand().run(new CommandContext<>(source, arguments));
            }
            // Every match below stops at a space or the end, so past the root the next character
            // is the separator.
            if (node != root) {
                reader.skip();
            }
            node = matchChild(node, reader, source, arguments);
        }
    }

    // Finds the child that accepts the text at the cursor and leaves the cursor just past it.
    private CommandNode<S> matchChild(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments)
            throws CommandSyntaxException {
        int start = reader.getCursor();
        String word = reader.readUnquotedString();
        // Literals go first, so a fixed word is never swallowed by an argument that would also
        // accept it.
        for (CommandNode<S> child : node.getChildren()) {
            if (child.getType() == null && child.canUse(source) && child.getName().equals(word)) {
                return child;
            }
        }
        CommandSyntaxException argumentError = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (child.getType() == null || !child.canUse(source)) {
                continue;
            }
            reader.setCursor(start);
            try {
                Object value = child.getType().parse(reader);
                if (!reader.canRead() || reader.peek() == ' ') {
                    arguments.put(child.getName(), value);
                    return child;
                }
            } catch (CommandSyntaxException e) {
                // Kept so a value that is present but wrong, such as an amount below the minimum,
                // is reported as such rather than as an unknown command.
                if (argumentError == null) {
                    argumentError = e;
                }
            }
        }
        if (argumentError != null) {
            throw argumentError;
        }
        throw new CommandSyntaxException(UNKNOWN);
    }
}
