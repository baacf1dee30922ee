/*
 * Walks a (2r+1) by (2r+1) square of chunks around a centre, one chunk at a time. The cursor is
 * kept in next and the growing results in found between calls. Each collect call scans until
 * SpeedFacet's time budget is spent. Once every chunk is done, collect freezes found into hits and
 * returns true at once on later calls. For each loaded chunk it reads the block-light and
 * sky-light engines section by section.
 */
package com.renvivio.client.scan.support;

import com.renvivio.client.scan.facet.core.SpeedFacet;

import it.unimi.dsi.fastutil.longs.LongArrayList;

import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1923;
import net.minecraft.class_1944;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2804;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_3562;
import net.minecraft.class_4076;
import net.minecraft.class_638;

/**
 * One pass over the client's block light in a square of chunks, collected a time-boxed slice per
 * call: every light-passing cell with at least the minimum block light and no sky light.
 */
@Environment(EnvType.CLIENT)
public final class GlowFrame {
    private final LongArrayList chunks = new LongArrayList();
    private final int minLight;
    private final Map<class_2338, Integer> found = new HashMap<>();
    private int next;
    private Map<class_2338, Integer> hits;

    public GlowFrame(class_1923 centerChunk, int radiusChunks, int minLight) {
        this.minLight = minLight;
        // Radius 1 gives 9 chunks, ordered by x and then z; radius 0 gives only the centre.
        for (int dx = -radiusChunks; dx <= radiusChunks; dx++) {
            for (int dz = -radiusChunks; dz <= radiusChunks; dz++) {
                chunks.add(class_1923.method_8331(centerChunk.field_9181 + dx, centerChunk.field_9180 + dz));
            }
        }
    }

    /** Scans chunks until the time budget runs out, at least one; true once every chunk is done. */
    public boolean collect(class_638 world) {
        if (hits != null) return true;
        // The deadline is checked only after each chunk, so one slow chunk can overrun the budget.
        long deadline = System.nanoTime() + SpeedFacet.scanBudgetNanos();
        do {
            if (next >= chunks.size()) {
                // An immutable copy: the result is handed to another thread.
                hits = Map.copyOf(found);
                return true;
            }
            // next advances before the scan, so an unloaded chunk is skipped for good and never
            // retried.
            long key = chunks.getLong(next++);
            scan(world, class_1923.method_8325(key), class_1923.method_8332(key));
        } while (System.nanoTime() < deadline);
        return false;
    }

    /** Cell to block light, complete once {@link #collect} returned true; empty before that. */
    public Map<class_2338, Integer> hits() {
        // Map.of() before completion, so only collect's result tells an unfinished pass from one
        // with no hits.
        return hits != null ? hits : Map.of();
    }

    private void scan(class_638 world, int cx, int cz) {
        if (!WorldTools.isLoaded(world, cx, cz)) return;
        class_2818 chunk = world.method_2935().method_12126(cx, cz, false);
        if (chunk == null) return;
        class_3562 blockLight = world.method_22336().method_15562(class_1944.field_9282);
        class_3562 skyLight = world.method_22336().method_15562(class_1944.field_9284);
        class_2826[] sections = chunk.method_12006();
        for (int i = 0; i < sections.length; i++) {
            class_2826 section = sections[i];
            if (section == null) continue;
            int sectionY = chunk.method_31604(i);
            class_2804 light = blockLight.method_15544(class_4076.method_18676(cx, sectionY, cz));
            // Sections without initialised light hold nothing to show.
            if (light == null || light.method_12146()) continue;
            for (int y = 0; y < 16; y++) {
                for (int z = 0; z < 16; z++) {
                    for (int x = 0; x < 16; x++) {
                        int level = light.method_12139(x, y, z);
                        if (level < minLight) continue;
                        class_2680 state = section.method_12254(x, y, z);
                        if (state.method_26193() >= 15) continue;
                        // Shifting by 4 turns the section index into a block Y: section -4 with y
                        // 3 gives -61.
                        class_2338 pos = new class_2338((cx << 4) + x, (sectionY << 4) + y, (cz << 4) + z);
                        // Underground: no sky light reaches the cell.
                        if (skyLight.method_15543(pos) > 0) continue;
                        found.put(pos, level);
                    }
                }
            }
        }
    }
}
