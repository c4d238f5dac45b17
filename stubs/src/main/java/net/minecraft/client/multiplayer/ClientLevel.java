/*
 * Stand-in for the game's ClientLevel in the example host: the integrated client's view of the
 * overworld, on the same clock.
 */
package net.minecraft.client.multiplayer;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ClientLevel extends Level {

    public ClientLevel(MinecraftServer server) {
        super(server, Level.OVERWORLD);
    }
}
