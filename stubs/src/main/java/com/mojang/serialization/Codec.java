/*
 * Stand-in for DataFixerUpper's Codec in this project's example host. A Codec turns a value into a
 * Gson JsonElement and back; decode throws IllegalArgumentException naming what was wrong, so a bad
 * save file fails loudly instead of loading half a state.
 */
package com.mojang.serialization;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import java.util.function.Supplier;

public interface Codec<A> {

    JsonElement encode(A value);

    A decode(JsonElement json);

    Codec<Long> LONG = of(JsonPrimitive::new, json -> whole(json, "a long", BigDecimal::longValueExact));

    Codec<Integer> INT = of(JsonPrimitive::new, json -> whole(json, "an int", BigDecimal::intValueExact));

    Codec<String> STRING = of(JsonPrimitive::new, json -> {
        if (json instanceof JsonPrimitive primitive && primitive.isString()) {
            return primitive.getAsString();
        }
        throw mismatch("a string", json);
    });

    /**
     * JSON object keys are always strings, so the key codec has to encode to a JSON string; the
     * decoded map is a HashMap so callers may change it.
     */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return of(map -> {
            JsonObject object = new JsonObject();
            map.forEach((key, value) -> {
                JsonElement encodedKey = keyCodec.encode(key);
                if (!(encodedKey instanceof JsonPrimitive primitive && primitive.isString())) {
                    throw new IllegalArgumentException("map key " + key + " must encode to a JSON string, got " + encodedKey);
                }
                object.add(primitive.getAsString(), elementCodec.encode(value));
            });
            return object;
        }, json -> {
            if (!(json instanceof JsonObject object)) {
                throw mismatch("an object", json);
            }
            Map<K, V> map = new HashMap<>();
            for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
                String where = "key '" + entry.getKey() + "'";
                K key = within(where, () -> keyCodec.decode(new JsonPrimitive(entry.getKey())));
                V value = within(where, () -> elementCodec.decode(entry.getValue()));
                // Two spellings of one key (say a UUID in upper and lower case) would silently drop an entry.
                if (map.put(key, value) != null) {
                    throw new IllegalArgumentException(where + ": duplicate of an earlier key");
                }
            }
            return map;
        });
    }

    /** A JSON array; the decoded list is an ArrayList so callers may change it. */
    default Codec<List<A>> listOf() {
        return of(list -> {
            JsonArray array = new JsonArray();
            list.forEach(element -> array.add(encode(element)));
            return array;
        }, json -> {
            if (!(json instanceof JsonArray array)) {
                throw mismatch("an array", json);
            }
            List<A> list = new ArrayList<>(array.size());
            for (int i = 0; i < array.size(); i++) {
                JsonElement element = array.get(i);
                list.add(within("element " + i, () -> decode(element)));
            }
            return list;
        });
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(value -> encode(from.apply(value)), json -> {
            A decoded = decode(json);
            // A parse function such as UUID.fromString throws its own exception; say which input caused it.
            try {
                return to.apply(decoded);
            } catch (RuntimeException e) {
                throw new IllegalArgumentException("cannot convert " + json + ": " + e.getMessage(), e);
            }
        });
    }

    default MapCodec<A> fieldOf(String name) {
        return new MapCodec<>(name, this, false, null);
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return new MapCodec<>(name, this, true, Objects.requireNonNull(defaultValue, "defaultValue"));
    }

    /**
     * Reads a JSON number through BigDecimal so a fraction or an out-of-range value fails instead of
     * being silently truncated.
     */
    private static <T> T whole(JsonElement json, String expected, Function<BigDecimal, T> exact) {
        if (json instanceof JsonPrimitive primitive && primitive.isNumber()) {
            try {
                return exact.apply(new BigDecimal(primitive.getAsString()));
            } catch (ArithmeticException | NumberFormatException e) {
                throw new IllegalArgumentException("expected " + expected + ", got " + json);
            }
        }
        throw mismatch(expected, json);
    }

    private static IllegalArgumentException mismatch(String expected, JsonElement json) {
        return new IllegalArgumentException("expected " + expected + ", got " + (json == null ? "nothing" : json));
    }

    /** Prefixes a nested failure with where it happened, so the message reads as a path into the file. */
    private static <T> T within(String where, Supplier<T> step) {
        try {
            return step.get();
        } catch (IllegalArgumentException e) {
            throw new IllegalArgumentException(where + ": " + e.getMessage(), e);
        }
    }

    /** Builds a codec from two lambdas, since a Codec has two abstract methods and cannot be one. */
    private static <T> Codec<T> of(Function<T, JsonElement> encoder, Function<JsonElement, T> decoder) {
        return new Codec<>() {
            @Override
            public JsonElement encode(T value) {
                return encoder.apply(Objects.requireNonNull(value, "cannot encode null"));
            }

            @Override
            public T decode(JsonElement json) {
                return decoder.apply(json);
            }
        };
    }
}
