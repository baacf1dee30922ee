/*
 * Checks the seed model's granite detection end to end. Granite writes are built for chunk 0,0 and
 * laid over plain stone terrain. ClumpJudge groups them into one cluster, and the cluster is then
 * judged against two worlds. A world that still reads exactly as placed is CLEAN. A world with two
 * cells changed is ALERT and reports exactly those cells.
 */
package com.renvivio.client.scan.support.seedmodel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Set;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3610;

import org.junit.jupiter.api.Test;

/** A granite blob the model places is judged against the shown blocks: clean as placed, an alert once changed. */
class StockBandTest {

    @Test
    void flagsABlobWhoseShownBlocksWereChanged() {
        // Writes a 3×3×3 granite cube spanning x and z 4..6 and y 10..12, which is 27 cells keyed
        // by class_2338.method_10064.
        AreaDecor.Builder writes = new AreaDecor.Builder(0, 0);
        for (int x = 4; x <= 6; x++) for (int y = 10; y <= 12; y++) for (int z = 4; z <= 6; z++) {
            writes.add(class_2338.method_10064(x, y, z), AreaDecor.pack(0, StockBlock.GRANITE, false));
        }
        // Only index 4 of the nine-slot ring carries writes; the other eight stay null.
        AreaDecor[] ring = new AreaDecor[9];
        ring[4] = writes.build();
        StockBand band = StockBand.of(Stone.terrain(0, 0), ring, new DecorSequence());
        // (5,11,5) lies inside the cube and reads GRANITE. (7,11,5) is one past x = 6, so it falls
        // back to the stone terrain.
        assertEquals(StockBlock.GRANITE, band.certain(5, 11, 5));
        assertEquals(StockBlock.STONE, band.certain(7, 11, 5));

        // The lookup hands out the band only for chunk 0,0 and null for every other chunk.
        List<ClumpJudge.Cluster> clusters = ClumpJudge.clusters(0, 0, (cx, cz) -> cx == 0 && cz == 0 ? band : null);
        assertEquals(1, clusters.size());
        ClumpJudge.Cluster blob = clusters.get(0);
        // All 27 cells, 3·3·3, end up in the single cluster.
        assertEquals(27, blob.cells().length);

        class_2680 granite = state(class_2246.field_10474);
        class_2680 stone = state(class_2246.field_10340);
        class_2680 placed = state(class_2246.field_10179);
        // Two cube cells are marked as changed: the middle cell (5,11,5) and the corner cell
        // (4,10,6).
        Set<Long> changed = Set.of(class_2338.method_10064(5, 11, 5), class_2338.method_10064(4, 10, 6));
        // This world reads granite exactly inside the cube and stone everywhere else, matching
        // what the model placed.
        ClumpJudge.Verdict asPlaced = ClumpJudge.judge(blob, (x, y, z) ->
                x >= 4 && x <= 6 && y >= 10 && y <= 12 && z >= 4 && z <= 6 ? granite : stone, 1);
        assertEquals(ClumpJudge.Status.CLEAN, asPlaced.status());
        // The same world, except the two changed keys read the placed state instead of granite.
        ClumpJudge.Verdict dug = ClumpJudge.judge(blob, (x, y, z) -> changed.contains(class_2338.method_10064(x, y, z))
                ? placed : x >= 4 && x <= 6 && y >= 10 && y <= 12 && z >= 4 && z <= 6 ? granite : stone, 1);
        assertEquals(ClumpJudge.Status.ALERT, dug.status());
        // Both arrays are sorted before comparing, because Set.of gives no iteration order.
        assertArrayEquals(changed.stream().mapToLong(Long::longValue).sorted().toArray(),
                java.util.Arrays.stream(dug.changes()).sorted().toArray());
    }

    /**
     * Takes the block's default state, sets its fluidState to class_3610.EMPTY, and returns it for
     * use by the judge lambdas.
     */
    private static class_2680 state(net.minecraft.class_2248 block) {
        class_2680 state = block.method_9564();
        state.fluidState = class_3610.EMPTY;
        return state;
    }
}
