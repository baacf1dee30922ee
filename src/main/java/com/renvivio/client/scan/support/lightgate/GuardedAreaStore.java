package com.renvivio.client.scan.support.lightgate;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvivio.client.config.ConfigManager;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Guarded chunk areas, kept per world and dimension: inside them no chunk is flagged. Each world
 * has one file under the config folder, written in the background.
 */
@Environment(EnvType.CLIENT)
public final class GuardedAreaStore {
    private static final Logger LOGGER = LoggerFactory.getLogger("21KID");
    private static final GuardedAreaStore INSTANCE = new GuardedAreaStore();
    private static final long AUTOSAVE_MS = 30_000L;
    private static final long WAIT_SECONDS = 5L;

    private final ExecutorService writer = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "21KID Guarded Areas");
        thread.setDaemon(true);
        return thread;
    });
    /** Per world key, the guarded chunks per dimension; a world is read from its file once. */
    private final Map<String, Map<String, LongOpenHashSet>> worlds = new HashMap<>();
    private String worldKey;
    private LongOpenHashSet current;
    private boolean dirty;
    private long dirtySince;

    GuardedAreaStore() {}

    public static GuardedAreaStore get() {
        return INSTANCE;
    }

    /** A file-safe key for a singleplayer world, from its save folder name. */
    public static String singleplayerKey(String saveFolderName) {
        return "sp-" + safe(saveFolderName);
    }

    /** A file-safe key for a server, from its address; {@code null} when the address is unknown. */
    public static String serverKey(String addressOrNull) {
        return "mp-" + safe(addressOrNull == null ? "unknown" : addressOrNull.toLowerCase(Locale.ROOT));
    }

    private static String safe(String name) {
        return name.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    /** Selects the world and dimension whose areas apply; {@code (null, null)} selects none. */
    public void select(String worldKey, String dimensionId) {
        if (worldKey == null || dimensionId == null) {
            this.worldKey = null;
            current = null;
            return;
        }
        this.worldKey = worldKey;
        current = worlds.computeIfAbsent(worldKey, this::read).computeIfAbsent(dimensionId, id -> new LongOpenHashSet());
    }

    /**
     * Whether a chunk may be flagged. Inside a guarded area it may not; a chunk flagged for the first
     * time next to a guarded one is taken into the area, since the player's own digging spreads there.
     */
    public boolean flagAllowed(long chunkKey, boolean wasFlagged) {
        if (current == null) {
            return true;
        }
        if (current.contains(chunkKey)) {
            return false;
        }
        if (wasFlagged) {
            return true;
        }
        int cx = class_1923.method_8325(chunkKey);
        int cz = class_1923.method_8332(chunkKey);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if (current.contains(class_1923.method_8331(cx + dx, cz + dz))) {
                    protect(chunkKey);
                    return false;
                }
            }
        }
        return true;
    }

    /** Adds a chunk to the guarded area of the selected world and dimension. */
    void protect(long chunkKey) {
        if (current != null && current.add(chunkKey) && !dirty) {
            dirty = true;
            dirtySince = System.currentTimeMillis();
        }
    }

    /** Writes pending changes once they are older than the autosave interval. */
    public void tickAutosave() {
        if (dirty && System.currentTimeMillis() - dirtySince >= AUTOSAVE_MS) {
            flush();
        }
    }

    /** Hands pending changes of the selected world to the background writer. */
    public void flush() {
        if (!dirty || worldKey == null) {
            return;
        }
        dirty = false;
        JsonObject root = new JsonObject();
        for (Map.Entry<String, LongOpenHashSet> dimension : worlds.get(worldKey).entrySet()) {
            JsonArray chunks = new JsonArray();
            for (long key : dimension.getValue()) {
                chunks.add(key);
            }
            root.add(dimension.getKey(), chunks);
        }
        String text = root.toString();
        Path file = file(worldKey);
        writer.execute(() -> write(file, text));
    }

    /** Flushes and waits for the background writer, for client stop. */
    public void flushAndWait() {
        flush();
        try {
            writer.submit(() -> {}).get(WAIT_SECONDS, TimeUnit.SECONDS);
        } catch (Exception e) {
            LOGGER.warn("Guarded areas were not written in time", e);
        }
    }

    private static Path file(String worldKey) {
        return ConfigManager.dir().resolve("guarded-areas").resolve(worldKey + ".json");
    }

    private static void write(Path file, String text) {
        try {
            Files.createDirectories(file.getParent());
            Path tmp = file.resolveSibling(file.getFileName() + ".tmp");
            Files.writeString(tmp, text, StandardCharsets.UTF_8);
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException e) {
            LOGGER.warn("Could not write guarded areas to {}", file, e);
        }
    }

    private Map<String, LongOpenHashSet> read(String worldKey) {
        Map<String, LongOpenHashSet> dimensions = new HashMap<>();
        Path file = file(worldKey);
        if (!Files.exists(file)) {
            return dimensions;
        }
        try {
            JsonObject root = JsonParser.parseString(Files.readString(file, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> dimension : root.entrySet()) {
                LongOpenHashSet chunks = new LongOpenHashSet();
                for (JsonElement key : dimension.getValue().getAsJsonArray()) {
                    chunks.add(key.getAsLong());
                }
                dimensions.put(dimension.getKey(), chunks);
            }
        } catch (Exception e) {
            LOGGER.warn("Could not read guarded areas from {}", file, e);
        }
        return dimensions;
    }
}
