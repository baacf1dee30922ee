package com.renvivio.client.scan.support.lightgate;

import java.util.BitSet;
import java.util.Iterator;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_6606;

/** Sorts the sky light of one light packet into per-section states. */
@Environment(EnvType.CLIENT)
final class GlowDataSorter {

    private GlowDataSorter() {}

    /**
     * A bitmask of the candidate sections (light-array index below 32) that the packet sent with
     * some sky light in them.
     */
    static int sentNotDark(class_6606 lightData, int sectionCount, int minSectionY) {
        BitSet present = lightData.method_38605();
        Iterator<byte[]> values = lightData.method_38607().iterator();
        int mask = 0;
        for (int i = 0; i < sectionCount + 2 && values.hasNext(); i++) {
            if (!present.get(i)) {
                continue;
            }
            byte[] light = values.next();
            if (i < 32 && i <= sectionCount && AreaGlowFrame.candidate(i, minSectionY) && !zeroed(light)) {
                mask |= 1 << i;
            }
        }
        return mask;
    }

    /** Merges the packet's sky masks and arrays into the frame; sections the packet leaves out keep their state. */
    static void apply(class_6606 lightData, AreaGlowFrame frame) {
        BitSet present = lightData.method_38605();
        BitSet empty = lightData.method_38606();
        Iterator<byte[]> values = lightData.method_38607().iterator();
        for (int i = 0; i < frame.sky.length; i++) {
            if (present.get(i)) {
                frame.sky[i] = zeroed(values.next()) ? GlowSliceState.ZEROED_PRESENT : GlowSliceState.LIT;
            } else if (empty.get(i)) {
                frame.sky[i] = GlowSliceState.EMPTY;
            }
        }
    }

    private static boolean zeroed(byte[] light) {
        for (byte value : light) {
            if (value != 0) {
                return false;
            }
        }
        return true;
    }
}
