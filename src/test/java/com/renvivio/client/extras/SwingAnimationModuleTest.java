package com.renvivio.client.extras;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvivio.client.StandIn;
import com.renvivio.client.extras.mixin.SwingAnimationMixin;
import com.renvivio.client.module.Module;
import com.renvivio.client.module.setting.ModeSetting;
import com.renvivio.client.module.setting.NumberSetting;

import java.lang.reflect.Method;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_4587;
import net.minecraft.class_742;
import net.minecraft.class_746;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The first-person item render as SwingAnimationMixin hands it to the registered module. */
class SwingAnimationModuleTest {
    private static final SwingAnimationMixin hook = new SwingAnimationMixin() { };
    private final Module module = StandIn.module("Swing Animation");
    private final class_746 player = StandIn.world();

    SwingAnimationModuleTest() {
        player.field_6266 = class_1268.field_5808;
        module.setEnabled(true);
    }

    private static Object run(String handler, Object... args) throws Exception {
        Method m = SwingAnimationMixin.class.getDeclaredMethod(handler, handler.endsWith("captureSwing")
                ? new Class<?>[]{float.class} : new Class<?>[]{CallbackInfo.class, class_742.class, class_1268.class, class_4587.class});
        m.setAccessible(true);
        return m.invoke(hook, args);
    }

    private static float capture(float swing) throws Exception {
        return (float) run("kid21x$captureSwing", swing);
    }

    private Matrix4f render() throws Exception {
        class_4587 stack = new class_4587();
        run("kid21x$applySwing", new CallbackInfo("method_3228", false), player, class_1268.field_5808, stack);
        return stack.method_23760().method_23761();
    }

    @Test
    void smoothStyleTakesOverTheSwingOfTheHeldItem() throws Exception {
        player.inventory.method_5447(0, new class_1799(class_1802.field_8547));
        assertEquals(0f, capture(0.25f));
        // At a quarter swing Smooth pulls the item down and towards the player by sin(π/4) of 0.08 and 0.12.
        Vector3f moved = render().getTranslation(new Vector3f());
        assertEquals(-0.08f * 0.7071f, moved.y, 1e-4f);
        assertEquals(-0.12f * 0.7071f, moved.z, 1e-4f);
        // A capture is used once.
        assertTrue(render().equals(new Matrix4f(), 0f));
    }

    @Test
    void vanillaModeAndEmptyHandsKeepTheirSwingWhileTheItemScaleStillApplies() throws Exception {
        ModeSetting mode = StandIn.setting(module, "Mode");
        NumberSetting scale = StandIn.setting(module, "Item Scale");
        try {
            assertEquals(0.25f, capture(0.25f));
            player.inventory.method_5447(0, new class_1799(class_1802.field_8547));
            mode.set("Vanilla");
            assertEquals(0.25f, capture(0.25f));
            scale.set(0.5);
            Matrix4f pose = render();
            assertEquals(0.5f, pose.m00(), 1e-6f);
            assertEquals(0f, pose.m30(), 0f);
        } finally {
            mode.reset();
            scale.reset();
        }
    }
}
