/*
 * Stand-in for Fabric API's PayloadTypeRegistry in the example host: the codec of each payload
 * type, one registry per direction.
 */
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class PayloadTypeRegistry<B> {
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> SERVERBOUND = new PayloadTypeRegistry<>();
    private static final PayloadTypeRegistry<RegistryFriendlyByteBuf> CLIENTBOUND = new PayloadTypeRegistry<>();

    private final Map<CustomPacketPayload.Type<?>, StreamCodec<? super B, ?>> codecs = new HashMap<>();

    private PayloadTypeRegistry() {
    }

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> serverboundPlay() {
        return SERVERBOUND;
    }

    public static PayloadTypeRegistry<RegistryFriendlyByteBuf> clientboundPlay() {
        return CLIENTBOUND;
    }

    public <T extends CustomPacketPayload> void register(CustomPacketPayload.Type<T> type, StreamCodec<? super B, T> codec) {
        codecs.put(type, codec);
    }

    /** Sends a payload across as the wire would: encoded with its type's codec, then decoded anew. */
    @SuppressWarnings("unchecked")
    static <T extends CustomPacketPayload> T transfer(PayloadTypeRegistry<RegistryFriendlyByteBuf> registry, T payload) {
        StreamCodec<RegistryFriendlyByteBuf, T> codec = (StreamCodec<RegistryFriendlyByteBuf, T>) registry.codecs.get(payload.type());
        if (codec == null) {
            throw new IllegalStateException("Payload type " + payload.type().id() + " is not registered");
        }
        RegistryFriendlyByteBuf buf = new RegistryFriendlyByteBuf();
        codec.encode(buf, payload);
        return codec.decode(buf);
    }
}
