/*
 * Stand-in for Fabric API's ServerLifecycleEvents in the example host: server started, and a data
 * pack reload finished (the resource manager is not modelled: the host passes null).
 */
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    public static final Event<ServerStarted> SERVER_STARTED = new Event<>(listeners -> server -> listeners.forEach(l -> l.onServerStarted(server)));
    public static final Event<EndDataPackReload> END_DATA_PACK_RELOAD = new Event<>(listeners -> (server, resourceManager, success) ->
            listeners.forEach(l -> l.endDataPackReload(server, resourceManager, success)));

    private ServerLifecycleEvents() {
    }

    public interface ServerStarted {
        void onServerStarted(MinecraftServer server);
    }

    public interface EndDataPackReload {
        void endDataPackReload(MinecraftServer server, Object resourceManager, boolean success);
    }
}
