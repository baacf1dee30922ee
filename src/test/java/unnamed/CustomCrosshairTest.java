/*
 * Calls the crosshair mixin's private handler by reflection and reports whether it cancelled the
 * vanilla crosshair. With a world, a half-finished attack cooldown and a text renderer in place,
 * the enabled module draws "21" and the remaining cooldown time. The module leaves the vanilla
 * crosshair alone when disabled or when the perspective is switched to class_5498.field_26665.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvivio.client.StandIn;
import com.renvivio.client.addon.mixin.CrosshairMixin;
import com.renvivio.client.module.Module;

import java.lang.reflect.Method;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5498;
import net.minecraft.class_746;
import net.minecraft.class_9779;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The crosshair hook skips the vanilla crosshair exactly when the module drew its own. */
class CustomCrosshairTest {
    private final class_310 client = class_310.method_1551();
    private final Module module = StandIn.module("Custom Crosshair");

    @AfterEach
    void clear() {
        module.setEnabled(false);
        // The perspective is reset to class_5498.field_26664 after each test, so a switched
        // perspective does not leak into other tests.
        client.field_1690.method_31043(class_5498.field_26664);
    }

    /** Whether the vanilla crosshair was cancelled. */
    private static boolean hook(class_332 context) throws Exception {
        Method m = CrosshairMixin.class.getDeclaredMethod("kid21$customCrosshair", class_332.class, class_9779.class, CallbackInfo.class);
        m.setAccessible(true);
        CallbackInfo ci = new CallbackInfo("method_1736", true);
        m.invoke(new CrosshairMixin() { }, context, new class_9779(), ci);
        return ci.isCancelled();
    }

    @Test
    void drawsTheNeon21AndTheCooldownTimerInFirstPerson() throws Exception {
        class_746 player = StandIn.world();
        // A half-finished cooldown leaves time on the timer for the module to draw.
        player.attackCooldown = 0.5f;
        // The crosshair's text needs a text renderer on the client.
        client.field_1772 = new class_327();
        client.field_1690.method_31043(class_5498.field_26664);

        class_332 context = new class_332();
        module.setEnabled(false);
        assertFalse(hook(context));
        module.setEnabled(true);
        assertTrue(hook(context));
        assertTrue(context.texts.stream().anyMatch(t -> "21".equals(t.text())));
        // Half the cooldown of 12.5 ticks is left: 0.3 s.
        assertTrue(context.texts.stream().anyMatch(t -> "0.3s".equals(t.text())));

        client.field_1690.method_31043(class_5498.field_26665);
        // A fresh context is used, so texts drawn by the earlier calls cannot affect this check.
        assertFalse(hook(new class_332()));
    }
}
