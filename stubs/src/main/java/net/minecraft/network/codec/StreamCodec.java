/*
 * Stand-in for the game's StreamCodec in the example host: writes a value into a byte buffer and
 * reads it back, field by field in the order given.
 */
package net.minecraft.network.codec;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

public interface StreamCodec<B, V> {

    V decode(B buf);

    void encode(B buf, V value);

    static <B, V> StreamCodec<B, V> of(BiConsumer<B, V> encoder, Function<B, V> decoder) {
        return new StreamCodec<>() {
            @Override
            public V decode(B buf) {
                return decoder.apply(buf);
            }

            @Override
            public void encode(B buf, V value) {
                encoder.accept(buf, value);
            }
        };
    }

    /** Writes nothing and always reads the one value. */
    static <B, V> StreamCodec<B, V> unit(V value) {
        // The value passed to encode is ignored in this stub, whereas the game's unit throws
        // IllegalStateException when asked to encode anything but the given value.
        return of((buf, ignored) -> { }, buf -> value);
    }

    static <B, C, T1> StreamCodec<B, C> composite(StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
                                                  Function<T1, C> factory) {
        return of((buf, value) -> codec1.encode(buf, getter1.apply(value)), buf -> factory.apply(codec1.decode(buf)));
    }

    static <B, C, T1, T2> StreamCodec<B, C> composite(StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
                                                      StreamCodec<? super B, T2> codec2, Function<C, T2> getter2,
                                                      BiFunction<T1, T2, C> factory) {
        return of((buf, value) -> {
            codec1.encode(buf, getter1.apply(value));
            codec2.encode(buf, getter2.apply(value));
        }, buf -> {
            T1 first = codec1.decode(buf);
            return factory.apply(first, codec2.decode(buf));
        });
    }

    static <B, C, T1, T2, T3> StreamCodec<B, C> composite(StreamCodec<? super B, T1> codec1, Function<C, T1> getter1,
                                                          StreamCodec<? super B, T2> codec2, Function<C, T2> getter2,
                                                          StreamCodec<? super B, T3> codec3, Function<C, T3> getter3,
                                                          Function3<T1, T2, T3, C> factory) {
        return of((buf, value) -> {
            codec1.encode(buf, getter1.apply(value));
            codec2.encode(buf, getter2.apply(value));
            codec3.encode(buf, getter3.apply(value));
        }, buf -> {
            T1 first = codec1.decode(buf);
            T2 second = codec2.decode(buf);
            return factory.apply(first, second, codec3.decode(buf));
        });
    }

    default <O> StreamCodec<B, O> apply(CodecOperation<B, V, O> operation) {
        return operation.apply(this);
    }

    default <O> StreamCodec<B, O> map(Function<? super V, ? extends O> to, Function<? super O, ? extends V> from) {
        return of((buf, value) -> encode(buf, from.apply(value)), buf -> to.apply(decode(buf)));
    }

    interface CodecOperation<B, S, T> {
        StreamCodec<B, T> apply(StreamCodec<B, S> codec);
    }

    interface Function3<T1, T2, T3, R> {
        R apply(T1 first, T2 second, T3 third);
    }
}
