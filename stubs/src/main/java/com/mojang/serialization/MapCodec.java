/*
 * Stand-in for DataFixerUpper's MapCodec in this project's example host. It is one named field of
 * a JSON object, required or with a default, and forGetter pairs it with the record accessor that
 * RecordCodecBuilder uses when encoding.
 */
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.Function;

public final class MapCodec<A> {
    private final String name;
    private final Codec<A> codec;
    private final boolean optional;
    private final A defaultValue;

    // Only Codec.fieldOf and Codec.optionalFieldOf make these, so the optional/default pair stays consistent.
    MapCodec(String name, Codec<A> codec, boolean optional, A defaultValue) {
        this.name = name;
        this.codec = codec;
        this.optional = optional;
        this.defaultValue = defaultValue;
    }

    public void encode(A value, JsonObject into) {
        // Leaving a default out keeps saves small, and decoding an absent key gives the same value back.
        if (optional && defaultValue.equals(value)) {
            return;
        }
        try {
            into.add(name, codec.encode(value));
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("field '" + name + "': " + e.getMessage(), e);
        }
    }

    public A decode(JsonObject from) {
        JsonElement json = from.get(name);
        if (json == null || json.isJsonNull()) {
            if (optional) {
                return defaultValue;
            }
            throw new IllegalArgumentException("missing required field '" + name + "'");
        }
        try {
            return codec.decode(json);
        } catch (RuntimeException e) {
            throw new IllegalArgumentException("field '" + name + "': " + e.getMessage(), e);
        }
    }

    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return new RecordCodecBuilder<>(this, getter);
    }
}
