package com.renvivio.client.scan.support.seedmodel;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The height window of each column of one chunk: between the seeded ocean floor and the shown
 * surface, widened by the chunk's doubt on both sides.
 */
@Environment(EnvType.CLIENT)
public final class GateLevels {

    /** Default room left for trees above land columns. */
    public static final int TREE_ALLOWANCE = Integer.getInteger("kid21.treeAllowance", 20);

    /**
     * Overridable with the kid21.tallTreeAllowance system property, and 34 otherwise.
     */
    public static final int TALL_TREE_ALLOWANCE = Integer.getInteger("kid21.tallTreeAllowance", 34);

    /** Seeded floors at or above this count as land. */
    static final int LAND_FLOOR = Integer.getInteger("kid21.landFloor", 57);

    /** How far below the seeded floor the window reaches where nothing was shown. */
    static final int UNSEEN_BELOW = 8;
    /** How far above the seeded floor the window reaches where nothing was shown. */
    static final int UNSEEN_ABOVE = 40;

    private final short[] low = new short[16 * 16], high = new short[16 * 16];

    private GateLevels() {
    }

    /** Builds the windows for one chunk, clamped to the short range. */
    public static GateLevels of(TerrainArea area, ShownArea shown, int doubt, int treeAllowance) {
        GateLevels g = new GateLevels();
        // Slot i holds column (i & 15, i >> 4), the same layout that low and high read back.
        for (int i = 0; i < 256; i++) {
            int dx = i & 15, dz = i >> 4;
            int ocean = area.oceanFloor(dx, dz);
            int lowestStone, highestStone;
            if (shown == null) {
                // Nothing shown: a fixed window around the seeded floor.
                lowestStone = ocean - UNSEEN_BELOW;
                highestStone = ocean + UNSEEN_ABOVE;
            } else {
                // Example: floor 64, shown top 70, allowance 20 and doubt 8 give a window of
                // 56..92.
                int motion = shown.motionTop(dx, dz);
                lowestStone = Math.min(ocean, motion);
                highestStone = Math.max(ocean, motion);
                // On land, leave room for trees above the seeded floor.
                if (ocean >= LAND_FLOOR) {
                    highestStone = Math.max(highestStone, ocean + treeAllowance);
                }
            }
            // Clamping keeps floors widened by the doubt from wrapping when cast to short.
            g.low[i] = (short) Math.max(lowestStone - doubt, Short.MIN_VALUE);
            g.high[i] = (short) Math.min(highestStone + doubt, Short.MAX_VALUE);
        }
        return g;
    }

    public int low(int dx, int dz) {
        // Masking maps any x to a local column, so world x = -1 reads column 15.
        return low[(dx & 15) + 16 * (dz & 15)];
    }

    public int high(int dx, int dz) {
        return high[(dx & 15) + 16 * (dz & 15)];
    }
}
