package com.renvivio.client.scan.support;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_408;
import net.minecraft.class_4184;

import org.joml.Matrix4f;
import org.joml.Matrix4fc;
import org.joml.Vector3f;
import org.joml.Vector3fc;
import org.joml.Vector4f;

@Environment(EnvType.CLIENT)
public final class LineTracer {
    private static final float WIDTH = 1.5F;

    private static boolean active;
    /** Camera position the captured matrices are relative to. */
    private static class_243 cameraPos = class_243.field_1353;
    /** World-space point under the screen centre that lines start from. */
    private static class_243 origin = class_243.field_1353;
    private static ClearLines lines;
    private static final Matrix4f viewProjection = new Matrix4f();

    private LineTracer() {}

    /** Captures this frame's view and projection matrices; lines are drawn only while in game. */
    public static void beginFrame(Matrix4fc view, Matrix4fc projection) {
        active = false;
        lines = null;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 != null && mc.field_1687 != null
                && (mc.field_1755 == null || mc.field_1755 instanceof class_408)) {
            class_4184 camera = mc.field_1773.method_19418();
            if (camera != null && camera.method_19332()) {
                viewProjection.set(projection).mul(view);
                Matrix4f inverse = viewProjection.invert(new Matrix4f());
                Vector4f near = inverse.transform(new Vector4f(0, 0, 0, 1));
                Vector4f far = inverse.transform(new Vector4f(0, 0, -1, 0));

                cameraPos = camera.method_71156();
                origin = cameraPos.method_1031(near.x / near.w, near.y / near.w, near.z / near.w);
                class_243 farOrigin = cameraPos.method_1031(far.x / far.w, far.y / far.w, far.z / far.w);
                Vector3f direction = new Vector3f(
                        (float) (origin.field_1352 - farOrigin.field_1352),
                        (float) (origin.field_1351 - farOrigin.field_1351),
                        (float) (origin.field_1350 - farOrigin.field_1350)).normalize();
                int height = Math.max(1, mc.method_22683().method_4506());
                lines = ClearLines.forView(farOrigin, direction, 2.0 / (projection.m11() * height));
                active = true;
            }
        }
    }

    /** Queues a line from the screen-centre origin to {@code end}. */
    public static void draw(class_243 end, int color) {
        if (active) lines.line(origin, end, color, WIDTH);
    }

    public static void stem(class_243 block, double height, int color) {
        if (active) lines.line(block, block.method_1031(0, height, 0), color, WIDTH);
    }

    /** Projects a world point to clip space using the captured frame's matrices. */
    public static Vector4f clip(class_243 worldPos) {
        if (!active) return null;
        return viewProjection.transform(new Vector4f(
                (float) (worldPos.field_1352 - cameraPos.field_1352),
                (float) (worldPos.field_1351 - cameraPos.field_1351),
                (float) (worldPos.field_1350 - cameraPos.field_1350), 1));
    }

    /** True when a point lies on the forward side of the camera's plane. */
    public static boolean isInFront(class_4184 camera, class_243 point) {
        class_243 relative = point.method_1020(camera.method_71156());
        Vector3fc forward = camera.method_19335();
        return relative.field_1352 * forward.x() + relative.field_1351 * forward.y()
                + relative.field_1350 * forward.z() > 0.05;
    }
}
