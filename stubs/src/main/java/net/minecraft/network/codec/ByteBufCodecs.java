/*
 * Stand-in for the game's ByteBufCodecs in the example host: var-ints and var-longs (seven bits a
 * byte, high bit set while more follow), booleans, length-prefixed UTF-8, lists and maps.
 */
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.IntFunction;

public final class ByteBufCodecs {
    public static final StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(ByteBufCodecs::writeVarLong, ByteBufCodecs::readVarLong);
    /**
     * VAR_INT goes through VAR_LONG in this stub, so a negative int takes ten bytes where the
     * game's VarInt writes five, and reading has no limit where the game throws after five bytes.
     */
    public static final StreamCodec<ByteBuf, Integer> VAR_INT = VAR_LONG.map(Long::intValue, Integer::longValue);
    public static final StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    /**
     * No length limit is checked here, unlike the game's STRING_UTF8, which rejects overlong
     * strings.
     */
    public static final StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of((buf, text) -> {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        VAR_INT.encode(buf, bytes.length);
        buf.writeBytes(bytes);
    }, buf -> {
        byte[] bytes = new byte[VAR_INT.decode(buf)];
        buf.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    });

    private ByteBufCodecs() {
    }

    public static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list() {
        return element -> StreamCodec.of((buf, values) -> {
            VAR_INT.encode(buf, values.size());
            values.forEach(value -> element.encode(buf, value));
        }, buf -> {
            int size = VAR_INT.decode(buf);
            List<V> values = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                values.add(element.decode(buf));
            }
            return values;
        });
    }

    public static <B extends ByteBuf, K, V, M extends Map<K, V>> StreamCodec<B, M> map(
            IntFunction<? extends M> factory, StreamCodec<? super B, K> keyCodec, StreamCodec<? super B, V> valueCodec) {
        return StreamCodec.of((buf, map) -> {
            VAR_INT.encode(buf, map.size());
            map.forEach((key, value) -> {
                keyCodec.encode(buf, key);
                valueCodec.encode(buf, value);
            });
        }, buf -> {
            int size = VAR_INT.decode(buf);
            M map = factory.apply(size);
            for (int i = 0; i < size; i++) {
                K key = keyCodec.decode(buf);
                map.put(key, valueCodec.decode(buf));
            }
            return map;
        });
    }

    private static void writeVarLong(ByteBuf buf, Long value) {
        long rest = value;
        while ((rest & ~0x7FL) != 0) {
            buf.writeByte((int) (rest & 0x7F) | 0x80);
            rest >>>= 7;
        }
        buf.writeByte((int) rest);
    }

    private static Long readVarLong(ByteBuf buf) {
        long value = 0;
        for (int shift = 0; ; shift += 7) {
            byte next = buf.readByte();
            value |= (long) (next & 0x7F) << shift;
            if ((next & 0x80) == 0) {
                return value;
            }
        }
    }
}
