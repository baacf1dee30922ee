package com.renvivio.client.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvivio.client.Kid21Client;
import com.renvivio.client.gui.GuiTheme;
import com.renvivio.client.module.ModuleManager;
import com.renvivio.client.module.engine.EngineModule;
import com.renvivio.client.module.setting.Setting;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.fabricmc.loader.api.FabricLoader;

/**
 * Persists module states, settings and the GUI theme to config.json. Loading
 * ignores keys it does not know and reads only keys that exist, so absent
 * fields keep their defaults.
 */
public final class ConfigManager {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static boolean dirty;
    private static long dirtySince;
    private static boolean loading;

    private ConfigManager() {}

    public static Path dir() {
        return FabricLoader.getInstance().getConfigDir().resolve("21kid");
    }

    private static Path file() {
        return dir().resolve("config.json");
    }

    /** Mark the config dirty; saved at most once per second. Ignored while loading. */
    public static void markDirty() {
        // Setters run by fromJson and setEnabledSilently may call markDirty; ignoring those calls
        // keeps a half-applied config from being scheduled for saving.
        if (loading) return;
        // The window starts at the first change and is not pushed back by later ones. Changes at 0
        // ms and 900 ms are saved together on the first tick after 1000 ms.
        if (!dirty) dirtySince = System.currentTimeMillis();
        dirty = true;
    }

    /** Flush a dirty config after the short debounce window (called from the client tick). */
    public static void tick() {
        if (dirty && System.currentTimeMillis() - dirtySince > 1000L) save();
    }

    /** Atomic write: serialize to a temp file, then move it over config.json. */
    public static synchronized void save() {
        // Cleared before writing, so a failed save is logged once instead of being retried every
        // tick until the next change.
        dirty = false;
        try {
            JsonObject root = new JsonObject();
            root.addProperty("version", "1.0.0");
            JsonObject modules = new JsonObject();
            for (com.renvivio.client.module.Module module : ModuleManager.all()) {
                JsonObject m = new JsonObject();
                // Keybind-toggleable modules persist their enabled state; always-on
                // engines persist false.
                // A facet that keeps no enabled state is saved as off, and its session-only options are left out.
                EngineModule engine = module instanceof EngineModule e ? e : null;
                m.addProperty("enabled", module.isToggleable() && module.isEnabled() && (engine == null || engine.engine().persistEnabled()));
                JsonObject settings = new JsonObject();
                for (Setting s : module.getSettings()) {
                    if (s.isPersistent() && (engine == null || engine.engine().settings().stream()
                            .noneMatch(o -> o.isSessionOnly() && o.id().equals(s.getKey())))) settings.add(s.getKey(), s.toJson());
                }
                m.add("settings", settings);
                modules.add(module.getName(), m);
            }
            root.add("modules", modules);
            root.add("theme", GuiTheme.toJson());
            Files.createDirectories(dir());
            // A reader never sees a partly written config.json. If the move cannot be atomic it
            // throws and is logged, and the old file stays.
            Path tmp = dir().resolve("config.json.tmp");
            Files.writeString(tmp, GSON.toJson(root), StandardCharsets.UTF_8);
            Files.move(tmp, file(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (IOException | RuntimeException e) {
            Kid21Client.LOGGER.error("Failed to save 21KID config", e);
        }
    }

    /**
     * Apply the file onto the (already-defaulted) module and theme state.
     * A missing file or malformed JSON leaves defaults in place. Reading must
     * not mark the config dirty.
     */
    public static synchronized void load() {
        // Returning here, before loading is set, leaves the flags untouched.
        if (!Files.exists(file())) return;
        loading = true;
        try {
            JsonElement parsed = JsonParser.parseString(Files.readString(file(), StandardCharsets.UTF_8));
            // The finally block still runs on this early return.
            if (!parsed.isJsonObject()) return;
            JsonObject root = parsed.getAsJsonObject();

            // Applied before the modules check, so a file without modules still restores the
            // theme.
            GuiTheme.fromJson(root.get("theme"));
            if (!root.has("modules")) return;
            // A non-object value throws and is caught below, which stops the load. Modules applied
            // before that keep their loaded values.
            JsonObject modules = root.getAsJsonObject("modules");
            for (com.renvivio.client.module.Module module : ModuleManager.all()) {
                if (!modules.has(module.getName())) continue;
                JsonObject m = modules.getAsJsonObject(module.getName());
                if (m.has("settings")) {
                    JsonObject settings = m.getAsJsonObject("settings");
                    for (Setting s : module.getSettings()) {
                        if (!s.isPersistent() || !settings.has(s.getKey())) continue;
                        try {
                            s.fromJson(settings.get(s.getKey()));
                        } catch (RuntimeException e) {
                            Kid21Client.LOGGER.warn("Bad value for {}.{}", module.getName(), s.getName());
                        }
                    }
                }
                if (m.has("enabled")) {
                    // Set after the settings, so the module's state changes only once its loaded
                    // settings are in place.
                    module.setEnabledSilently(m.get("enabled").getAsBoolean());
                }
            }
        } catch (IOException | RuntimeException e) {
            Kid21Client.LOGGER.error("Failed to load 21KID config, using defaults", e);
        } finally {
            loading = false;
            // This also drops any change that was pending before the load began.
            dirty = false;
        }
    }
}
