package com.renvivio.client.scan.support.lightgate;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2680;
import net.minecraft.class_2826;
import net.minecraft.class_638;

/** Reads the client's copy of the blocks around a section. */
@Environment(EnvType.CLIENT)
final class DimSliceCheck {

    private DimSliceCheck() {}

    /**
     * True when the section and its six neighbours hold no air, which explains zeroed sky light
     * without a build. Sections outside the world count as airless; an unloaded neighbour does not.
     */
    static boolean airlessAround(class_638 level, int chunkX, int sectionY, int chunkZ) {
        return airless(level, chunkX, sectionY, chunkZ)
                && airless(level, chunkX, sectionY - 1, chunkZ)
                && airless(level, chunkX, sectionY + 1, chunkZ)
                && airless(level, chunkX - 1, sectionY, chunkZ)
                && airless(level, chunkX + 1, sectionY, chunkZ)
                && airless(level, chunkX, sectionY, chunkZ - 1)
                && airless(level, chunkX, sectionY, chunkZ + 1);
    }

    private static boolean airless(class_638 level, int chunkX, int sectionY, int chunkZ) {
        int index = sectionY - level.method_32891();
        if (index < 0 || index >= level.method_32890()) {
            return true;
        }
        if (!level.method_2935().method_12123(chunkX, chunkZ)) {
            return false;
        }
        class_2826 section = level.method_2935().method_21730(chunkX, chunkZ).method_38259(index);
        return !section.method_38292() && !section.method_19523(class_2680::method_26215);
    }
}
