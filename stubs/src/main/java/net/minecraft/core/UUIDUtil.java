/*
 * Stand-in for the game's UUIDUtil in the example host: a UUID as text in saves and as two longs in
 * packets.
 */
package net.minecraft.core;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import java.util.UUID;

import net.minecraft.network.codec.StreamCodec;

public final class UUIDUtil {
    public static final Codec<UUID> STRING_CODEC = Codec.STRING.xmap(UUID::fromString, UUID::toString);
    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC = StreamCodec.of((buf, uuid) -> {
        buf.writeLong(uuid.getMostSignificantBits());
        buf.writeLong(uuid.getLeastSignificantBits());
    }, buf -> new UUID(buf.readLong(), buf.readLong()));

    private UUIDUtil() {
    }
}
