/*
 * Stand-in for Brigadier's CommandNode in this project's example host: one class serves as the
 * root, a literal word, or an argument. A node with no argument type is a literal (or the root),
 * matched by its name; a node with a type is matched by parsing. Children keep insertion order.
 */
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

public class CommandNode<S> {

    private final String name;
    private final ArgumentType<?> type;
    private final Predicate<S> requirement;
    private Command<S> command;
    private final Map<String, CommandNode<S>> children = new LinkedHashMap<>();

    public CommandNode(String name, ArgumentType<?> type, Command<S> command, Predicate<S> requirement) {
        this.name = name;
        this.type = type;
        this.command = command;
        this.requirement = requirement;
    }

    public String getName() {
        return name;
    }

    // Null for the root and for literals.
    public ArgumentType<?> getType() {
        return type;
    }

    public Command<S> getCommand() {
        return command;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public Collection<CommandNode<S>> getChildren() {
        return Collections.unmodifiableCollection(children.values());
    }

    // A child whose name is already present is merged into the existing one rather than replacing
    // it, so a second registration of the same command extends the first. Returns the node that
    // is now in the tree.
    public CommandNode<S> addChild(CommandNode<S> child) {
        CommandNode<S> existing = children.get(child.name);
        if (existing == null) {
            children.put(child.name, child);
            return child;
        }
        if (child.command != null) {
            existing.command = child.command;
        }
        for (CommandNode<S> grandchild : child.children.values()) {
            existing.addChild(grandchild);
        }
        return existing;
    }
}
