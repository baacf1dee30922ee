/*
 * Checks small modules by enabling each, calling the static hook it exposes, and disabling it
 * again. Zoom is driven by a key event, and Fullbright by a reflective call to the
 * NightVisionMixin hook. Glow ESP gets a Zombie that implements class_1569 and a plain class_1297,
 * and Time Changer replaces the time passed in. The last test reads the presets that
 * StandIn.started leaves on the stash and storage facets.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static com.renvivio.client.StandIn.module;
import static com.renvivio.client.StandIn.setting;

import com.renvivio.client.Kid21Client;
import com.renvivio.client.StandIn;
import com.renvivio.client.addon.mixin.NightVisionMixin;
import com.renvivio.client.module.Module;
import com.renvivio.client.module.setting.BooleanSetting;
import com.renvivio.client.module.setting.NumberSetting;
import com.renvivio.client.scan.facet.Facet;
import com.renvivio.client.scan.facet.FacetBook;
import com.renvivio.client.scan.facet.view.StashViewFacet;
import com.renvivio.client.scan.option.AmountOption;
import com.renvivio.client.scan.option.Option;
import com.renvivio.client.scan.option.TintOption;

import java.lang.reflect.Method;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1569;

import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

class ModuleJobsTest {
    /**
     * Implementing class_1569 is all that separates it from the plain class_1297 used below as the
     * negative case.
     */
    static final class Zombie extends class_1297 implements class_1569 { }

    @Test
    void zoomScalesTheFovWhileItsKeyIsHeld() {
        Module zoom = module("Zoom");
        zoom.setEnabled(true);
        ((BooleanSetting) setting(zoom, "Smooth")).set(false);
        ((NumberSetting) setting(zoom, "Zoom Level")).set(4.0);
        // With Smooth off, holding C gives the full factor at once: 70 / 4 = 17.5.
        Kid21Client.onKey(GLFW.GLFW_KEY_C, GLFW.GLFW_PRESS);
        assertEquals(17.5f, ZoomModule.applyZoom(70f), 1e-4f);
        // On release the input fov comes back unchanged.
        Kid21Client.onKey(GLFW.GLFW_KEY_C, GLFW.GLFW_RELEASE);
        assertEquals(70f, ZoomModule.applyZoom(70f));
        zoom.setEnabled(false);
    }

    @Test
    void fullbrightReportsFullNightVision() throws Exception {
        Method hook = NightVisionMixin.class.getDeclaredMethod("kid21$fullStrength", class_1309.class, float.class, CallbackInfoReturnable.class);
        hook.setAccessible(true);
        Module fullbright = module("Fullbright");
        fullbright.setEnabled(true);
        CallbackInfoReturnable<Float> strength = new CallbackInfoReturnable<>("method_3174", true);
        // Invoked with a null receiver, so the hook must be static; the entity argument is also
        // null, and the hook sets 1 as the callback's return value.
        hook.invoke(null, null, 1f, strength);
        assertEquals(1f, strength.getReturnValue());
        fullbright.setEnabled(false);
        assertFalse(FullbrightModule.active());
    }

    @Test
    void glowEspMakesAHostileMobGlowAndTimeChangerOverridesTheTime() {
        Module glow = module("Glow ESP");
        glow.setEnabled(true);
        ((BooleanSetting) setting(glow, "Hostile Mobs")).set(true);
        assertTrue(GlowEspModule.shouldGlow(new Zombie()));
        assertFalse(GlowEspModule.shouldGlow(new class_1297()));
        glow.setEnabled(false);

        Module time = module("Time Changer");
        time.setEnabled(true);
        ((NumberSetting) setting(time, "Time")).set(18000.0);
        // Enabled, overrideTime ignores the 1000 passed in and returns the Time setting 18000;
        // disabled, it passes 1000 through.
        assertEquals(18000L, TimeChanger.overrideTime(1000L));
        time.setEnabled(false);
        assertEquals(1000L, TimeChanger.overrideTime(1000L));
    }

    @Test
    void startedClientPresetsBothStorageEspsToRange2123InRed() {
        StandIn.started();
        for (Facet facet : new Facet[]{FacetBook.get(StashViewFacet.class), FacetBook.get(StorageEspFacet.class)}) {
            for (Option option : facet.settings()) {
                // Both facets must carry a Range of 2123 and every tint option must be 0xFFFF1E1E
                // after start; options of other kinds are skipped.
                if (option instanceof AmountOption a && a.name().equals("Range")) assertEquals(2123f, a.get());
                if (option instanceof TintOption t) assertEquals(0xFFFF1E1E, t.argb());
            }
        }
    }
}
