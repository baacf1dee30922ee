/*
 * Exercises the Config Sharing module's copy and paste actions through a faked clipboard. A config
 * code is "21C1:" followed by Base64 of gzipped JSON, and the decode/encode helpers mirror that
 * format so tests can inspect and edit a code. The tests check that a copied code restores a
 * changed setting on repeated pastes, and that text not carrying a usable code is refused. They
 * also check that private keys such as webhook URLs are neither exported nor overwritten by a
 * paste. Each step's outcome is read from the newest toast.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.renvivio.client.StandIn.module;
import static com.renvivio.client.StandIn.setting;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvivio.client.StandIn;
import com.renvivio.client.module.Module;
import com.renvivio.client.module.setting.ActionSetting;
import com.renvivio.client.module.setting.NumberSetting;
import com.renvivio.client.module.setting.StringSetting;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.minecraft.class_309;
import net.minecraft.class_310;
import net.minecraft.class_368;
import net.minecraft.class_370;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ConfigSharingTest {
    /**
     * All three are looked up by display name once and shared by every test, so values set in one
     * test can carry into the next.
     */
    private static final Module sharing = module("Config Sharing");
    private static final NumberSetting zoomLevel = setting(module("Zoom"), "Zoom Level");
    private static final StringSetting webhook = setting(module("Coord Snapper"), "Webhook URL");

    @BeforeAll
    static void keepTheConfigInATemporaryFolder() throws Exception {
        // The temporary folder is used only if no config directory was set already. This keeps
        // pastes and backups out of the real config.
        if (System.getProperty("kid21.configDir") == null) {
            System.setProperty("kid21.configDir", java.nio.file.Files.createTempDirectory("kid21-config").toString());
        }
    }

    /**
     * The clipboard is primed with the given text before the action runs. Copy writes its code
     * back into the clipboard, so the clipboard is returned afterwards.
     */
    private static String press(String action, String clipboard) {
        class_310 client = StandIn.started();
        // A clipboard holder is created only if the client lacks one.
        if (client.field_1774 == null) client.field_1774 = new class_309();
        client.field_1774.clipboard = clipboard;
        ((ActionSetting) setting(sharing, action)).run();
        return client.field_1774.clipboard;
    }

    private static String lastToast() {
        java.util.List<class_368> toasts = StandIn.started().toastManager.toasts;
        // The newest toast is the last one in the list. Its title holds the action's message.
        return ((class_370) toasts.get(toasts.size() - 1)).title.getString();
    }

    private static JsonObject decode(String code) throws Exception {
        // The "21C1:" prefix is stripped, then the rest is Base64-decoded, gunzipped and parsed as
        // UTF-8 JSON.
        byte[] gz = Base64.getDecoder().decode(code.substring("21C1:".length()));
        try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(gz))) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    private static String encode(JsonObject config) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(buffer)) {
            out.write(config.toString().getBytes(StandardCharsets.UTF_8));
        }
        // Reverses decode: gzip the JSON text, Base64-encode it, then prefix "21C1:".
        return "21C1:" + Base64.getEncoder().encodeToString(buffer.toByteArray());
    }

    @Test
    void aCopiedCodeBringsAChangedSettingBackTwiceInARow() throws Exception {
        zoomLevel.set(8.0);
        String code = press("Copy Config Code", null);
        assertTrue(code.startsWith("21C1:"));
        assertEquals("Config code copied", lastToast());
        for (int i = 0; i < 2; i++) {            // both backups are stamped with the same second
            // The setting is changed away from 8.0 before each paste, so a passing assert proves
            // the paste restored it.
            zoomLevel.set(2.0);
            press("Paste Config Code", code);
            assertEquals("Config pasted", lastToast());
            assertEquals(8.0, zoomLevel.get());
        }
    }

    @Test
    void aPasteWithoutTheCodePrefixIsRefused() {
        zoomLevel.set(3.0);
        // The only "21C1:" in this text sits at its very end with nothing after it. The paste is
        // refused and zoom keeps 3.0.
        press("Paste Config Code", "hello 21C1:");
        assertEquals("No config code found", lastToast());
        assertEquals(3.0, zoomLevel.get());
    }

    @Test
    void privateSettingsNeverLeaveAndAreNeverReplaced() throws Exception {
        webhook.set("http://127.0.0.1:1/mine");
        JsonObject shared = decode(press("Copy Config Code", null));
        JsonObject modules = shared.getAsJsonObject("modules");
        // The sharing module's own settings are left out of the code.
        assertFalse(modules.has("Config Sharing"));
        JsonObject snapper = modules.getAsJsonObject("Coord Snapper").getAsJsonObject("settings");
        // Any key containing webhook, token, password or url stays home, the on/off flag "webhook" too.
        assertFalse(snapper.has("webhook-url") || snapper.has("webhook"));
        assertTrue(modules.getAsJsonObject("Zoom").getAsJsonObject("settings").has("Zoom Level"));

        // A foreign webhook URL is slipped into the shared JSON and re-encoded, to check that
        // pasting it does not replace the local one.
        snapper.addProperty("webhook-url", "http://127.0.0.1:1/theirs");
        press("Paste Config Code", encode(shared));
        assertEquals("http://127.0.0.1:1/mine", webhook.get());
    }
}
