/*
 * Stand-in for Fabric API's ClientPlayNetworking in the example host: payloads from the server
 * reach the receivers registered here; payloads the client sends cross to the integrated server as
 * its player.
 */
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

public final class ClientPlayNetworking {
    private static final Map<CustomPacketPayload.Type<?>, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    private ClientPlayNetworking() {
    }

    public static <T extends CustomPacketPayload> void registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        RECEIVERS.put(type, handler);
    }

    public static void send(CustomPacketPayload payload) {
        Minecraft client = Minecraft.getInstance();
        ServerPlayNetworking.receive(client.getSingleplayerServer().getPlayerList().getPlayer(client.player.getUUID()), payload);
    }

    /** Called by the server side with a payload already decoded; a payload without receiver is dropped. */
    @SuppressWarnings("unchecked")
    public static <T extends CustomPacketPayload> void receive(T payload) {
        PlayPayloadHandler<T> handler = (PlayPayloadHandler<T>) RECEIVERS.get(payload.type());
        if (handler != null) {
            handler.receive(payload, new Context(Minecraft.getInstance()));
        }
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public record Context(Minecraft client) {
    }
}
