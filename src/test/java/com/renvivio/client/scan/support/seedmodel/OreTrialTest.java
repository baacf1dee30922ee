package com.renvivio.client.scan.support.seedmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.unimi.dsi.fastutil.longs.Long2ByteMap;

import net.minecraft.class_2338;

import org.junit.jupiter.api.Test;

/** OreTrial replays a recipe's veins draw for draw over a stand-in terrain. */
class OreTrialTest {
    private static final long SEED = 20_240_611L;
    /** Two granite veins of size 64 between y 0 and 30, as a count placement in step 6. */
    private static final OreRecipe GRANITE = new OreRecipe("ore_granite_lower", 6, 3, 0, 2, 2, 0, false,
            0, 30, 0, 64, 0.0F, StockBlock.GRANITE, null);

    /** Solid stone, no air; every column certainly reaches {@code low} and may reach {@code high}. */
    private static OreTrial.World stone(int low, int high, byte air) {
        return new OreTrial.World() {
            public long seed() { return SEED; }
            public int gateLow(int x, int z) { return low; }
            public int gateHigh(int x, int z) { return high; }
            public byte base(int x, int y, int z) { return OreTrial.YES; }
            public byte air(int x, int y, int z) { return air; }
            public boolean inBiome(OreRecipe recipe, int x, int y, int z) { return true; }
        };
    }

    @Test
    void veinsLandWhereTheSeededDrawsPutThem() {
        OreTrial.Chain chain = OreTrial.run(GRANITE, 2, -1, stone(400, 400, OreTrial.NO));
        GenRandom draws = new GenRandom();
        // The decoration seed takes the chunk's block origin (2 << 4 = 32, -1 << 4 = -16), and the
        // feature seed then takes the recipe's 3 and 6.
        draws.setFeatureSeed(draws.setDecorationSeed(SEED, 2 << 4, -1 << 4), 3, 6);
        // The origin x lies in 32..47 and z in -16..-1, inside chunk (2, -1); a draw of 5 gives x
        // = 37.
        int x = draws.nextInt(16) + 32;
        int z = draws.nextInt(16) - 16;
        int y = GRANITE.sampleY(draws);
        assertFalse(chain.fogged());
        assertFalse(chain.writes.isEmpty());
        boolean nearFirst = false;
        for (Long2ByteMap.Entry write : chain.writes.long2ByteEntrySet()) {
            long pos = write.getLongKey();
            assertEquals(OreTrial.CERTAIN, write.getByteValue());
            // Veins may spill over chunk edges, so writes are only held to the target chunk and
            // its neighbours.
            assertTrue(Math.abs((class_2338.method_10061(pos) >> 4) - 2) <= 1);
            assertTrue(Math.abs((class_2338.method_10083(pos) >> 4) + 1) <= 1);
            nearFirst |= Math.abs(class_2338.method_10061(pos) - x) <= 2 && Math.abs(class_2338.method_10083(pos) - z) <= 2
                    && Math.abs(class_2338.method_10071(pos) - (y - 1)) <= 2;
        }
        assertTrue(nearFirst);
    }

    @Test
    void doubtfulGatesAndExposureOnlyMayWrite() {
        // A low gate of -1000 leaves y 0..30 between the certain height and the possible height,
        // so no write can be certain.
        OreTrial.Chain gated = OreTrial.run(GRANITE, 2, -1, stone(-1000, 1000, OreTrial.NO));
        assertFalse(gated.writes.isEmpty());
        for (byte kind : gated.writes.values()) {
            assertEquals(OreTrial.POSSIBLE, kind);
        }
        // With discard 1 a block exposed to air is never written.
        OreRecipe shy = new OreRecipe("ore_shy", 6, 3, 0, 2, 2, 0, false, 0, 30, 0, 64, 1.0F, StockBlock.GRANITE, null);
        // Air everywhere exposes every candidate block.
        assertTrue(OreTrial.run(shy, 2, -1, stone(400, 400, OreTrial.YES)).writes.isEmpty());
    }
}
