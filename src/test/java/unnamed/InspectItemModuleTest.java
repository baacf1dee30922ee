package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvivio.client.module.setting.NumberSetting;

import net.minecraft.class_4587;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class InspectItemModuleTest {
    @Test
    void inspectKeySpinsAndLiftsTheHeldItemForItsDuration() throws InterruptedException {
        InspectItemModule module = new InspectItemModule();
        module.setEnabled(true);
        ((NumberSetting) module.getSettings().stream().filter(s -> s.getName().equals("Duration")).findFirst().orElseThrow()).set(300.0);

        class_4587 idle = new class_4587();
        InspectItemModule.applyTransform(idle);
        assertTrue(idle.method_23760().method_23761().equals(new Matrix4f(), 0f));

        module.onKeyEvent(GLFW.GLFW_KEY_Y, GLFW.GLFW_PRESS);
        Thread.sleep(150);
        class_4587 mid = new class_4587();
        InspectItemModule.applyTransform(mid);
        // Half way the item is lifted by about 0.06 and turned away from its start.
        Vector3f lift = mid.method_23760().method_23761().getTranslation(new Vector3f());
        assertEquals(0.06f, lift.y, 0.01f);
        assertTrue(!mid.method_23760().method_23761().equals(new Matrix4f(), 1e-3f));

        Thread.sleep(200);
        class_4587 after = new class_4587();
        InspectItemModule.applyTransform(after);
        assertTrue(after.method_23760().method_23761().equals(new Matrix4f(), 0f));
    }
}
