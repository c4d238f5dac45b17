/*
 * Stand-in for the game's ServerLevel in the example host: the overworld with its clock and its
 * saved data. The clock is saved as <world>/level.json beside the data folder.
 */
package net.minecraft.server.level;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.DimensionDataStorage;

public class ServerLevel extends Level {
    private final Path levelFile;
    private final DimensionDataStorage dataStorage;
    private long clockTime;

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path worldDir) {
        super(server, dimension);
        this.levelFile = worldDir.resolve("level.json");
        this.dataStorage = new DimensionDataStorage(worldDir.resolve("data"));
        try {
            if (Files.exists(levelFile)) {
                clockTime = JsonParser.parseString(Files.readString(levelFile)).getAsJsonObject().get("time").getAsLong();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public long getClockTime() {
        return clockTime;
    }

    public void setClockTime(long time) {
        clockTime = time;
    }

    /**
     * Writes the saved data and then the clock. The game's save takes a progress listener and
     * flags, and it saves chunks as well.
     */
    public void save() {
        dataStorage.saveAll();
        JsonObject level = new JsonObject();
        level.addProperty("time", clockTime);
        try {
            Files.createDirectories(levelFile.getParent());
            Files.writeString(levelFile, level.toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
