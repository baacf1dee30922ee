package com.renvivio.client.scan.facet.extra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.renvivio.client.scan.Rig;
import com.renvivio.client.scan.option.TextOption;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_10538;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_7920;
import net.minecraft.class_8685;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Skin Change looks the name up at Mojang and wears the skin found. The two lookups are followed through the code's own
 * HTTPS requests, answered here from text the test holds.
 */
class SkinSwapFacetTest {

    static final Map<String, String> REPLIES = new ConcurrentHashMap<>();

    @BeforeAll
    static void answerMojangFromHeldText() {
        URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL url) {
                String body = REPLIES.get(url.toString());
                return new HttpURLConnection(url) {
                    @Override public void connect() {}
                    @Override public void disconnect() {}
                    @Override public boolean usingProxy() { return false; }
                    @Override public int getResponseCode() { return body == null ? 404 : 200; }
                    @Override public InputStream getInputStream() {
                        return new ByteArrayInputStream(body.getBytes(StandardCharsets.UTF_8));
                    }
                };
            }
        });
    }

    @AfterEach
    void off() {
        Rig.off();
    }

    @Test
    void wearsTheSkinMojangHasForTheName(@TempDir Path run) throws Exception {
        String uuid = "069a79f444e94726a5befca90e38aaf5";
        String textures = "{\"textures\":{\"SKIN\":{\"url\":\"http://textures.minecraft.net/texture/abc\",\"metadata\":{\"model\":\"slim\"}}}}";
        REPLIES.put("https://api.mojang.com/users/profiles/minecraft/Notch", "{\"id\":\"" + uuid + "\",\"name\":\"Notch\"}");
        REPLIES.put("https://sessionserver.mojang.com/session/minecraft/profile/" + uuid + "?unsigned=false",
                "{\"id\":\"" + uuid + "\",\"properties\":[{\"name\":\"other\",\"value\":\"\"},{\"name\":\"textures\",\"value\":\""
                        + Base64.getEncoder().encodeToString(textures.getBytes(StandardCharsets.UTF_8)) + "\"}]}");
        class_310 mc = Rig.client();
        mc.field_1697 = run.toFile();
        SkinSwapFacet facet = Rig.on(SkinSwapFacet.class);
        Rig.<TextOption>option(facet, "self-player").set("Notch");
        Rig.<TextOption>option(facet, "others-player").set("Nobody");
        class_8685 own = new class_8685(null, null, null, class_7920.field_41123, true);
        int self = mc.field_1724.method_5628();
        Rig.tick(1);
        for (int i = 0; i < 200 && facet.skinFor(self, own) == own; i++) Thread.sleep(25);

        class_8685 worn = facet.skinFor(self, own);
        assertEquals(class_2960.method_60655("kid21client", "skin/self"), worn.comp_1626().comp_3627());
        assertEquals(class_7920.field_41122, worn.comp_1629());
        assertSame(worn, facet.skinFor(self, own));
        Object[] download = class_10538.downloads.get(0);
        assertEquals("http://textures.minecraft.net/texture/abc", download[2]);
        assertEquals(run.resolve("cache/kid21_skins/self_" + uuid + ".png"), download[1]);
        // "Nobody" is unknown at Mojang (404): everyone else keeps their own skin.
        assertSame(own, facet.skinFor(self + 1, own));
        assertEquals(1, class_10538.downloads.size());
    }
}
