/*
 * Checks that the inspect key animates the main-hand item pose for the configured duration and
 * then returns it to identity. mainHand invokes InspectItemMixin's hook on a fresh class_4587 and
 * reads its top matrix, so each call shows only the transform the hook adds. The test times the
 * animation with wall-clock sleeps against a 300 ms Duration. The finally block disables the
 * module and resets Duration even when an assertion fails.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvivio.client.Kid21Client;
import com.renvivio.client.StandIn;
import com.renvivio.client.addon.mixin.InspectItemMixin;
import com.renvivio.client.module.Module;
import com.renvivio.client.module.setting.NumberSetting;

import java.lang.reflect.Method;

import net.minecraft.class_1268;
import net.minecraft.class_4587;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class InspectItemModuleTest {
    /** The main-hand item's pose as InspectItemMixin leaves it just before the item is drawn. */
    private static Matrix4f mainHand() throws Exception {
        Method m = InspectItemMixin.class.getDeclaredMethod("kid21$inspectItem", CallbackInfo.class, class_1268.class, class_4587.class);
        m.setAccessible(true);
        class_4587 stack = new class_4587();
        m.invoke(new InspectItemMixin() { }, new CallbackInfo("method_3228", false), class_1268.field_5808, stack);
        return stack.method_23760().method_23761();
    }

    @Test
    void inspectKeySpinsAndLiftsTheHeldItemForItsDuration() throws Exception {
        StandIn.world();
        Module module = StandIn.module("Inspect Item");
        NumberSetting duration = StandIn.setting(module, "Duration");
        module.setEnabled(true);
        duration.set(300.0);
        try {
            // Before the key is pressed the hook adds nothing: the matrix equals identity with
            // zero tolerance.
            assertTrue(mainHand().equals(new Matrix4f(), 0f));

            Kid21Client.onKey(GLFW.GLFW_KEY_Y, GLFW.GLFW_PRESS);
            // 150 ms into the 300 ms duration is the midpoint checked below.
            Thread.sleep(150);
            // Half way the item is lifted by about 0.06 and turned away from its start.
            Matrix4f mid = mainHand();
            assertEquals(0.06f, mid.getTranslation(new Vector3f()).y, 0.01f);
            assertTrue(!mid.equals(new Matrix4f(), 1e-3f));

            // 150 + 200 = 350 ms is past the 300 ms duration, so the pose must be exact identity
            // again.
            Thread.sleep(200);
            assertTrue(mainHand().equals(new Matrix4f(), 0f));
        } finally {
            module.setEnabled(false);
            duration.reset();
        }
    }
}
