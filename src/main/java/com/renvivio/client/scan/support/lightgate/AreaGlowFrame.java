package com.renvivio.client.scan.support.lightgate;

import java.util.Arrays;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The sky light a chunk's light packets carried, per section. The light arrays have one section
 * below and one above the world, so index {@code i} is section Y {@code bottomSectionY + i - 1}.
 */
@Environment(EnvType.CLIENT)
public final class AreaGlowFrame {
    final int sectionCount;
    final int bottomSectionY;
    final GlowSliceState[] sky;

    AreaGlowFrame(int sectionCount, int bottomSectionY) {
        this.sectionCount = sectionCount;
        this.bottomSectionY = bottomSectionY;
        this.sky = new GlowSliceState[sectionCount + 2];
        Arrays.fill(sky, GlowSliceState.UNSENT);
    }

    /** True when a candidate section carries sky light that was sent present but zeroed. */
    boolean hasBaseSignal() {
        for (int section = 1; section < sectionCount + 1; section++) {
            if (candidate(section, bottomSectionY) && sky[section] == GlowSliceState.ZEROED_PRESENT) {
                return true;
            }
        }
        return false;
    }

    /** Whether the light-array index is a section wholly below Y=0, where zeroed sky light counts. */
    static boolean candidate(int section, int bottomSectionY) {
        return section >= 1 && bottomSectionY + section - 1 < 0;
    }
}
