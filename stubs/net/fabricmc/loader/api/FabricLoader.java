package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.HashSet;
import java.util.Set;

/** Stand-in for Fabric Loader's FabricLoader: the config folder (system property kid21.configDir, default run/config) and loaded mod ids. */
public class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();
    /** Mod ids a run or test declares as loaded. */
    public final Set<String> loadedMods = new HashSet<>();

    public static FabricLoader getInstance() { return INSTANCE; }

    public Path getConfigDir() { return Path.of(System.getProperty("kid21.configDir", "run/config")); }

    /**
     * Only ids added to loadedMods count; nothing is discovered.
     */
    public boolean isModLoaded(String id) { return loadedMods.contains(id); }
}
