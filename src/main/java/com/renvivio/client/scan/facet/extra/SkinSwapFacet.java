package com.renvivio.client.scan.facet.extra;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvivio.client.scan.facet.Facet;
import com.renvivio.client.scan.facet.FacetGroup;
import com.renvivio.client.scan.option.TextOption;
import com.renvivio.client.scan.signal.kind.Pulse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10538;
import net.minecraft.class_12079;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7920;
import net.minecraft.class_8685;

/**
 * Skin change: per-role skin swapping. Type a username into the
 * {@code self-player} field to wear that player's skin everywhere you
 * see yourself; type into {@code others-player} to wear that skin on
 * every OTHER player. Uses vanilla's own {@link class_10538} downloader
 * to fetch and register the texture.
 */
@Environment(EnvType.CLIENT)
public final class SkinSwapFacet extends Facet {

    /**
     * Names are trimmed before use; an empty name means that role keeps its original skin.
     */
    private final TextOption selfPlayerSetting = addSetting("self-player", new TextOption("Self Player", ""));
    private final TextOption othersPlayerSetting = addSetting("others-player", new TextOption("Others Player", ""));

    /**
     * Read on every skinFor call; null means the incoming skin is returned unchanged.
     */
    private volatile CustomSkin selfSkin;
    private volatile CustomSkin othersSkin;

    private String loadedSelfName = "", loadedOthersName = "";
    /**
     * At most one load per role is in flight. A name edited meanwhile is picked up by the
     * reloadIfChanged call at the end of finishLoad.
     */
    private boolean selfLoading, othersLoading;

    /** Per-role memoized swap — see {@link SwapCache}. */
    private final SwapCache selfSwaps = new SwapCache();
    private final SwapCache othersSwaps = new SwapCache();

    public SkinSwapFacet() {
        super("skin-change", "Skin Change", "Wear any player's skin client-side.", FacetGroup.MISC);
    }

    @Override
    public void onEnable() {
        // Starts loads for names that are already set when the facet is turned on.
        reloadIfChanged();
        // Polled every tick to pick up edits to the name fields.
        on(Pulse.TYPE, pulse -> reloadIfChanged());
    }

    @Override
    public void onDisable() {
        // The loading flags are left alone. A load still in flight clears its flag in finishLoad,
        // which then returns early because the facet is disabled.
        selfSkin = null;
        othersSkin = null;
        loadedSelfName = "";
        loadedOthersName = "";
        selfSwaps.clear();
        othersSwaps.clear();
    }

    private void reloadIfChanged() {
        String selfName = selfPlayerSetting.get().trim();
        String othersName = othersPlayerSetting.get().trim();

        if (!selfName.equals(loadedSelfName)) {
            // The old skin is dropped as soon as the name differs, even while a load for another
            // name is still running.
            selfSkin = null;
            if (selfName.isEmpty()) {
                loadedSelfName = "";
            } else if (!selfLoading) {
                // The name is recorded before loading, so finishLoad can check that the result
                // still matches it.
                loadedSelfName = selfName;
                selfLoading = true;
                loadFromUsername(selfName, true);
            }
        }

        if (!othersName.equals(loadedOthersName)) {
            othersSkin = null;
            if (othersName.isEmpty()) {
                loadedOthersName = "";
            } else if (!othersLoading) {
                loadedOthersName = othersName;
                othersLoading = true;
                loadFromUsername(othersName, false);
            }
        }
    }

    /** Resolves the name to a UUID and skin URL off-thread, then downloads and registers the texture; the result is handed to {@link #finishLoad} on the client thread. */
    private void loadFromUsername(String username, boolean self) {
        class_310 mc = class_310.method_1551();

        // Every exit path ends in finishLoad on the client thread, which always clears this role's
        // loading flag.
        CompletableFuture.runAsync(() -> {
            try {
                String uuid = fetchUUID(username);
                if (uuid == null) {
                    mc.execute(() -> finishLoad(username, self, null));
                    return;
                }

                SkinSource source = fetchSkin(uuid);
                if (source == null) {
                    mc.execute(() -> finishLoad(username, self, null));
                    return;
                }

                // Stable id so re-loading a different name swaps the same slot
                // instead of leaking a texture per name.
                class_2960 id = self
                        ? class_2960.method_60655("kid21client", "skin/self")
                        : class_2960.method_60655("kid21client", "skin/others");
                Path cacheDir = mc.field_1697.toPath().resolve("cache/kid21_skins");
                // Make sure the cache directory exists before the download writes into it.
                try { Files.createDirectories(cacheDir); } catch (IOException ignored) {}
                // The role and UUID are both in the file name, so self and others wearing the same
                // player use separate files.
                Path file = cacheDir.resolve((self ? "self_" : "others_") + uuid + ".png");

                registerSkin(id, file, source.url())
                        .whenCompleteAsync((result, ex) -> {
                            CustomSkin custom = result == null ? null :
                                    new CustomSkin(result, source.model());
                            finishLoad(username, self, custom);
                        }, mc);
            } catch (Exception e) {
                mc.execute(() -> finishLoad(username, self, null));
            }
        });
    }

    private void finishLoad(String username, boolean self, CustomSkin skin) {
        if (self) {
            selfLoading = false;
        } else {
            othersLoading = false;
        }

        if (!isEnabled()) return;

        // Only commit if the username hasn't changed AND is still exactly the
        // name this load was started for — guards against late-arriving async
        // results from a stale name.
        String currentName = (self ? selfPlayerSetting : othersPlayerSetting).get().trim();
        if (skin != null && username.equals(currentName)
                && username.equals(self ? loadedSelfName : loadedOthersName)) {
            if (self) {
                selfSkin = skin;
            } else {
                othersSkin = skin;
            }
        }

        // Starts a load for a name edited while this one ran. That load can start because the
        // loading flag was cleared above.
        reloadIfChanged();
    }

    private static CompletableFuture<class_12079.class_12081> registerSkin(class_2960 id, Path file, String url) {
        class_310 mc = class_310.method_1551();
        class_10538 downloader = new class_10538(mc.method_1487(), mc.method_1531(), mc);
        return downloader.method_65861(id, file, url, true);
    }

    // ---------- Mojang API ----------

    private static String fetchUUID(String username) throws Exception {
        HttpURLConnection conn = openGet("https://api.mojang.com/users/profiles/minecraft/"
                + URLEncoder.encode(username, StandardCharsets.UTF_8));
        int code = conn.getResponseCode();
        // 204 and 404 mean the name is unknown and are treated like a failed load. Error codes
        // above these make getInputStream throw, which the caller catches.
        if (code == 204 || code == 404) {
            return null;
        }

        try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            return JsonParser.parseString(response.toString()).getAsJsonObject().get("id").getAsString();
        }
    }

    private static SkinSource fetchSkin(String uuid) throws Exception {
        HttpURLConnection conn = openGet("https://sessionserver.mojang.com/session/minecraft/profile/" + uuid + "?unsigned=false");
        if (conn.getResponseCode() != 200) {
            return null;
        }

        String json;
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
            StringBuilder response = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            json = response.toString();
        }

        JsonObject profile = JsonParser.parseString(json).getAsJsonObject();
        // Only the first "textures" property is used. A profile with none, or with no SKIN entry,
        // yields null.
        for (JsonElement element : profile.getAsJsonArray("properties")) {
            JsonObject property = element.getAsJsonObject();
            if (!"textures".equals(property.get("name").getAsString())) continue;
            String decoded = new String(Base64.getDecoder().decode(property.get("value").getAsString()));
            JsonObject textures = JsonParser.parseString(decoded).getAsJsonObject().getAsJsonObject("textures");
            if (!textures.has("SKIN")) return null;
            JsonObject skin = textures.getAsJsonObject("SKIN");
            JsonObject metadata = skin.has("metadata") ? skin.getAsJsonObject("metadata") : null;
            // Missing metadata or a missing model passes null to method_74671.
            String model = metadata != null && metadata.has("model") ? metadata.get("model").getAsString() : null;
            return new SkinSource(skin.get("url").getAsString(), class_7920.method_74671(model));
        }
        return null;
    }

    private static HttpURLConnection openGet(String url) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) URI.create(url).toURL().openConnection();
        // The 5 s connect and read timeouts keep a stalled request from holding a role's loading
        // flag indefinitely.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        conn.setRequestProperty("User-Agent", "21KID/1.0");
        return conn;
    }

    // ---------- skin swapping ----------

    /** Swaps the skin for the entity with the given id; the local player gets the self skin, everyone else the others skin. */
    public net.minecraft.class_8685 skinFor(int entityId, net.minecraft.class_8685 skin) {
        class_310 mc = class_310.method_1551();
        // False while there is no local player, so every entity then gets the others skin.
        boolean self = mc.field_1724 != null && entityId == mc.field_1724.method_5628();
        return skinFor(self, skin);
    }

    /** Same as {@link #skinFor(int, class_8685)}, but keyed by the profile UUID. */
    public net.minecraft.class_8685 skinFor(UUID profileId, net.minecraft.class_8685 skin) {
        class_310 mc = class_310.method_1551();
        boolean self = mc.field_1724 != null && mc.field_1724.method_5667().equals(profileId);
        return skinFor(self, skin);
    }

    private net.minecraft.class_8685 skinFor(boolean self, net.minecraft.class_8685 skin) {
        CustomSkin custom = self ? selfSkin : othersSkin;
        if (custom == null) return skin;
        // Custom body texture and model; the remaining parts come from the
        // source skin unchanged.
        return (self ? selfSwaps : othersSwaps).swap(skin, custom);
    }

    /**
     * Memoizes swapped skins by source-skin identity so a fresh record isn't
     * built every frame. Cleared whenever the worn skin changes or the map
     * reaches {@link #MAX} entries.
     */
    @Environment(EnvType.CLIENT)
    static final class SwapCache {
        private static final int MAX = 256;

        /**
         * Keys are compared by reference, so an equal but newly built source record gets its own
         * entry.
         */
        private final Map<net.minecraft.class_8685, net.minecraft.class_8685> swapped = new IdentityHashMap<>();
        private CustomSkin wearing;

        net.minecraft.class_8685 swap(net.minecraft.class_8685 skin,
                CustomSkin custom) {
            // Clears when a different CustomSkin instance arrives or at 256 entries. This bounds
            // the map and never returns a record built for an earlier skin.
            if (custom != wearing || swapped.size() >= MAX) { swapped.clear(); wearing = custom; }
            net.minecraft.class_8685 result = swapped.get(skin);
            if (result == null) {
                // Only the first and fourth components are replaced; the rest are copied from the
                // source skin.
                result = new net.minecraft.class_8685(custom.body(),
                        skin.comp_1627(), skin.comp_1628(), custom.model(),
                        skin.comp_1630());
                swapped.put(skin, result);
            }
            return result;
        }

        void clear() { swapped.clear(); wearing = null; }
    }

    @Environment(EnvType.CLIENT)
    record SkinSource(String url, class_7920 model) {}

    @Environment(EnvType.CLIENT)
    record CustomSkin(class_12079.class_12081 body, class_7920 model) {}
}
