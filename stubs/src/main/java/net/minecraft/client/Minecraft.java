/*
 * Stand-in for the game's Minecraft client in the example host: an integrated client whose level
 * and player are views of the host's server.
 */
package net.minecraft.client;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.thread.BlockableEventLoop;
import net.minecraft.world.entity.player.Player;

public class Minecraft extends BlockableEventLoop {
    private static Minecraft instance;

    public final Gui gui = new Gui();
    public ClientLevel level;
    public Player player;
    private MinecraftServer singleplayerServer;

    public Minecraft() {
        instance = this;
    }

    public static Minecraft getInstance() {
        return instance;
    }

    /** Joins the integrated server as the given player, sharing its inventory. */
    public void joinSingleplayer(MinecraftServer server, Player serverPlayer) {
        singleplayerServer = server;
        level = new ClientLevel(server);
        player = new Player(serverPlayer.getUUID(), serverPlayer.getScoreboardName(), serverPlayer.getInventory());
    }

    public MinecraftServer getSingleplayerServer() {
        return singleplayerServer;
    }
}
