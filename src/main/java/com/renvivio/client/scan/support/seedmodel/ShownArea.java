package com.renvivio.client.scan.support.seedmodel;

import java.util.Arrays;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2246;
import net.minecraft.class_2680;
import net.minecraft.class_2841;
import net.minecraft.class_7923;

/**
 * One chunk's column facts, packed: per-section block kinds for sections starting at or below
 * {@link #KEEP_TOP}, and per column the supported TERRAIN top (ice reported as no top) and the
 * MOTION top. Empty sections answer air without a vanilla section container existing.
 *
 * <p>{@code terrainTop}/{@code motionTop} are top-Y-exclusive (the first Y above the block).
 */
@Environment(EnvType.CLIENT)
public final class ShownArea {
    /** Block kinds are kept for sections whose bottom Y is at or below this. */
    static final int KEEP_TOP = 207;

    public final int chunkX;
    public final int chunkZ;
    /** Per section, 4-bit kinds indexed x bits 0-3 / z 4-7 / y 8-11; null = single kind {@link #uniform}. */
    private final byte[][] nibbles = new byte[24][];
    /** Per section: the uniform kind, or 15 for sections above {@link #KEEP_TOP}, whose kinds are not kept. */
    private final byte[] uniform = new byte[24];
    /** Per column (x bits 0-3, z bits 4-7): the Y above the highest terrain block (exclusive). */
    private final short[] terrainTop = new short[256];
    /** True where the terrain top is ice. */
    private final boolean[] iceTop = new boolean[256];
    /** Per column: the Y above the highest motion-blocking block. */
    private final short[] motionTop = new short[256];

    private ShownArea(int chunkX, int chunkZ) {
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        // -64 is the bottom of the world, so a column with no matching block reports a top of -64,
        // below any real exclusive top (-63 or higher).
        Arrays.fill(terrainTop, (short) -64);
        Arrays.fill(motionTop, (short) -64);
    }

    /** Distill one chunk's section containers into the model. */
    public static ShownArea of(int chunkX, int chunkZ, class_2841<class_2680>[] containers) {
        ShownArea model = new ShownArea(chunkX, chunkZ);
        for (int section = 0; section < 24; section++) {
            // A missing container, or an array shorter than 24 sections, counts as air.
            class_2841<class_2680> container = section < containers.length ? containers[section] : null;
            if (container == null) {
                model.uniform[section] = 0; // never populated: air
                continue;
            }
            // A section's bottom is -64 + 16*section. With KEEP_TOP 207, sections 0..16 (bottom up
            // to 192) keep kinds, and sections 17..23 (bottom 208 and up) do not.
            boolean priority = (0 - 64 + (section << 4)) <= KEEP_TOP;
            // Cell (0,0,0) is index 0, so a section keeps nibbles null while every cell matches
            // this kind.
            byte slabKind = StockBlock.of((class_2680) container.method_12321(0, 0, 0));
            byte[] slab = null;
            // Index bits are x 0-3, z 4-7 and y 8-11, the same layout kind() reads.
            for (int index = 0; index < 16 * 16 * 16; index++) {
                int cellX = index & 15;
                int cellY = index >> 8;
                int cellZ = (index >> 4) & 15;
                class_2680 state = (class_2680) container.method_12321(cellX, cellY, cellZ);
                byte kind = StockBlock.of(state);
                // Adding one makes the top exclusive: section 5, cell Y 3 gives -64 + 80 + 3 + 1 =
                // 20.
                int worldY = 0 - 64 + (section << 4) + cellY + 1;
                int column = cellX + 16 * cellZ;
                if (kind != 0 && state.method_51366() && worldY > model.motionTop[column]) {
                    model.motionTop[column] = (short) worldY;
                }
                if (isTerrain(state, kind) && worldY > model.terrainTop[column]) {
                    model.terrainTop[column] = (short) worldY;
                    // This is overwritten with each higher terrain block, so it reflects only the
                    // topmost one.
                    model.iceTop[column] = isIce(state);
                }
                // Tops are tracked in every section; only kind storage stops above KEEP_TOP.
                if (!priority) {
                    continue; // above the retention range: kinds are not kept
                }
                if (slab == null) {
                    if (kind == slabKind) {
                        continue;
                    }
                    // The first mismatch allocates 2048 bytes and back-fills every earlier cell,
                    // all of which equaled slabKind.
                    slab = new byte[16 * 16 * 16 / 2];
                    for (int back = 0; back < index; back++) {
                        put(slab, back, slabKind);
                    }
                }
                put(slab, index, kind);
            }
            // 15 marks a section whose kinds were not kept, and kind() returns it for every cell
            // there.
            model.uniform[section] = priority ? slabKind : 15;
            model.nibbles[section] = slab;
        }
        return model;
    }

    /** Terrain-surface test: kinds 0/1/2 never count; kind 12 counts only for motion-blocking natural
     * soil, sand, terracotta, snow, ice and similar surface blocks; every other kind counts. */
    static boolean isTerrain(class_2680 state, byte kind) {
        if (kind == 0 || kind == 1 || kind == 2) {
            return false;
        }
        if (kind != 12) {
            return true;
        }
        if (!state.method_51366()) {
            return false;
        }
        String path = class_7923.field_41175.method_10221(state.method_26204()).method_12832();
        return path.endsWith("dirt") || path.equals("grass_block") || path.equals("podzol")
            || path.equals("mycelium") || path.endsWith("sand") || path.endsWith("sandstone")
            || path.endsWith("terracotta") || path.equals("snow_block") || path.equals("packed_ice")
            || path.equals("blue_ice") || path.equals("mud") || path.equals("calcite")
            || path.equals("powder_snow") || path.equals("moss_block") || path.equals("clay")
            || path.equals("dripstone_block") || path.equals("magma_block") || path.equals("smooth_basalt");
    }

    /** Whether the block counts as ice for {@link #terrainTop(int, int)}. */
    static boolean isIce(class_2680 state) {
        return state.method_27852(class_2246.field_10225) || state.method_27852(class_2246.field_10384)
            || state.method_27852(class_2246.field_10491);
    }

    /**
     * An even index uses the low nibble and an odd index the high one. The kind must fit in 4
     * bits, or it spills into the neighboring nibble.
     */
    private static void put(byte[] slab, int index, byte kind) {
        int byteIndex = index >> 1;
        slab[byteIndex] = (index & 1) == 0
            ? (byte) ((slab[byteIndex] & 0xF0) | kind)
            : (byte) ((slab[byteIndex] & 0x0F) | (kind << 4));
    }

    /** The block kind at a section-local cell; y outside the column is air. */
    public byte kind(int localX, int worldY, int localZ) {
        if (worldY < 0 - 64 || worldY >= -64 + 24 * 16) {
            return 0;
        }
        // -64 is a multiple of 16, so worldY & 15 is the in-section Y even for negative Y: worldY
        // -1 is section 3, cell Y 15.
        int section = (worldY - (0 - 64)) >> 4;
        byte[] slab = nibbles[section];
        if (slab == null) {
            return uniform[section];
        }
        int index = ((worldY & 15) << 8) | ((localZ & 15) << 4) | (localX & 15);
        byte data = slab[index >> 1];
        // The mask after the shift drops the sign extension of the byte.
        return (byte) ((index & 1) == 0 ? data & 0x0F : (data >> 4) & 0x0F);
    }

    /** The supported terrain top (exclusive), or {@link Integer#MIN_VALUE} where the top is ice. */
    public int terrainTop(int localX, int localZ) {
        int column = (localX & 15) + 16 * (localZ & 15);
        // Local coordinates wrap into 0..15. Ice is reported as MIN_VALUE instead of its Y.
        return iceTop[column] ? Integer.MIN_VALUE : terrainTop[column];
    }

    /** First Y above the highest motion-blocking block in the column. */
    public int motionTop(int localX, int localZ) { return motionTop[(localX & 15) + 16 * (localZ & 15)]; }
}
