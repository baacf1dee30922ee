package com.renvivio.client.extras;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvivio.client.module.setting.ModeSetting;
import com.renvivio.client.module.setting.NumberSetting;
import com.renvivio.client.module.setting.Setting;

import net.minecraft.class_1268;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_4587;
import net.minecraft.class_746;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** What the first-person item hook gets from the module: the swing it keeps and the pose it applies. */
class SwingAnimationModuleTest {
    private final SwingAnimationModule module = new SwingAnimationModule();
    private final class_746 player = new class_746();

    SwingAnimationModuleTest() {
        player.field_6266 = class_1268.field_5808;
        class_310.method_1551().field_1724 = player;
    }

    @AfterEach
    void clear() {
        class_310.method_1551().field_1724 = null;
    }

    private Setting<?> setting(String name) {
        return module.getSettings().stream().filter(s -> s.getName().equals(name)).findFirst().orElseThrow();
    }

    private static Matrix4f pose(class_4587 stack) {
        return stack.method_23760().method_23761();
    }

    @Test
    void smoothStyleTakesOverTheSwingOfTheHeldItem() {
        player.inventory.method_5447(0, new class_1799(class_1802.field_8547));
        assertEquals(0f, SwingAnimationModule.captureSwing(0.25f));
        class_4587 stack = new class_4587();
        SwingAnimationModule.apply(player, class_1268.field_5808, stack);
        // At a quarter swing Smooth pulls the item down and towards the player by sin(π/4) of 0.08 and 0.12.
        Vector3f moved = pose(stack).getTranslation(new Vector3f());
        assertEquals(-0.08f * 0.7071f, moved.y, 1e-4f);
        assertEquals(-0.12f * 0.7071f, moved.z, 1e-4f);

        // A capture is used once.
        class_4587 next = new class_4587();
        SwingAnimationModule.apply(player, class_1268.field_5808, next);
        assertTrue(pose(next).equals(new Matrix4f(), 0f));
    }

    @Test
    void vanillaModeAndEmptyHandsKeepTheirSwingWhileTheItemScaleStillApplies() {
        assertEquals(0.25f, SwingAnimationModule.captureSwing(0.25f));
        player.inventory.method_5447(0, new class_1799(class_1802.field_8547));
        ((ModeSetting) setting("Mode")).set("Vanilla");
        assertEquals(0.25f, SwingAnimationModule.captureSwing(0.25f));

        ((NumberSetting) setting("Item Scale")).set(0.5);
        class_4587 stack = new class_4587();
        SwingAnimationModule.apply(player, class_1268.field_5808, stack);
        assertEquals(0.5f, pose(stack).m00(), 1e-6f);
        assertEquals(0f, pose(stack).m30(), 0f);
    }
}
