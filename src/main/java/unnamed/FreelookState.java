package unnamed;

import com.renvivio.client.module.Category;
import com.renvivio.client.module.Module;
import com.renvivio.client.module.setting.KeySetting;

import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_5498;
import net.minecraft.class_746;

import org.lwjgl.glfw.GLFW;

// Freelook: while the key is held the mouse turns a third-person camera around
// the player, and the player keeps facing where it was facing.
public final class FreelookState extends Module {

    static FreelookState instance;

    private final KeySetting freelookKey = add(new KeySetting("Freelook Key", GLFW.GLFW_KEY_LEFT_ALT));

    private boolean looking;
    private float yaw, pitch;
    // Perspective to restore on release, null while it was left as it was.
    private class_5498 savedPerspective;

    public FreelookState() {
        super("Freelook", "Hold the freelook key (Left Alt) to look around without turning.", Category.MISC);
        instance = this;
    }

    /** The freelook module while it is enabled, else null. */
    public static FreelookState current() {
        FreelookState s = instance;
        return s != null && s.isEnabled() ? s : null;
    }

    /** True while the freelook key is held on an enabled module. */
    public static boolean active() {
        FreelookState s = current();
        return s != null && s.looking;
    }

    public boolean isLooking() {
        return looking;
    }

    @Override
    public void onKeyEvent(int key, int action) {
        if (key != freelookKey.get()) return;
        if (action == GLFW.GLFW_PRESS && mc().field_1755 == null) start();
        else if (action == GLFW.GLFW_RELEASE) stop();
    }

    @Override
    public void onDisable() {
        stop();
    }

    private void start() {
        class_310 mc = mc();
        class_746 player = mc.field_1724;
        if (looking || player == null) return;
        // The camera starts where the player looks.
        yaw = player.method_36454();
        pitch = player.method_36455();
        savedPerspective = null;
        if (mc.field_1690.method_31044().method_31034()) {
            savedPerspective = mc.field_1690.method_31044();
            mc.field_1690.method_31043(class_5498.field_26665);
        }
        looking = true;
    }

    private void stop() {
        if (!looking) return;
        looking = false;
        if (savedPerspective != null) mc().field_1690.method_31043(savedPerspective);
        savedPerspective = null;
    }

    /** Turns the camera by mouse deltas: 0.15 degrees a unit, pitch held to -90..90. */
    public void turn(double dx, double dy) {
        yaw += (float) dx * 0.15f;
        pitch = class_3532.method_15363(pitch + (float) dy * 0.15f, -90.0F, 90.0F);
    }

    public float getYaw() { return yaw; }
    public float getPitch() { return pitch; }
}
