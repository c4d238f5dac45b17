/*
 * Stand-in for the game's Minecraft client in the example host: an integrated client whose level
 * and player are views of the host's server. Work handed to execute waits in a queue that the host
 * runs after each input line and each tick.
 */
package net.minecraft.client;

import java.util.ArrayDeque;
import java.util.Queue;

import net.minecraft.client.gui.Gui;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static Minecraft instance;

    public final Gui gui = new Gui();
    public ClientLevel level;
    public Player player;
    private MinecraftServer singleplayerServer;
    private final Queue<Runnable> tasks = new ArrayDeque<>();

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

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Runs the queued work; returns whether there was any. */
    public boolean runTasks() {
        boolean ran = !tasks.isEmpty();
        while (!tasks.isEmpty()) {
            tasks.poll().run();
        }
        return ran;
    }
}
