package com.renvivio.client.scan.support.seedmodel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.Arrays;
import java.util.List;

import net.minecraft.class_1923;
import net.minecraft.class_2338;

import org.junit.jupiter.api.Test;

/** DecorSequence learns which neighbouring chunk was decorated later from cells that both write. */
class DecorSequenceTest {
    private static final long A = class_1923.method_8331(0, 0);
    private static final long B = class_1923.method_8331(1, 0);
    private static final long C = class_1923.method_8331(-1, 0);

    /** Every chunk around (0, 0) decorated; the given chunks write one kind each at their cells. */
    private static Long2ObjectOpenHashMap<AreaDecor> decorations(Object... chunkKindCells) {
        Long2ObjectOpenHashMap<AreaDecor.Builder> builders = new Long2ObjectOpenHashMap<>();
        for (int dx = -2; dx <= 2; dx++) for (int dz = -1; dz <= 1; dz++) {
            builders.put(class_1923.method_8331(dx, dz), new AreaDecor.Builder(dx, dz));
        }
        for (int i = 0; i < chunkKindCells.length; i += 4) {
            builders.get((long) chunkKindCells[i]).add((long) chunkKindCells[i + 2],
                    AreaDecor.pack(0, (byte) chunkKindCells[i + 1], (boolean) chunkKindCells[i + 3]));
        }
        Long2ObjectOpenHashMap<AreaDecor> out = new Long2ObjectOpenHashMap<>();
        builders.forEach((key, builder) -> out.put((long) key, builder.build()));
        return out;
    }

    private static List<long[]> collect(DecorSequence order, Long2ObjectOpenHashMap<AreaDecor> decorations, long cell,
                                        byte shown) {
        return order.collect(decorations.get(A), decorations, Stone::terrain,
                (x, y, z) -> class_2338.method_10064(x, y, z) == cell ? shown : StockBlock.UNKNOWN);
    }

    @Test
    void learnsTheOrderFromACellTwoChunksWrite() {
        long cell = class_2338.method_10064(15, 10, 8);
        Long2ObjectOpenHashMap<AreaDecor> decorations = decorations(
                A, StockBlock.GRANITE, cell, false, B, StockBlock.DIORITE, cell, false);
        DecorSequence order = new DecorSequence();
        // Diorite shows, so B wrote after A.
        List<long[]> learned = collect(order, decorations, cell, StockBlock.DIORITE);
        assertEquals(1, learned.size());
        long[] chunks = learned.get(0).clone();
        Arrays.sort(chunks);
        long[] expected = {A, B};
        Arrays.sort(expected);
        assertArrayEquals(expected, chunks);
        assertTrue(order.after(B, A));
        assertFalse(order.after(A, B));
        // The same evidence again teaches nothing new.
        assertTrue(collect(order, decorations, cell, StockBlock.DIORITE).isEmpty());
    }

    @Test
    void unclearOrContradictingCellsTeachNothing() {
        long cell = class_2338.method_10064(0, 10, 8);
        DecorSequence order = new DecorSequence();
        // Gravel written by A stops C's diorite in either order.
        assertTrue(collect(order, decorations(A, StockBlock.GRAVEL, cell, false, C, StockBlock.DIORITE, cell, false),
                cell, StockBlock.GRAVEL).isEmpty());
        // No order gives andesite; a write that only may land is not replayed.
        assertTrue(collect(order, decorations(A, StockBlock.GRANITE, cell, false, C, StockBlock.DIORITE, cell, false),
                cell, StockBlock.ANDESITE).isEmpty());
        assertTrue(collect(order, decorations(A, StockBlock.GRANITE, cell, true, C, StockBlock.DIORITE, cell, false),
                cell, StockBlock.DIORITE).isEmpty());
        assertFalse(order.after(C, A) || order.after(A, C));
    }

    @Test
    void factsCloseOverChainsAndNeverTurnAround() {
        long east = class_2338.method_10064(15, 10, 8);
        long west = class_2338.method_10064(0, 10, 8);
        DecorSequence order = new DecorSequence();
        collect(order, decorations(A, StockBlock.GRANITE, east, false, B, StockBlock.DIORITE, east, false),
                east, StockBlock.DIORITE);
        collect(order, decorations(A, StockBlock.GRANITE, west, false, C, StockBlock.DIORITE, west, false),
                west, StockBlock.GRANITE);
        assertTrue(order.after(A, C));
        assertTrue(order.after(B, C));
        // Evidence the other way round is not taken.
        assertTrue(collect(order, decorations(A, StockBlock.GRANITE, east, false, B, StockBlock.DIORITE, east, false),
                east, StockBlock.GRANITE).isEmpty());
        assertFalse(order.after(A, B));
    }

    @Test
    void signatureFollowsTheWrites() {
        long cell = class_2338.method_10064(15, 10, 8);
        long a = DecorSequence.evidenceSignature(decorations(A, StockBlock.GRANITE, cell, false).get(A));
        assertEquals(a, DecorSequence.evidenceSignature(decorations(A, StockBlock.GRANITE, cell, false).get(A)));
        assertNotEquals(a, DecorSequence.evidenceSignature(decorations(A, StockBlock.GRANITE, cell, true).get(A)));
    }
}
