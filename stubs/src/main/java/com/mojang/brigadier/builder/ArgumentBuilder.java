/*
 * Stand-in for Brigadier's ArgumentBuilder in this project's example host: the fluent part shared
 * by literal and argument builders. Children are kept as builders and built only in build(), so a
 * child can still be configured after it was passed to then().
 */
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.tree.CommandNode;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {

    private final List<ArgumentBuilder<S, ?>> arguments = new ArrayList<>();
    private Command<S> command;
    private Predicate<S> requirement = source -> true;

    public T then(ArgumentBuilder<S, ?> argument) {
        arguments.add(argument);
        return self();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return self();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return self();
    }

    public abstract CommandNode<S> build();

    // Shared by the subclasses' build(): they supply what kind of node it is, this adds the rest.
    CommandNode<S> buildNode(String name, ArgumentType<?> type) {
        CommandNode<S> node = new CommandNode<>(name, type, command, requirement);
        for (ArgumentBuilder<S, ?> argument : arguments) {
            node.addChild(argument.build());
        }
        return node;
    }

    // Every subclass binds T to itself, so this cast always holds.
    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }
}
