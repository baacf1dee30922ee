/*
 * Finds the side-connected areas in a set of packed chunk keys with a breadth-first flood fill and
 * draws one LineTracer line per area, to the mean of that area's chunk centres. The done set marks
 * each chunk once across all areas, so every chunk is counted in exactly one area.
 */
package com.renvivio.client.scan.support;

import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1923;
import net.minecraft.class_243;

/**
 * Tracers to sets of chunks: one line per side-connected area, never per chunk. The scratch space
 * is kept between calls, so an instance must not be used from two threads.
 */
@Environment(EnvType.CLIENT)
public final class AreaSets {
    private final LongOpenHashSet done = new LongOpenHashSet();
    private final LongArrayFIFOQueue queue = new LongArrayFIFOQueue();

    /**
     * Draws a tracer to the centre of each area of side-connected chunks in {@code chunkKeys}
     * (packed chunk positions), at height {@code y}: the mean of the areas' chunk centres.
     */
    public void drawTracers(LongSet chunkKeys, double y, int argb) {
        done.clear();
        for (long start : chunkKeys) {
            // A chunk already reached from an earlier start belongs to that area and starts no new
            // one.
            if (!done.add(start)) continue;
            queue.enqueue(start);
            double sumX = 0, sumZ = 0;
            int count = 0;
            while (!queue.isEmpty()) {
                long key = queue.dequeueLong();
                int chunkX = class_1923.method_8325(key);
                int chunkZ = class_1923.method_8332(key);
                // Shifting by 4 gives the chunk's lowest block coordinate and adding 8 gives its
                // centre: chunk 2 gives 40.
                sumX += (chunkX << 4) + 8.0;
                sumZ += (chunkZ << 4) + 8.0;
                count++;
                visit(chunkKeys, class_1923.method_8331(chunkX, chunkZ - 1));
                visit(chunkKeys, class_1923.method_8331(chunkX, chunkZ + 1));
                visit(chunkKeys, class_1923.method_8331(chunkX - 1, chunkZ));
                visit(chunkKeys, class_1923.method_8331(chunkX + 1, chunkZ));
            }
            // count is at least 1 here, because start itself was dequeued. Chunks 0 and 1 along x
            // give (8 + 24) / 2 = 16.
            LineTracer.draw(new class_243(sumX / count, y, sumZ / count), argb);
        }
    }

    private void visit(LongSet chunkKeys, long key) {
        if (chunkKeys.contains(key) && done.add(key)) queue.enqueue(key);
    }
}
