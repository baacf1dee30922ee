package com.renvivio.client.scan.screen;

import com.renvivio.client.scan.support.LineTracer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;

/** Projects a world position to pixels: {@code [x, yOnScreen]}, or {@code null} behind the
 *  camera / far off-screen. A missing or not-yet-ready camera also gives {@code null}. */
@Environment(EnvType.CLIENT)
public final class ScreenSpot {

    private ScreenSpot() {}

    /** {@code [x, yOnScreen]} in logical pixels, or {@code null} behind the camera or far off-screen. */
    public static float[] project(class_310 mc, class_243 position, float screenWidth, float screenHeight) {
        class_4184 camera = mc.field_1773.method_19418();
        // A camera that is missing or not yet ready gives null instead of a position.
        if (camera == null || !camera.method_19332()) return null;
        // Points behind the camera are treated as off-screen before projecting.
        if (!LineTracer.isInFront(camera, position)) return null;
        class_243 ndc = mc.field_1773.method_70778(position);
        // Non-finite projections are rejected before any pixel math.
        if (!Double.isFinite(ndc.field_1352) || !Double.isFinite(ndc.field_1351)) return null;
        // NDC runs -1..1 and is flipped on y, because NDC y points up. (0, 0) maps to the screen's
        // center.
        float x = (float) (ndc.field_1352 + 1.0) * 0.5f * screenWidth;
        float y = (float) (1.0 - ndc.field_1351) * 0.5f * screenHeight;
        // Allow some margin past the screen edges.
        if (x < -200f || x > screenWidth + 200f || y < -100f || y > screenHeight + 100f) return null;
        return new float[]{x, y};
    }
}
