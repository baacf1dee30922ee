/*
 * Loads the jar's bundled assets through the same private loaders and resource paths the mod uses,
 * and checks their sizes and contents. Window icons are decoded with STBImage. Stream-hider
 * textures are read with ImageIO. The cape photo is loaded by reflection. The two preset profiles
 * are applied through the Config Sharing actions, with the crosshair state and GUI theme restored
 * afterwards.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.renvivio.client.StandIn;
import com.renvivio.client.config.ConfigManager;
import com.renvivio.client.gui.GuiTheme;
import com.renvivio.client.module.Module;
import com.renvivio.client.module.setting.ActionSetting;
import com.renvivio.client.module.setting.ModeSetting;
import com.renvivio.client.module.setting.Setting;

import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.lwjgl.BufferUtils;
import org.lwjgl.stb.STBImage;

/** The art and presets shipped in the jar, read where the mod reads them. */
class BundledResourcesTest {

    @Test
    void everyWindowIconSizeDecodes() throws Exception {
        // loadIconPixels is private and static. It is reached by reflection with the resource path
        // and three one-int buffers, which receive width, height and channel count.
        Method load = WindowIcon.class.getDeclaredMethod("loadIconPixels", String.class, IntBuffer.class, IntBuffer.class, IntBuffer.class);
        load.setAccessible(true);
        for (int size : new int[] {16, 32, 48, 64, 128, 256}) {
            IntBuffer w = BufferUtils.createIntBuffer(1), h = BufferUtils.createIntBuffer(1), c = BufferUtils.createIntBuffer(1);
            // The receiver is null because the method is static. A null result would mean the PNG
            // failed to decode.
            ByteBuffer pixels = (ByteBuffer) load.invoke(null, "/assets/kid21client/icons/icon_" + size + ".png", w, h, c);
            assertNotNull(pixels, "icon_" + size);
            assertEquals(size, w.get(0));
            assertEquals(size, h.get(0));
            // The pixel buffer comes from STBImage, so it must be freed with stbi_image_free
            // rather than left to the garbage collector.
            STBImage.stbi_image_free(pixels);
        }
    }

    @Test
    void streamHiderTexturesHaveTheSizesTheyAreDrawnFromAndCover() throws Exception {
        // Each row gives the texture name, then its expected width and height in pixels.
        for (String[] tex : new String[][] {{"stream_hider", "736", "92"}, {"stream_hider_inventory", "704", "664"}}) {
            try (InputStream in = StreamHider.class.getResourceAsStream("/assets/kid21client/textures/gui/" + tex[0] + ".png")) {
                BufferedImage image = ImageIO.read(in);
                assertEquals(Integer.parseInt(tex[1]), image.getWidth());
                assertEquals(Integer.parseInt(tex[2]), image.getHeight());
                // Opaque, so whatever lies under the cover stays hidden.
                assertEquals(0xFF, image.getRGB(0, 0) >>> 24);
            }
        }
    }

    @Test
    void capePhotoLoads() throws Exception {
        // loadPhotoPixels fills the private photoPixels field. Reading that field afterwards shows
        // whether the bundled photo loaded.
        CustomCape cape = new CustomCape();
        Method load = CustomCape.class.getDeclaredMethod("loadPhotoPixels");
        load.setAccessible(true);
        load.invoke(cape);
        Field pixels = CustomCape.class.getDeclaredField("photoPixels");
        pixels.setAccessible(true);
        assertTrue(((int[]) pixels.get(cape)).length > 0);
    }

    @Test
    void presetProfilesInstallAndApplyThroughTheConfig() throws Exception {
        Module sharing = StandIn.module("Config Sharing");
        Module crosshair = StandIn.module("Custom Crosshair");
        // The current theme is saved before any profile is loaded, because loading a profile
        // changes GuiTheme too.
        Path dir = ConfigManager.dir();
        JsonElement theme = GuiTheme.toJson();
        try {
            // Both preset profiles must already be installed as files in the config directory
            // before they can be selected.
            assertTrue(Files.exists(dir.resolve("profiles/21kid.json")));
            assertTrue(Files.exists(dir.resolve("profiles/21femboy.json")));

            load(sharing, "21femboy");
            // The pink profile sets the crosshair colour to 0xFFFF69B4 and enables the crosshair.
            // It also carries the same colour into the theme accent.
            assertEquals(0xFFFF69B4, setting(crosshair, "Color").get());
            assertTrue(crosshair.isEnabled());
            assertEquals(0xFFFF69B4, GuiTheme.get(GuiTheme.Slot.ACCENT));

            load(sharing, "21kid");
            assertEquals(0xFFFF1E1E, setting(crosshair, "Color").get());
        } finally {
            // Restored without side effects, so later tests see the crosshair off and the original
            // theme.
            crosshair.setEnabledSilently(false);
            GuiTheme.fromJson(theme);
        }
    }

    /**
     * The order matters: the load action applies whichever profile is currently selected, so the
     * Profile mode is set first.
     */
    private static void load(Module sharing, String profile) {
        ((ModeSetting) setting(sharing, "Profile")).set(profile);
        ((ActionSetting) setting(sharing, "Load Selected Profile")).run();
    }

    private static Setting<?> setting(Module module, String name) {
        // orElseThrow fails the test at once if no setting has this exact name.
        return module.getSettings().stream().filter(s -> s.getName().equals(name)).findFirst().orElseThrow();
    }
}
