/*
 * Eases a field-of-view multiplier toward 1 / Zoom Level while the zoom key is held. onKeyEvent
 * sets zooming on press and clears it on release. applyZoom is a static entry point that reaches
 * the module through instance; on each call it advances the easing by wall-clock time and scales
 * the fov it is given.
 */
package unnamed;

import com.renvivio.client.module.Category;
import com.renvivio.client.module.Module;
import com.renvivio.client.module.setting.BooleanSetting;
import com.renvivio.client.module.setting.KeySetting;
import com.renvivio.client.module.setting.NumberSetting;

import net.minecraft.class_310;
import net.minecraft.class_3532;

import org.lwjgl.glfw.GLFW;

// Hold-to-zoom: applyZoom scales the fov down while the key is held, eased
// when Smooth is on.
public final class ZoomModule extends Module {

    /**
     * Set by the constructor to the last instance built; while it is null, applyZoom returns the
     * fov unchanged.
     */
    static ZoomModule instance;

    private final KeySetting zoomKey = add(new KeySetting("Zoom Key", GLFW.GLFW_KEY_C));
    private final NumberSetting zoomLevel = add(new NumberSetting("Zoom Level", 4.0, 1.5, 12.0, 0.5, "x"));
    private final BooleanSetting smooth = add(new BooleanSetting("Smooth", true));

    private boolean zooming;
    private float fovScale = 1.0f; // fov multiplier, 1 = no zoom
    private long lastFrameTime;

    public ZoomModule() {
        super("Zoom", "Hold the zoom key (C) to zoom in.", Category.VISUALS);
        instance = this;
    }

    @Override
    public void onKeyEvent(int key, int action) {
        if (key != zoomKey.get()) return;
        // A press starts zooming only when field_1755 is null, but a release always stops it, so
        // zoom cannot stick on.
        if (action == GLFW.GLFW_PRESS && class_310.method_1551().field_1755 == null) zooming = true;
        else if (action == GLFW.GLFW_RELEASE) zooming = false;
    }

    @Override
    public void onDisable() {
        zooming = false;
        fovScale = 1.0f;
    }

    // Scales the given fov by the current zoom factor.
    public static float applyZoom(float fov) {
        ZoomModule m = instance;
        if (m == null) return fov;
        long now = System.nanoTime();
        // The first call gets dt 0, which leaves fovScale unchanged under smoothing; after that,
        // gaps longer than 0.1 s count as 0.1 s.
        float dt = m.lastFrameTime == 0L ? 0.0f : Math.min(0.1f, (now - m.lastFrameTime) / 1_000_000_000f);
        m.lastFrameTime = now;
        float target = (m.isEnabled() && m.zooming) ? (1f / m.zoomLevel.getFloat()) : 1f;
        // At 60 fps each call moves 1 - exp(-14/60) ≈ 0.208 of the way to target; Zoom Level 4
        // aims for 0.25, so a 70-degree fov settles near 17.5.
        m.fovScale = m.smooth.isOn() ? class_3532.method_16439(1f - (float) Math.exp(-14f * dt), m.fovScale, target) : target;
        // Once easing back has come within 0.001 of 1, the exact fov is returned rather than one
        // scaled by the tiny leftover.
        if (Math.abs(m.fovScale - 1f) < 0.001f && target == 1f) return fov;
        return fov * m.fovScale;
    }
}
