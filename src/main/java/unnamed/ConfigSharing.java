/*
 * Adds a settings module that turns the whole client config into a shareable text code or a named
 * profile file, and applies either one back. To export, it saves the in-memory settings, reads
 * config.json, strips this module's entry plus sensitive and oversized settings, then writes
 * pretty JSON to a profile or gzips, Base64-encodes and prefixes it as a code. To import, it
 * decodes or reads the JSON and merges it into the local config while keeping local sensitive
 * values. It backs up and rewrites config.json, reloads it, then replays enable-state changes.
 * Shipped presets are copied from the jar at construction, and the profile list is fixed then too.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvivio.client.Kid21Client;
import com.renvivio.client.config.ConfigManager;
import com.renvivio.client.module.Category;
import com.renvivio.client.module.Module;
import com.renvivio.client.module.ModuleManager;
import com.renvivio.client.module.setting.ActionSetting;
import com.renvivio.client.module.setting.ModeSetting;
import com.renvivio.client.module.setting.StringSetting;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.class_156;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_370;

/**
 * Config sharing and profiles: share the whole client setup as a code, paste one
 * from a friend, save/load your own named profiles, plus shipped presets. A config
 * code is a gzip+base64 string starting with {@code 21C1:}.
 *
 * <p>URL/webhook/token/password settings never travel with a code: they are
 * stripped on export, and the local values are kept on import.
 */
public final class ConfigSharing extends Module {
    /**
     * Pretty output goes to files people may open (profiles, config.json); the compact instance
     * builds config codes and measures setting sizes in sanitizeForShare.
     */
    private static final Gson prettyGson = new GsonBuilder().setPrettyPrinting().create();
    private static final Gson gson = new Gson();

    /** Profiles shipped in the jar, installed into the profiles folder on
     *  first use (never overwritten). */
    private static final String[] defaultProfiles = { "21kid", "21femboy" };

    /** The live Config Sharing module. */
    public static ConfigSharing instance;

    /**
     * Its choices are fixed when the module is built, so profiles saved later only appear after a
     * restart.
     */
    private final ModeSetting profileSetting;
    private final StringSetting newProfileNameSetting;

    public ConfigSharing() {
        super("Config Sharing", "Share your 21 Client setup as a code, paste a friend's, or save named profiles.", Category.SETTINGS, false);
        instance = this;
        // Runs before listProfiles so the shipped presets are on disk when first selected;
        // listProfiles still lists them even if this copy failed.
        installDefaultProfiles();
        String[] profiles = listProfiles();
        // Index 0 always exists because listProfiles starts with the two shipped names, so the
        // default choice is the first shipped preset.
        profileSetting = add(new ModeSetting("Profile", profiles[0], profiles));
        add(new ActionSetting("Load Selected Profile", this::loadSelectedProfile));
        add(new ActionSetting("Copy Config Code", this::copyConfigCode));
        add(new ActionSetting("Paste Config Code", this::pasteConfigCode));
        newProfileNameSetting = add(new StringSetting("New Profile Name", ""));
        add(new ActionSetting("Save As New Profile", this::saveAsNewProfile));
        add(new ActionSetting("Open Configs Folder", this::openConfigsFolder));
    }

    // ---- profiles -----------------------------------------------------------

    private static String[] listProfiles() {
        // Shipped names come first in fixed order, then folder files, deduplicated and sorted
        // case-insensitively; e.g. files b.json, A.json and 21kid.json give 21kid, 21femboy, A, b.
        List<String> names = new ArrayList<>(List.of(defaultProfiles));
        Path dir = ConfigManager.dir().resolve("profiles");
        try (Stream<Path> stream = Files.list(dir)) {
            stream.map(p -> p.getFileName().toString())
                    .filter(n -> n.endsWith(".json"))
                    .map(n -> n.substring(0, n.length() - ".json".length()))
                    .filter(n -> !names.contains(n))
                    .sorted(String.CASE_INSENSITIVE_ORDER)
                    .forEach(names::add);
        } catch (java.io.IOException ignored) {
            // no folder yet — shipped presets only
        }
        return names.toArray(new String[0]);
    }

    private static void installDefaultProfiles() {
        Path dir = ConfigManager.dir().resolve("profiles");
        for (String name : defaultProfiles) {
            Path target = dir.resolve(name + ".json");
            // An existing file is kept as is, so edits to a preset or a same-named saved profile
            // survive restarts.
            if (Files.exists(target)) continue;
            try (var in = ConfigSharing.class.getResourceAsStream("/assets/kid21client/profiles/" + name + ".json")) {
                // A resource that is not in the jar is skipped without a warning.
                if (in == null) continue;
                Files.createDirectories(dir);
                Files.write(target, in.readAllBytes());
            } catch (java.io.IOException e) {
                Kid21Client.LOGGER.warn("Couldn't install the {} profile", name, e);
            }
        }
    }

    // ---- config codes -------------------------------------------------------

    private void copyConfigCode() {
        try {
            // readCurrentConfig saves first, so the code reflects the current in-memory settings
            // rather than the last save.
            JsonObject sanitized = sanitizeForShare(readCurrentConfig());
            byte[] gzipped = gzipCompress(gson.toJson(sanitized).getBytes(StandardCharsets.UTF_8));
            // The code is UTF-8 JSON, gzipped, then standard Base64 with the version prefix; the
            // length shown in the notification includes the prefix.
            String code = "21C1:" + Base64.getEncoder().encodeToString(gzipped);
            class_310.method_1551().field_1774.method_1455(code);
            notify("Config code copied", "Paste it to a friend (" + code.length() + " characters)");
        } catch (IOException | RuntimeException e) {
            notifyError("Couldn't copy config", e);
        }
    }

    private void pasteConfigCode() {
        String clipboard = class_310.method_1551().field_1774.method_1460();
        // A null result is treated as empty, so it takes the "no code" branch; trimming tolerates
        // whitespace or newlines picked up around a copied code.
        String code = clipboard == null ? "" : clipboard.trim();
        if (!code.startsWith("21C1:")) {
            notify("No config code found", "Copy a 21 Client config code first, then press Paste");
            return;
        }
        try {
            // Malformed Base64 throws IllegalArgumentException and bad gzip data throws
            // IOException, both reported by the catch below without touching the config.
            byte[] json = gzipDecompress(Base64.getDecoder().decode(code.substring("21C1:".length())));
            JsonElement element = JsonParser.parseString(new String(json, StandardCharsets.UTF_8));
            // Only the presence of a modules key is checked here; applyConfig reads modules as an
            // object.
            if (!element.isJsonObject() || !element.getAsJsonObject().has("modules")) {
                notify("That code isn't a 21 Client config", "Ask your friend to copy it again");
                return;
            }
            applyConfig(element.getAsJsonObject());
            notify("Config pasted", "Your old config was backed up first");
        } catch (IOException | RuntimeException e) {
            notifyError("Couldn't paste that code", e);
        }
    }

    // ---- named profiles -----------------------------------------------------

    private void saveAsNewProfile() {
        // Characters other than letters, digits, space, underscore and hyphen are dropped, e.g.
        // "../My Setup!" becomes "My Setup", so the name cannot leave the profiles folder; an
        // all-invalid name becomes empty.
        String name = sanitizeProfileName(newProfileNameSetting.get());
        if (name.isEmpty()) {
            notify("Type a name first", "Fill in New Profile Name, then press Save");
            return;
        }
        try {
            // Saving under an existing name, including a shipped preset's, replaces that file.
            Path path = profilePath(name);
            Files.createDirectories(path.getParent());
            // Profiles are sanitized the same way as codes, so they carry no Config Sharing entry,
            // sensitive keys or oversized values.
            Files.writeString(path, prettyGson.toJson(sanitizeForShare(readCurrentConfig())), StandardCharsets.UTF_8);
            notify("Profile saved: " + name, "It shows in the Profile list after a restart");
        } catch (IOException | RuntimeException e) {
            notifyError("Couldn't save profile", e);
        }
    }

    private void loadSelectedProfile() {
        String name = profileSetting.get();
        Path path = profilePath(name);
        // A listed name can lack a file if its preset failed to install or the file was removed
        // after startup.
        if (!Files.exists(path)) {
            notify("Profile " + name + " is gone", "It was deleted from the profiles folder");
            return;
        }
        try {
            JsonElement element = JsonParser.parseString(Files.readString(path, StandardCharsets.UTF_8));
            // Unlike paste, only a top-level object is required here before merging.
            if (!element.isJsonObject()) throw new IllegalStateException("not a JSON object");
            applyConfig(element.getAsJsonObject());
            notify("Profile loaded: " + name, "Your old config was backed up first");
        } catch (IOException | RuntimeException e) {
            notifyError("Couldn't load profile", e);
        }
    }

    private void openConfigsFolder() {
        try {
            // Create the profiles folder so there is always one to open.
            Path dir = ConfigManager.dir().resolve("profiles");
            Files.createDirectories(dir);
            class_156.method_668().method_60932(dir);
        } catch (IOException | RuntimeException e) {
            notifyError("Couldn't open the folder", e);
        }
    }

    // ---- engine plumbing ----------------------------------------------------

    private static Path configFile() {
        return ConfigManager.dir().resolve("config.json");
    }

    /** Flush in-memory settings to disk and parse the result for editing. */
    private static JsonObject readCurrentConfig() throws IOException {
        // Saving first makes the file match memory, so callers edit the current state and not a
        // stale file.
        ConfigManager.save();
        if (!Files.exists(configFile())) return new JsonObject();
        JsonElement element = JsonParser.parseString(Files.readString(configFile(), StandardCharsets.UTF_8));
        // A missing file or non-object JSON both yield an empty object, so export and merge still
        // proceed.
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    /** Merge an imported config into the local one and apply it, leaving the
     *  local Config Sharing entry and the local URL/webhook/token/password
     *  settings untouched. The imported theme, if any, replaces the local one. */
    private static void applyConfig(JsonObject imported) throws IOException {
        // Read (which saves) before backing up, so the backup holds the settings in effect right
        // before the import.
        JsonObject localRaw = readCurrentConfig();
        backupConfig();

        // Starting from a full copy keeps every local top-level key; only modules and theme are
        // replaced below.
        JsonObject merged = localRaw.deepCopy();
        JsonObject localModules = localRaw.has("modules") ? localRaw.getAsJsonObject("modules") : new JsonObject();
        JsonObject mergedModules = new JsonObject();

        // Local entries first, so modules the import doesn't describe keep
        // their settings and their order.
        for (Map.Entry<String, JsonElement> entry : localModules.entrySet()) {
            mergedModules.add(entry.getKey(), entry.getValue());
        }
        // Imported modules missing locally are appended after the local ones; ones that exist are
        // replaced in their local position.
        JsonObject importedModules = imported.getAsJsonObject("modules");
        for (Map.Entry<String, JsonElement> entry : importedModules.entrySet()) {
            // The imported Config Sharing entry is ignored, so the local one copied above stays,
            // along with any non-object module entries.
            if (entry.getKey().equals("Config Sharing") || !entry.getValue().isJsonObject()) continue;
            JsonObject configured = entry.getValue().getAsJsonObject().deepCopy();
            JsonObject localEntry = localModules.has(entry.getKey()) && localModules.get(entry.getKey()).isJsonObject()
                    ? localModules.getAsJsonObject(entry.getKey()) : null;
            // URLs, webhooks, tokens and passwords stay local: copy the local
            // values over the imported settings.
            if (localEntry != null && localEntry.has("settings") && localEntry.get("settings").isJsonObject()) {
                JsonObject settings = configured.has("settings") && configured.get("settings").isJsonObject()
                        ? configured.getAsJsonObject("settings") : new JsonObject();
                JsonObject localSettings = localEntry.getAsJsonObject("settings");
                for (Map.Entry<String, JsonElement> localSetting : localSettings.entrySet()) {
                    if (isSensitiveKey(localSetting.getKey())) settings.add(localSetting.getKey(), localSetting.getValue());
                }
                configured.add("settings", settings);
            }
            mergedModules.add(entry.getKey(), configured);
        }
        merged.add("modules", mergedModules);
        // The theme is replaced whole, not merged; an import without one keeps the local theme.
        if (imported.has("theme")) {
            merged.add("theme", imported.get("theme"));
        }

        // Write the merged config, remember each toggleable module's state and reload.
        Files.writeString(configFile(), prettyGson.toJson(merged), StandardCharsets.UTF_8);
        // Captured before load because loading the new file can flip enabled states without
        // running the usual transitions in order.
        Map<Module, Boolean> enabledBefore = new HashMap<>();
        for (Module module : ModuleManager.all()) {
            if (module.isToggleable()) enabledBefore.put(module, module.isEnabled());
        }
        ConfigManager.load();

        // Modules whose state changed during the load are switched back
        // silently and then toggled to their new state once all settings are applied.
        for (Map.Entry<Module, Boolean> entry : enabledBefore.entrySet()) {
            Module module = entry.getKey();
            boolean now = module.isEnabled();
            if (now == entry.getValue()) continue;
            // Example: a module off before and on after load is set back to off silently, then
            // setEnabled(true) runs its enable path once.
            module.setEnabledSilently(entry.getValue());
            module.setEnabled(now);
        }
        // Persists the reconciled states so config.json matches the running modules.
        ConfigManager.save();
    }

    /** Keep the previous config as a timestamped file under backups/. */
    private static void backupConfig() throws IOException {
        // With no config file there is nothing to back up and the import proceeds.
        if (!Files.exists(configFile())) return;
        Path backups = ConfigManager.dir().resolve("backups");
        Files.createDirectories(backups);
        // The stamp has one-second resolution.
        String stamp = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH-mm-ss"));
        // Two imports within the same second share a name, and the later copy replaces the earlier
        // backup.
        Files.copy(configFile(), backups.resolve("config-" + stamp + ".json"), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Config code / profile contents: a copy of the config without this
     *  module's own entry, without URL/webhook/token/password settings and
     *  without settings whose JSON is longer than 4096 characters. */
    private static JsonObject sanitizeForShare(JsonObject config) {
        // Works on a copy, so the caller's object is never altered.
        JsonObject out = config.deepCopy();
        if (!out.has("modules")) return out;
        JsonObject modules = out.getAsJsonObject("modules");
        modules.remove("Config Sharing");
        for (Map.Entry<String, JsonElement> entry : modules.entrySet()) {
            if (!entry.getValue().isJsonObject()) continue;
            JsonObject moduleObj = entry.getValue().getAsJsonObject();
            if (!moduleObj.has("settings") || !moduleObj.get("settings").isJsonObject()) continue;
            JsonObject settings = moduleObj.getAsJsonObject("settings");
            // Removing through keySet deletes the entries from the settings object itself.
            settings.keySet().removeIf(ConfigSharing::isSensitiveKey);
            // Large values stay home too.
            settings.entrySet().removeIf(e -> gson.toJson(e.getValue()).length() > 4096);
        }
        return out;
    }

    private static boolean isSensitiveKey(String key) {
        // Matches case-insensitively as a substring anywhere in the key, e.g. "Discord Webhook" or
        // "AccessToken".
        String lower = key.toLowerCase(Locale.ROOT);
        return lower.contains("webhook") || lower.contains("token")
                || lower.contains("password") || lower.contains("url");
    }

    private static String sanitizeProfileName(String raw) {
        return raw == null ? "" : raw.trim().replaceAll("[^A-Za-z0-9 _-]", "");
    }

    private static Path profilePath(String name) {
        return ConfigManager.dir().resolve("profiles").resolve(name + ".json");
    }

    private static byte[] gzipCompress(byte[] bytes) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Closing the stream writes the gzip trailer, so the buffer is read only after the try
        // block ends.
        try (GZIPOutputStream out = new GZIPOutputStream(buffer)) {
            out.write(bytes);
        }
        return buffer.toByteArray();
    }

    private static byte[] gzipDecompress(byte[] bytes) throws IOException {
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(bytes))) {
            // Truncated or corrupt input throws IOException, which the paste handler reports.
            return in.readAllBytes();
        }
    }

    private static void notify(String title, String detail) {
        class_370.method_1990(class_310.method_1551().method_1566(),
                class_370.class_9037.field_47588, class_2561.method_43470(title), class_2561.method_43470(detail));
    }

    private static void notifyError(String title, Exception e) {
        Kid21Client.LOGGER.error(title, e);
        // Exceptions without a message show their class name, e.g. NullPointerException.
        notify(title, e.getMessage() == null ? e.getClass().getSimpleName() : e.getMessage());
    }
}
