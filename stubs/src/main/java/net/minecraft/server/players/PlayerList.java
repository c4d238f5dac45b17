/*
 * Stand-in for the game's PlayerList in the example host: the players online.
 */
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public class PlayerList {
    private final List<ServerPlayer> players = new ArrayList<>();

    /**
     * Only adds the player to the list. The game's version also takes a connection and sends the
     * join packets.
     */
    public void placeNewPlayer(ServerPlayer player) {
        players.add(player);
    }

    public List<ServerPlayer> getPlayers() {
        return players;
    }

    public ServerPlayer getPlayer(UUID uuid) {
        return players.stream().filter(player -> player.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(player -> player.getScoreboardName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }
}
