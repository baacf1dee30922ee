/*
 * A key press starts a timer, and applyTransform turns the elapsed time into a fraction of
 * Duration that drives the pose change. A finished run resets startNanos to idle, and onDisable
 * cancels a running one.
 */
package unnamed;

import com.renvivio.client.module.Category;
import com.renvivio.client.module.Module;
import com.renvivio.client.module.setting.KeySetting;
import com.renvivio.client.module.setting.NumberSetting;

import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_7833;

import org.lwjgl.glfw.GLFW;

/**
 * Item inspection: the inspect key spins the held item Spins times over
 * Duration, with a small lift and tilt. Only changes the hand item's render
 * matrix.
 */
public final class InspectItemModule extends Module {
    static InspectItemModule instance;

    private final KeySetting inspectKey = add(new KeySetting("Inspect Key", GLFW.GLFW_KEY_Y));
    private final NumberSetting duration = add(new NumberSetting("Duration", 700.0, 300.0, 2000.0, 50.0, "ms"));
    private final NumberSetting spins = add(new NumberSetting("Spins", 1.0, 1.0, 3.0, 1.0));

    /** start of the running inspection (nanoTime), -1 = idle */
    private long startNanos = -1;

    public InspectItemModule() {
        super("Inspect Item",
            "Press the inspect key (Y) to spin the item in your hand.",
            Category.VISUALS);
        instance = this;
    }

    @Override
    public void onKeyEvent(int key, int action) {
        if (action != GLFW.GLFW_PRESS || key != inspectKey.get().intValue()) return;
        // A press while field_1755 is set does not start an inspection.
        if (class_310.method_1551().field_1755 != null) return;
        // Pressing again during a run restarts it from zero.
        startNanos = System.nanoTime();
    }

    @Override
    public void onDisable() { startNanos = -1; }

    /** spin, lift and tilt for an elapsed inspect fraction t in 0..1 */
    private static void transform(class_4587 pose, float t) {
        // Cubic ease-in-out of t: t=0.25 gives 0.0625, t=0.75 gives 1-0.5^3/2=0.9375, and both
        // halves meet at 0.5 when t=0.5.
        float p = t < 0.5F ? 4.0F * t * t * t : 1.0F - (float) Math.pow(-2.0F * t + 2.0F, 3.0) / 2.0F;
        // Sine of pi times t is 0 at both ends and 1 at the midpoint, so the lift and tilt fade
        // out while the spin ends on whole turns.
        float env = class_3532.method_15374(t * 3.1415927F);
        pose.method_22904(0.0, 0.06 * env, 0.0);
        pose.method_22907(class_7833.field_40716.rotationDegrees(360.0F * instance.spins.getInt() * p));
        pose.method_22907(class_7833.field_40718.rotationDegrees(-12.0F * env));
    }

    public static void applyTransform(class_4587 pose) {
        InspectItemModule m = instance;
        if (m == null || !m.isEnabled() || m.startNanos < 0) return;
        // Milliseconds since the press; with the default 700 ms, 350 ms gives t=0.5.
        double elapsed = (System.nanoTime() - m.startNanos) / 1E06;
        double total = m.duration.get().doubleValue();
        if (elapsed >= total) { m.startNanos = -1; return; }
        transform(pose, (float) (elapsed / total));
    }
}
