/*
 * Stand-in for Fabric API's ServerPlayNetworking in the example host: payloads from the client
 * reach the receivers registered here; payloads sent to a player cross to the client's receivers.
 */
package net.fabricmc.fabric.api.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class ServerPlayNetworking {
    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ServerPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        RECEIVERS.put(type, handler);
    }

    public static void send(ServerPlayer player, CustomPacketPayload payload) {
        ClientPlayNetworking.receive(PayloadTypeRegistry.transfer(PayloadTypeRegistry.clientboundPlay(), payload));
    }

    /** Called by the client side with a payload the client sent; a payload without receiver is dropped. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void receive(ServerPlayer player, T payload) {
        T copy = PayloadTypeRegistry.transfer(PayloadTypeRegistry.serverboundPlay(), payload);
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(copy.type());
        if (handler != null) {
            handler.receive(copy, new Context(player.level().getServer(), player));
        }
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(MinecraftServer server, ServerPlayer player) {
    }
}
