/*
 * Stand-in for DataFixerUpper's RecordCodecBuilder in this project's example host. It builds a
 * Codec that stores a record as one JSON object: each builder is a named field plus the getter
 * that reads it, and the group's apply function rebuilds the record from the decoded fields.
 * The function interfaces are nested here rather than in their own files, since callers only pass
 * constructor references and lambdas and never name them.
 */
package com.mojang.serialization.codecs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.Function;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> field;
    private final Function<O, F> getter;

    // Public because MapCodec.forGetter, in the parent package, is what makes these.
    public RecordCodecBuilder(MapCodec<F> field, Function<O, F> getter) {
        this.field = field;
        this.getter = getter;
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends Codec<O>> builder) {
        return builder.apply(new Instance<>());
    }

    /** Only carries the record type O, so group and apply can infer it from the create call. */
    public static final class Instance<O> {
        private Instance() {
        }

        public <T1, T2, T3> P3<O, T1, T2, T3> group(RecordCodecBuilder<O, T1> b1, RecordCodecBuilder<O, T2> b2,
                RecordCodecBuilder<O, T3> b3) {
            return new P3<>(List.of(b1, b2, b3));
        }

        public <T1, T2, T3, T4, T5> P5<O, T1, T2, T3, T4, T5> group(RecordCodecBuilder<O, T1> b1,
                RecordCodecBuilder<O, T2> b2, RecordCodecBuilder<O, T3> b3, RecordCodecBuilder<O, T4> b4,
                RecordCodecBuilder<O, T5> b5) {
            return new P5<>(List.of(b1, b2, b3, b4, b5));
        }

        public <T1, T2, T3, T4, T5, T6, T7> P7<O, T1, T2, T3, T4, T5, T6, T7> group(RecordCodecBuilder<O, T1> b1,
                RecordCodecBuilder<O, T2> b2, RecordCodecBuilder<O, T3> b3, RecordCodecBuilder<O, T4> b4,
                RecordCodecBuilder<O, T5> b5, RecordCodecBuilder<O, T6> b6, RecordCodecBuilder<O, T7> b7) {
            return new P7<>(List.of(b1, b2, b3, b4, b5, b6, b7));
        }

        public <T1, T2, T3, T4, T5, T6, T7, T8> P8<O, T1, T2, T3, T4, T5, T6, T7, T8> group(
                RecordCodecBuilder<O, T1> b1, RecordCodecBuilder<O, T2> b2, RecordCodecBuilder<O, T3> b3,
                RecordCodecBuilder<O, T4> b4, RecordCodecBuilder<O, T5> b5, RecordCodecBuilder<O, T6> b6,
                RecordCodecBuilder<O, T7> b7, RecordCodecBuilder<O, T8> b8) {
            return new P8<>(List.of(b1, b2, b3, b4, b5, b6, b7, b8));
        }
    }

    // The products keep the field types only in their type parameters; the casts in apply are
    // safe because each slot was decoded by the builder declared with that same type.

    public static final class P3<O, T1, T2, T3> {
        private final List<RecordCodecBuilder<O, ?>> fields;

        private P3(List<RecordCodecBuilder<O, ?>> fields) {
            this.fields = fields;
        }

        @SuppressWarnings("unchecked")
        public Codec<O> apply(Instance<O> instance, Function3<T1, T2, T3, O> function) {
            return build(fields, v -> function.apply((T1) v[0], (T2) v[1], (T3) v[2]));
        }
    }

    public static final class P5<O, T1, T2, T3, T4, T5> {
        private final List<RecordCodecBuilder<O, ?>> fields;

        private P5(List<RecordCodecBuilder<O, ?>> fields) {
            this.fields = fields;
        }

        @SuppressWarnings("unchecked")
        public Codec<O> apply(Instance<O> instance, Function5<T1, T2, T3, T4, T5, O> function) {
            return build(fields, v -> function.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4]));
        }
    }

    public static final class P7<O, T1, T2, T3, T4, T5, T6, T7> {
        private final List<RecordCodecBuilder<O, ?>> fields;

        private P7(List<RecordCodecBuilder<O, ?>> fields) {
            this.fields = fields;
        }

        @SuppressWarnings("unchecked")
        public Codec<O> apply(Instance<O> instance, Function7<T1, T2, T3, T4, T5, T6, T7, O> function) {
            return build(fields, v -> function.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4],
                    (T6) v[5], (T7) v[6]));
        }
    }

    public static final class P8<O, T1, T2, T3, T4, T5, T6, T7, T8> {
        private final List<RecordCodecBuilder<O, ?>> fields;

        private P8(List<RecordCodecBuilder<O, ?>> fields) {
            this.fields = fields;
        }

        @SuppressWarnings("unchecked")
        public Codec<O> apply(Instance<O> instance, Function8<T1, T2, T3, T4, T5, T6, T7, T8, O> function) {
            return build(fields, v -> function.apply((T1) v[0], (T2) v[1], (T3) v[2], (T4) v[3], (T5) v[4],
                    (T6) v[5], (T7) v[6], (T8) v[7]));
        }
    }

    @FunctionalInterface
    public interface Function3<T1, T2, T3, R> {
        R apply(T1 t1, T2 t2, T3 t3);
    }

    @FunctionalInterface
    public interface Function5<T1, T2, T3, T4, T5, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5);
    }

    @FunctionalInterface
    public interface Function7<T1, T2, T3, T4, T5, T6, T7, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7);
    }

    @FunctionalInterface
    public interface Function8<T1, T2, T3, T4, T5, T6, T7, T8, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4, T5 t5, T6 t6, T7 t7, T8 t8);
    }

    private void encodeInto(O value, JsonObject object) {
        field.encode(getter.apply(value), object);
    }

    private static <O> Codec<O> build(List<RecordCodecBuilder<O, ?>> fields, Function<Object[], O> constructor) {
        return new Codec<>() {
            @Override
            public JsonElement encode(O value) {
                JsonObject object = new JsonObject();
                for (RecordCodecBuilder<O, ?> builder : fields) {
                    builder.encodeInto(value, object);
                }
                return object;
            }

            @Override
            public O decode(JsonElement json) {
                if (!(json instanceof JsonObject object)) {
                    throw new IllegalArgumentException("expected an object, got " + (json == null ? "nothing" : json));
                }
                Object[] values = new Object[fields.size()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = fields.get(i).field.decode(object);
                }
                return constructor.apply(values);
            }
        };
    }
}
