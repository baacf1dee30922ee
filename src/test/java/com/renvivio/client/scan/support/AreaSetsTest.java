package com.renvivio.client.scan.support;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.List;

import net.minecraft.class_12180;
import net.minecraft.class_1923;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_746;
import net.minecraft.class_757;

import org.joml.Matrix4f;
import org.junit.jupiter.api.Test;

class AreaSetsTest {
    @Test
    void oneTracerPerSideConnectedAreaToItsCentre() {
        class_310 mc = class_310.method_1551();
        mc.field_1687 = new class_638();
        mc.field_1724 = new class_746();
        mc.field_1755 = null;
        mc.field_1773 = new class_757();
        mc.field_1773.camera.ready = true;
        mc.field_1773.camera.pos = new class_243(0, 70, 200);
        // Looking along -z from (0, 70, 200).
        LineTracer.beginFrame(new Matrix4f(), new Matrix4f().perspective((float) Math.toRadians(70), 854 / 480f, 0.05f, 1000f));

        LongOpenHashSet chunks = new LongOpenHashSet(new long[] {
                class_1923.method_8331(0, 0), class_1923.method_8331(1, 0),
                class_1923.method_8331(5, 5), class_1923.method_8331(6, 6)});
        class_12180.SUBMITTED.clear();
        new AreaSets().drawTracers(chunks, 63.0, 0xFF00FF00);
        WorldPlates.flush();

        List<class_12180.Gizmo> quads = class_12180.SUBMITTED;
        assertEquals(3, quads.size());
        List<String> ends = quads.stream().map(q -> {
            assertTrue(q.onTop);
            assertEquals(0xFF00FF00, q.style.fill);
            // The far end of the line is the middle of its second and third corners.
            class_243 b = (class_243) q.points[1], c = (class_243) q.points[2];
            return Math.round((b.field_1352 + c.field_1352) / 2) + "," + Math.round((b.field_1351 + c.field_1351) / 2)
                    + "," + Math.round((b.field_1350 + c.field_1350) / 2);
        }).sorted().toList();
        assertEquals(List.of("104,63,104", "16,63,8", "88,63,88"), ends);
        WorldPlates.flush();
        assertEquals(3, class_12180.SUBMITTED.size());
    }
}
