/*
 * Stand-in for Brigadier's LiteralArgumentBuilder in this project's example host: builds a node
 * that matches one fixed word.
 */
package com.mojang.brigadier.builder;

import com.mojang.brigadier.tree.CommandNode;

public class LiteralArgumentBuilder<S> extends ArgumentBuilder<S, LiteralArgumentBuilder<S>> {

    private final String literal;

    private LiteralArgumentBuilder(String literal) {
        this.literal = literal;
    }

    public static <S> LiteralArgumentBuilder<S> literal(String name) {
        return new LiteralArgumentBuilder<>(name);
    }

    @Override
    public CommandNode<S> build() {
        return buildNode(literal, null);
    }
}
