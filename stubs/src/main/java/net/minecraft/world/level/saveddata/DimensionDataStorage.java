/*
 * Stand-in for the game's DimensionDataStorage in the example host: each SavedData lives in
 * <world>/data/<namespace>/<path>.json, loaded through its type's codec on first use and written
 * back by saveAll when dirty.
 */
package net.minecraft.world.level.saveddata;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

public class DimensionDataStorage {
    private final Path dataDir;
    private final Map<SavedDataType<?>, SavedData> loaded = new HashMap<>();

    public DimensionDataStorage(Path dataDir) {
        this.dataDir = dataDir;
    }

    @SuppressWarnings("unchecked")
    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        return (T) loaded.computeIfAbsent(type, key -> {
            Path file = file(type);
            if (!Files.exists(file)) {
                return type.constructor().get();
            }
            try {
                // The stored JSON goes straight to the codec and the type's dataFixType is
                // ignored; the game runs saved data through its data fixer first.
                return type.codec().decode(JsonParser.parseString(Files.readString(file)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    @SuppressWarnings("unchecked")
    public void saveAll() {
        loaded.forEach((type, data) -> {
            if (data.isDirty()) {
                write((SavedDataType<SavedData>) type, data);
                data.setDirty(false);
            }
        });
    }

    private <T extends SavedData> void write(SavedDataType<T> type, T data) {
        try {
            Path file = file(type);
            Files.createDirectories(file.getParent());
            // The game writes compressed NBT .dat files instead.
            Files.writeString(file, new GsonBuilder().setPrettyPrinting().create().toJson(type.codec().encode(data)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Path file(SavedDataType<?> type) {
        return dataDir.resolve(type.id().getNamespace()).resolve(type.id().getPath() + ".json");
    }
}
