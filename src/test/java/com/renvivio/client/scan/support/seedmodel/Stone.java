/*
 * Builds a chunk at the given chunk coordinates whose every section is filled with stone, and
 * wraps it as a TerrainArea for the seed-model tests.
 */
package com.renvivio.client.scan.support.seedmodel;

import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2826;
import net.minecraft.class_2839;
import net.minecraft.class_5539;

/** Seeded terrain for the tests: an overworld-high chunk of plain stone. */
final class Stone {
    /**
     * The height accessor starts at -64 and spans 384 levels, so the y values 10..12 used by
     * StockBandTest fall inside it.
     */
    private static final class_5539 OVERWORLD = new class_5539() {
        @Override public int method_31607() { return -64; }
        @Override public int method_31605() { return 384; }
    };

    private Stone() {}

    static TerrainArea terrain(int chunkX, int chunkZ) {
        class_2839 chunk = new class_2839(new class_1923(chunkX, chunkZ), null, OVERWORLD, null, null);
        // Every section is filled, so any cell not covered by decor reads as stone.
        for (class_2826 section : chunk.sections) {
            section.fill(class_2246.field_10340.method_9564());
        }
        return TerrainArea.of(chunk);
    }
}
