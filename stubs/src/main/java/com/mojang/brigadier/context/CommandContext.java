/*
 * Stand-in for Brigadier's CommandContext in this project's example host: what a running command
 * sees, namely the source that typed the line and the argument values parsed on the way, keyed by
 * argument node name.
 */
package com.mojang.brigadier.context;

import java.lang.invoke.MethodType;
import java.util.Map;

public class CommandContext<S> {

    private final S source;
    private final Map<String, Object> arguments;

    public CommandContext(S source, Map<String, Object> arguments) {
        this.source = source;
        this.arguments = Map.copyOf(arguments);
    }

    public S getSource() {
        return source;
    }

    public <V> V getArgument(String name, Class<V> clazz) {
        if (!arguments.containsKey(name)) {
            throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        }
        Object value = arguments.get(name);
        // Values are stored boxed, so a primitive class such as long.class is checked as its box.
        Class<?> boxed = MethodType.methodType(clazz).wrap().returnType();
        if (!boxed.isInstance(value)) {
            throw new IllegalArgumentException("Argument '" + name + "' is defined as " + value.getClass().getSimpleName()
                    + ", not " + clazz.getSimpleName());
        }
        @SuppressWarnings("unchecked")
        V result = (V) value;
        return result;
    }
}
