/*
 * Draws panels, sliders and loading screens into recording class_332 objects and checks the
 * colours and counts of the recorded fills. drawsIn ignores alpha by masking each fill colour to
 * its low 24 bits. The first test draws with the Loading Screen colour set to green and then sets
 * it to red before asserting. The green fills therefore prove the colour was read at draw time.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvivio.client.StandIn;
import com.renvivio.client.module.setting.ColorSetting;

import net.minecraft.class_2561;
import net.minecraft.class_332;

import org.junit.jupiter.api.Test;

class MenuLookTest {
    private static boolean drawsIn(class_332 g, int rgb) {
        return g.fills.stream().anyMatch(f -> (f.color() & 0xFFFFFF) == rgb);
    }

    @Test
    void buttonsAndSlidersAreDrawnInTheLoadingScreenColour() {
        ColorSetting color = StandIn.setting(StandIn.module("Loading Screen"), "Color");
        color.set(0xFF00FF00);
        class_332 button = new class_332(), slider = new class_332();
        PanelRenderer.drawPanel(button, 10, 10, 100, 20, true, 0f);
        PanelRenderer.drawProgressBar(slider, 10, 40, 100, 20, 0.5, true, 0f);
        PanelRenderer.drawToggle(slider, 58, 40, 8, 20, true, 0f);
        // Set to red before asserting, so later tests see that colour, while the green fills
        // already recorded show what was read during drawing.
        color.set(0xFFFF1E1E);
        assertTrue(drawsIn(button, 0x00FF00), "accent bar");
        // The bar fills half the track, darkened from the accent; the handle is a lightened block.
        assertTrue(slider.fills.stream().anyMatch(f -> f.x2() - 10 <= 51 && (f.color() >> 16 & 0xFF) == 0 && (f.color() >> 8 & 0xFF) > 0x80));
        // The handle colour is accepted with either rounding of the lightened green.
        assertTrue(drawsIn(slider, 0x3FFF3F) || drawsIn(slider, 0x40FF40));
    }

    @Test
    void loadingScreensDrawTheSceneABarAndTheStatus() {
        StandIn.started();
        class_332 g = new class_332(427, 240);
        LoadingScreenRenderer.drawProgressBarWithLabel(g, 427, 240, 1f, 0.5f, 0xFFFF1E1E, true, class_2561.method_43470("Loading terrain"), 0.8f);
        assertTrue(g.fills.size() > 50, "scene, logo, bar and pixel percent");
        assertTrue(g.texts.stream().anyMatch(t -> t.text().startsWith("Loading terrain")), g.texts.toString());
        class_332 unknown = new class_332(427, 240);
        // Progress -1 takes the unknown-progress path, which must still record more than 50 fills.
        LoadingScreenRenderer.drawProgressBar(unknown, 427, 240, 1f, -1f, 0xFFFF1E1E, true);
        assertTrue(unknown.fills.size() > 50, "a bouncing segment when progress is unknown");
    }
}
