/*
 * Keeps two static batches, one per depth mode. Each batch is a growable array of twelve doubles
 * per quad plus one ARGB colour per quad. quad appends to a batch. The static flush turns every
 * queued quad of both batches into a gizmo through class_12180.method_75547, marks the
 * through-walls ones with method_75533, and resets the count so the arrays are reused next frame.
 */
package com.renvivio.client.scan.support;

import java.util.Arrays;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_12179;
import net.minecraft.class_12180;
import net.minecraft.class_243;

/**
 * The frame's batch of translucent world-space quads, in absolute world coordinates. Two layers: one
 * drawn through walls, one depth-tested. The batch is emitted as gizmo quads and cleared by
 * {@link #flush()} at the end of each {@link com.renvivio.client.scan.signal.kind.Draw3D} dispatch.
 */
@Environment(EnvType.CLIENT)
public final class WorldPlates {
    private static final WorldPlates THROUGH_WALLS = new WorldPlates(true);
    private static final WorldPlates DEPTH_TESTED = new WorldPlates(false);

    private final boolean throughWalls;
    /** Twelve coordinates per quad. */
    private double[] corners = new double[12 * 64];
    /**
     * Index q holds the colour of the quad whose corners start at corners[q * 12].
     */
    private int[] colors = new int[64];
    private int quads;

    private WorldPlates(boolean throughWalls) {
        this.throughWalls = throughWalls;
    }

    /** The batch drawn through walls ({@code true}) or against the world's depth. */
    public static WorldPlates layer(boolean throughWalls) {
        return throughWalls ? THROUGH_WALLS : DEPTH_TESTED;
    }

    /**
     * Queues a quad with corners in order around its edge. Either winding is drawn; a repeated
     * corner makes a triangle.
     */
    public void quad(double x1, double y1, double z1, double x2, double y2, double z2,
                     double x3, double y3, double z3, double x4, double y4, double z4, int argb) {
        // When full, both arrays double together: at 64 quads, colors grows to 128 and corners to
        // 128 * 12 = 1536.
        if (quads == colors.length) {
            colors = Arrays.copyOf(colors, quads * 2);
            corners = Arrays.copyOf(corners, quads * 24);
        }
        int o = quads * 12;
        corners[o] = x1; corners[o + 1] = y1; corners[o + 2] = z1;
        corners[o + 3] = x2; corners[o + 4] = y2; corners[o + 5] = z2;
        corners[o + 6] = x3; corners[o + 7] = y3; corners[o + 8] = z3;
        corners[o + 9] = x4; corners[o + 10] = y4; corners[o + 11] = z4;
        colors[quads++] = argb;
    }

    /** Emits both layers' quads into the frame's gizmos and empties the batches. */
    public static void flush() {
        THROUGH_WALLS.emit();
        DEPTH_TESTED.emit();
    }

    private void emit() {
        for (int q = 0; q < quads; q++) {
            int o = q * 12;
            var gizmo = class_12180.method_75547(
                    new class_243(corners[o], corners[o + 1], corners[o + 2]),
                    new class_243(corners[o + 3], corners[o + 4], corners[o + 5]),
                    new class_243(corners[o + 6], corners[o + 7], corners[o + 8]),
                    new class_243(corners[o + 9], corners[o + 10], corners[o + 11]),
                    class_12179.method_75539(colors[q]));
            if (throughWalls) gizmo.method_75533();
        }
        // Only the count is reset; the arrays keep their grown size, and later quads overwrite the
        // old values.
        quads = 0;
    }
}
