// Stand-in for Fabric Loader's FabricLoader: gives the config folder under the game folder.
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {}

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** config/ under the game folder: the system property fabric.gameDir, or the working directory. */
    public Path getConfigDir() {
        return Path.of(System.getProperty("fabric.gameDir", "")).toAbsolutePath().resolve("config");
    }
}
