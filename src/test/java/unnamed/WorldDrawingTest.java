/*
 * Runs the world render pass once per check and inspects the vertices and world texts it produces.
 * Vertices serves as both the buffer source and the vertex consumer and hands itself out for every
 * layer. It records only positions from method_56824 and colours from method_39415. drawWorld
 * fires AFTER_ENTITIES with a context supplying a fresh matrix stack and that recorder, so
 * everything the enabled modules draw lands in one list. Each test places the camera at the
 * player's eye, adds entities, enables one module, draws, and disables it before asserting.
 */
package unnamed;

import static com.renvivio.client.StandIn.module;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvivio.client.StandIn;
import com.renvivio.client.module.Module;
import com.renvivio.client.module.ModuleManager;
import com.renvivio.client.module.setting.ModeSetting;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;

/** The world-pass features, drawn into recording vertex buffers. */
class WorldDrawingTest {
    /** Vertices written by the world pass: x, y, z relative to the camera, and the colour. */
    static final class Vertices implements class_4597, class_4588 {
        /**
         * Positions and colours are kept in separate lists, so a test can ask whether a colour was
         * used without knowing which vertex used it.
         */
        final List<float[]> at = new ArrayList<>();
        final List<Integer> colors = new ArrayList<>();

        @Override public class_4588 method_73477(Object layer) { return this; }
        @Override public class_4588 method_56824(class_4587.class_4665 pose, float x, float y, float z) { at.add(new float[]{x, y, z}); return this; }
        @Override public class_4588 method_39415(int color) { colors.add(color); return this; }
        @Override public class_4588 method_60803(int light) { return this; }
        /**
         * This second position method is accepted but not recorded, so only geometry written
         * through method_56824 appears in at.
         */
        @Override public class_4588 method_60831(class_4587.class_4665 pose, float x, float y, float z) { return this; }
    }

    static Vertices drawWorld() {
        Vertices v = new Vertices();
        class_4587 matrices = new class_4587();
        WorldRenderEvents.AFTER_ENTITIES.invoker().afterEntities(new WorldRenderContext() {
            @Override public class_4587 matrices() { return matrices; }
            @Override public class_4597 consumers() { return v; }
        });
        return v;
    }

    @Test
    void espBoxesAPlayerInRangeAndNotOneBeyondIt() {
        class_746 self = StandIn.world();
        class_310 client = StandIn.started();
        // The bounds below are computed relative to this eye position.
        client.field_1773.camera.pos = self.method_33571();
        client.field_1687.add(new class_1657().at(5, 64, 5));
        // The player at 300, 64, 0 is out of range, so every recorded vertex must belong to the
        // one at 5, 64, 5.
        client.field_1687.add(new class_1657().at(300, 64, 0));
        Module esp = module("ESP");
        esp.setEnabled(true);
        Vertices v = drawWorld();
        esp.setEnabled(false);
        assertFalse(v.at.isEmpty());
        // The near player's 0.6 x 1.8 box, seen from the camera at (0.5, 65.62, 0.5); the thick edges stick out a hair.
        for (float[] p : v.at) {
            // Box x and z span 5 ± 0.3 minus the camera's 0.5, which is 4.2 to 4.8, checked with a
            // 0.05 margin; y spans 64 - 65.62 = -1.62 up to about 0.18.
            assertTrue(p[0] > 4.15f && p[0] < 4.85f && p[2] > 4.15f && p[2] < 4.85f, p[0] + "," + p[2]);
            assertTrue(p[1] > -1.7f && p[1] < 0.25f, "y " + p[1]);
        }
        assertTrue(v.colors.contains(0x33FF1E1E), "translucent fill in the ESP colour");
        // A second draw with ESP disabled must record nothing at all.
        assertTrue(drawWorld().at.isEmpty());
    }

    @Test
    void targetEspSwirlsSandAroundTheEntityLastHit() throws Exception {
        class_746 self = StandIn.world();
        StandIn.started().field_1773.camera.pos = self.method_33571();
        class_1657 target = (class_1657) StandIn.started().field_1687.add(new class_1657().at(3, 64, 0.5));
        Module esp = module("Target ESP");
        ((ModeSetting) StandIn.setting(esp, "Style")).set("Sand Vortex");
        esp.setEnabled(true);
        // The attack is what makes this player the target the style draws around.
        ModuleManager.onAttack(self, target);
        Thread.sleep(120);                                  // it grows in over 0.3 s
        Vertices v = drawWorld();
        esp.setEnabled(false);
        assertTrue(v.at.size() > 100);
        // Grains, pillars and rings stay within a block and a half of the target, camera-relative (2.5, -1.62, 0).
        for (float[] p : v.at) assertTrue(Math.hypot(p[0] - 2.5, p[2]) < 1.5 && p[1] > -1.8f && p[1] < 0.6f, p[0] + "," + p[1] + "," + p[2]);
    }

    @Test
    void hitBurstAndFloating21DrawTheirGlyphsInTheWorld() {
        class_746 self = StandIn.world();
        class_310 client = StandIn.started();
        client.field_1773.camera.pos = self.method_33571();
        client.field_1772.worldTexts.clear();
        Module floating = module("Floating 21");
        // Floating 21 is switched off first, so the 21 texts counted next come from the hit burst
        // alone.
        floating.setEnabled(false);
        Module particles = module("Particles");
        particles.setEnabled(true);
        // The attack both picks the target and starts the burst that the next draw renders.
        ModuleManager.onAttack(self, client.field_1687.add(new class_1657().at(3, 64, 0.5)));
        drawWorld();
        particles.setEnabled(false);
        // Six "21"s burst from the target's chest, 1.6 blocks below the camera's eye line at 2.5 across.
        assertEquals(6, client.field_1772.worldTexts.stream().filter(t -> t.text().equals("21") && Math.abs(t.at().x - 2.5f) < 0.2f).count());

        // Cleared so the floating count is not mixed with the burst texts.
        client.field_1772.worldTexts.clear();
        ((ModeSetting) StandIn.setting(floating, "Style")).set("21");
        floating.setEnabled(true);
        drawWorld();
        floating.setEnabled(false);
        // Three icons (each with its glow copies) around the player, within reach of the camera.
        assertTrue(client.field_1772.worldTexts.stream().filter(t -> t.text().equals("21")).count() >= 3);
        // Every world text, not only the 21s, must lie within 4 blocks of the camera.
        for (class_327.WorldText t : client.field_1772.worldTexts) assertTrue(t.at().length() < 4f, t.toString());
    }

    @Test
    void itemEspBoxesADroppedItemAndTracersLeadFromTheViewCentre() {
        class_746 self = StandIn.world();
        class_310 client = StandIn.started();
        client.field_1773.camera.pos = self.method_33571();
        class_1542 item = new class_1542();
        // A 0.25 cube at 3.5, 64, 0.5 puts its box at x 3 ± 0.125 and z ± 0.125 from the camera,
        // inside the 0.2 checked below.
        item.width = item.height = 0.25f;
        client.field_1687.add(item.at(3.5, 64, 0.5));
        Module itemEsp = module("Item ESP");
        itemEsp.setEnabled(true);
        Vertices boxes = drawWorld();
        itemEsp.setEnabled(false);
        assertFalse(boxes.at.isEmpty());
        for (float[] p : boxes.at) assertTrue(Math.abs(p[0] - 3f) < 0.2f && Math.abs(p[2]) < 0.2f, p[0] + "," + p[2]);

        // Item ESP is off again, so the 8 vertices asserted below are the single ribbon to this
        // player at 0.5, 64, 10.5.
        client.field_1687.add(new class_1657().at(0.5, 64, 10.5));
        Module tracers = module("Tracers");
        tracers.setEnabled(true);
        Vertices line = drawWorld();
        tracers.setEnabled(false);
        // One ribbon from just ahead of the eye (0, 0, -0.4) to the player's middle (0, -0.72, 10).
        assertEquals(8, line.at.size());
        // z -0.4 is the start just ahead of the eye; the far end has z 10.5 - 0.5 = 10 and y 64 +
        // 0.9 - 65.62 = -0.72.
        assertTrue(line.at.stream().anyMatch(p -> Math.abs(p[2] + 0.4f) < 0.01f));
        assertTrue(line.at.stream().anyMatch(p -> Math.abs(p[2] - 10f) < 0.05f && Math.abs(p[1] + 0.72f) < 0.05f));
    }
}
