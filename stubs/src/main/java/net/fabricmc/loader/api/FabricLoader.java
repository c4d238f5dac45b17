/*
 * Stand-in for Fabric Loader's FabricLoader in the example host: the config folder lies in the
 * host's run folder, which the host sets before any mod class loads.
 */
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private Path gameDir = Path.of("run");

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir;
    }

    public Path getConfigDir() {
        return gameDir.resolve("config");
    }
}
