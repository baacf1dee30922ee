/*
 * Draws world-space segments and box edges as flat quads that keep a fixed on-screen width. An
 * instance holds one view (eye, forward direction, pixel scale), either taken from the live camera
 * by forFrame or passed in by forView. line clips each segment at the near depth and widens both
 * ends in proportion to their depth. It then emits one quad into layer(true), and box reuses line
 * for all twelve edges.
 */
package com.renvivio.client.scan.support;

import com.renvivio.client.scan.hook.GameRendererPeek;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;

import org.joml.Vector3fc;

/**
 * Generates line geometry with a fixed pixel thickness: each segment is
 * widened across its eye-to-line plane in proportion to depth and drawn as a
 * quad into {@link WorldPlates#layer(boolean)}. A segment crossing the near
 * plane is clipped there.
 */
@Environment(EnvType.CLIENT)
public final class ClearLines {
    /** Below this depth a vertex is clipped away, not projected. */
    private static final double NEAR = 0.05;

    private final class_243 eye;
    private final Vector3fc forward;
    private final double pixelPerDepth;

    private ClearLines(class_243 eye, Vector3fc forward, double pixelPerDepth) {
        this.eye = eye;
        this.forward = forward;
        this.pixelPerDepth = pixelPerDepth;
    }

    public static ClearLines forFrame(float tickDelta) {
        class_4184 camera = class_310.method_1551().field_1773.method_19418();
        return new ClearLines(camera.method_71156(), camera.method_19335(),
                pixelScale(tickDelta));
    }

    /**
     * World size of one pixel at depth one, from the current field of view and
     * the window height.
     */
    public static double pixelScale(float tickDelta) {
        // 2·tan(fov/2) is the world height the view spans at depth one, so dividing by the pixel
        // height gives one pixel; at 90 degrees and 1080 rows that is 2/1080 ≈ 0.00185. Math.max
        // keeps a zero height from dividing by zero.
        class_310 client = class_310.method_1551();
        class_4184 camera = client.field_1773.method_19418();
        return 2
                * Math.tan(Math.toRadians(((GameRendererPeek) client.field_1773)
                .kid21$getFov(camera, tickDelta, true)) * 0.5)
                / Math.max(1, client.method_22683().method_4506());
    }

    public static ClearLines forView(class_243 eye, Vector3fc forward, double pixelPerDepth) {
        return new ClearLines(eye, forward, pixelPerDepth);
    }

    public void line(class_243 from, class_243 to, int argb, float pixels) {
        line(from.field_1352, from.field_1351, from.field_1350,
                to.field_1352, to.field_1351, to.field_1350, argb, pixels);
    }

    public void line(double ax, double ay, double az, double bx, double by, double bz, int argb, float pixels) {
        double da = depth(ax, ay, az);
        double db = depth(bx, by, bz);
        // With both ends in front of the near depth, nothing of the segment is visible.
        if (da < NEAR && db < NEAR) return;
        if (da < NEAR) {
            // t is the fraction from a toward b where depth reaches NEAR, and db - da is positive
            // because db is at least NEAR here; for da = -1 and db = 3, t = 1.05 / 4 = 0.2625.
            double t = (NEAR - da) / (db - da);
            ax += (bx - ax) * t;
            ay += (by - ay) * t;
            az += (bz - az) * t;
            da = NEAR;
        } else if (db < NEAR) {
            double t = (NEAR - db) / (da - db);
            bx += (ax - bx) * t;
            by += (ay - by) * t;
            bz += (az - bz) * t;
            db = NEAR;
        }

        double vx = ax - eye.field_1352, vy = ay - eye.field_1351, vz = az - eye.field_1350;
        double dx = bx - ax, dy = by - ay, dz = bz - az;
        // The cross product of the eye-to-start ray and the segment is perpendicular to both, so
        // offsetting along it widens the line across the view.
        double cx = vy * dz - vz * dy;
        double cy = vz * dx - vx * dz;
        double cz = vx * dy - vy * dx;
        double len = Math.sqrt(cx * cx + cy * cy + cz * cz);
        // The cross product vanishes when the segment has no length or points straight at the eye,
        // and len is a divisor below.
        if (len < 1.0E-9) return;

        // Dividing by len makes the offset unit length, and multiplying by each end's depth gives
        // half the width at that end. For pixels 2, scale 0.00185 and depth 10, the half-width is
        // 0.0185.
        double k = pixels * 0.5 * pixelPerDepth / len;
        double wa = k * da;
        double wb = k * db;
        WorldPlates.layer(true).quad(
                ax + cx * wa, ay + cy * wa, az + cz * wa,
                bx + cx * wb, by + cy * wb, bz + cz * wb,
                bx - cx * wb, by - cy * wb, bz - cz * wb,
                ax - cx * wa, ay - cy * wa, az - cz * wa,
                argb);
    }

    public void box(class_238 box, int argb, float pixels) {
        double x0 = box.field_1323, y0 = box.field_1322, z0 = box.field_1321;
        double x1 = box.field_1320, y1 = box.field_1325, z1 = box.field_1324;
        // Traces the bottom and top rectangles first, then the four vertical edges.
        for (double y : new double[]{y0, y1}) {
            line(new class_243(x0, y, z0), new class_243(x1, y, z0), argb, pixels);
            line(new class_243(x1, y, z0), new class_243(x1, y, z1), argb, pixels);
            line(new class_243(x1, y, z1), new class_243(x0, y, z1), argb, pixels);
            line(new class_243(x0, y, z1), new class_243(x0, y, z0), argb, pixels);
        }
        line(new class_243(x0, y0, z0), new class_243(x0, y1, z0), argb, pixels);
        line(new class_243(x1, y0, z0), new class_243(x1, y1, z0), argb, pixels);
        line(new class_243(x1, y0, z1), new class_243(x1, y1, z1), argb, pixels);
        line(new class_243(x0, y0, z1), new class_243(x0, y1, z1), argb, pixels);
    }

    /** How far along the view direction a point lies. */
    private double depth(double x, double y, double z) {
        // Dot product of the eye-to-point vector with forward; points behind the eye come out
        // negative.
        return (x - this.eye.field_1352) * this.forward.x()
                + (y - this.eye.field_1351) * this.forward.y()
                + (z - this.eye.field_1350) * this.forward.z();
    }
}
