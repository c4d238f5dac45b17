/*
 * Stand-in for the game's Identifier in the example host: a namespace and a path, "minecraft" when
 * the text names none, with the string codecs that saves and packets use.
 */
package net.minecraft.resources;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record Identifier(String getNamespace, String getPath) {
    public static final Codec<Identifier> CODEC = Codec.STRING.xmap(Identifier::parse, Identifier::toString);
    public static final StreamCodec<ByteBuf, Identifier> STREAM_CODEC = ByteBufCodecs.STRING_UTF8.map(Identifier::parse, Identifier::toString);

    public Identifier {
        if (!getNamespace.matches("[a-z0-9_.-]+") || !getPath.matches("[a-z0-9_./-]+")) {
            throw new IllegalArgumentException("Non [a-z0-9_.-] character in identifier: " + getNamespace + ":" + getPath);
        }
    }

    public static Identifier fromNamespaceAndPath(String namespace, String path) {
        return new Identifier(namespace, path);
    }

    public static Identifier withDefaultNamespace(String path) {
        return new Identifier("minecraft", path);
    }

    public static Identifier parse(String text) {
        int colon = text.indexOf(':');
        return colon < 0 ? withDefaultNamespace(text) : new Identifier(text.substring(0, colon), text.substring(colon + 1));
    }

    /** Null instead of an exception for text that is no identifier. */
    public static Identifier tryParse(String text) {
        try {
            return parse(text);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    @Override
    public String toString() {
        return getNamespace + ":" + getPath;
    }
}
