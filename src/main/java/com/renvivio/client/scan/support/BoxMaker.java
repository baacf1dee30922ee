package com.renvivio.client.scan.support;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_238;

/** Conventions for module marker boxes (size clamps, centered unit blocks). */
@Environment(EnvType.CLIENT)
public final class BoxMaker {
    private BoxMaker() {}

    private static final double HALF_BLOCK = 0.5;
    private static final float MIN_SIZE = 0.1f;
    private static final float MAX_SIZE = 2f;

    /** A cube of side {@code size} (clamped), centered in the block cell at {@code pos}. */
    public static class_238 scaledBlockBox(class_2338 pos, float size) {
        // Size is clamped to 0.1..2: size 3 gives half 1 and a box from -0.5 to 1.5 around block
        // 0, and size 0 gives half 0.05.
        double half = Math.max(MIN_SIZE, Math.min(MAX_SIZE, size)) * HALF_BLOCK;
        double x = pos.method_10263() + HALF_BLOCK;
        double y = pos.method_10264() + HALF_BLOCK;
        double z = pos.method_10260() + HALF_BLOCK;
        return new class_238(x - half, y - half, z - half, x + half, y + half, z + half);
    }
}
