/*
 * Takes a snapshot of a chunk as StockBlock kinds, plus a per-column layer taken from a heightmap.
 * of() scans each of the 24 sections. A section where every block has one kind keeps only that
 * kind in uniform. Any other section gets a 2048-byte array that holds two 4-bit kinds per byte.
 * kind() reads from whichever form a section has.
 */
package com.renvivio.client.scan.support.seedmodel;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2826;
import net.minecraft.class_2839;
import net.minecraft.class_2902;

@Environment(EnvType.CLIENT)
public final class TerrainArea {

    /**
     * Together these values cover the layers from -64 through 319 in 24 sections.
     */
    public static final int MIN_Y = -64;
    public static final int HEIGHT = 384;
    public static final int SECTIONS = HEIGHT / 16;

    public final int chunkX;
    public final int chunkZ;

    /** Per-section nibble kinds; {@code null} means the whole section holds {@link #uniform} kind. */
    private final byte[][] nibbles = new byte[SECTIONS][];
    /**
     * The default value 0 equals AIR, so a section that of() skips reads back as air.
     */
    private final byte[] uniform = new byte[SECTIONS];
    private final short[] oceanFloor = new short[16 * 16];

    private TerrainArea(int chunkX, int chunkZ) {
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
    }

    static TerrainArea of(class_2839 chunk) {
        TerrainArea area = new TerrainArea(chunk.method_12004().field_9181, chunk.method_12004().field_9180);
        for (int sectionY = 0; sectionY < SECTIONS; sectionY++) {
            class_2826 section = chunk.method_38259(sectionY);
            if (section.method_38292()) {
                // empty: uniform[] already zero, no array
                continue;
            }
            // The kind at (0, 0, 0) is the section's candidate uniform kind; the packed array is
            // allocated only when a different kind shows up.
            byte base = StockBlock.of(section.method_12254(0, 0, 0));
            byte[] packed = null;
            for (int index = 0; index < 16 * 16 * 16; index++) {
                int x = index & 15;
                // The index bits are y<<8 | z<<4 | x, the same layout that kind() decodes.
                int y = index >> 8;
                int z = index >> 4 & 15;
                byte kind = StockBlock.of(section.method_12254(x, y, z));
                if (packed != null) {
                    put(packed, index, kind);
                    continue;
                }
                if (kind == base) {
                    continue;
                }
                // At the first mismatch every earlier index matched base, so slots 0 up to index-1
                // are filled with it; for example, a first mismatch at index 5 fills 0 to 4 with
                // base and then writes the new kind at 5.
                packed = new byte[16 * 16 * 16 / 2];
                for (int filled = 0; filled < index; filled++) {
                    put(packed, filled, base);
                }
                put(packed, index, kind);
            }
            // uniform is also set for mixed sections, but kind() reads it only when the packed
            // array is null.
            area.uniform[sectionY] = base;
            area.nibbles[sectionY] = packed;
        }

        for (int z = 0; z < 16; z++) {
            for (int x = 0; x < 16; x++) {
                // the heightmap holds the top block; keep the layer above it
                area.oceanFloor[x + 16 * z] =
                    (short) (chunk.method_12005(class_2902.class_2903.field_13195, x, z) + 1);
            }
        }
        return area;
    }

    private static void put(byte[] packed, int index, byte kind) {
        // Even indexes use the low nibble and odd indexes the high one; for example, index 7 goes
        // to the high nibble of slot 3.
        int slot = index >> 1;
        packed[slot] = (index & 1) == 0
            ? (byte) (packed[slot] & 0xF0 | kind)
            : (byte) (packed[slot] & 0x0F | kind << 4);
    }

    public byte kind(int x, int y, int z) {
        if (y < MIN_Y || y >= MIN_Y + HEIGHT) {
            return StockBlock.AIR;
        }
        // For example, y = -60 gives section 0 and y = 0 gives section 4.
        int sectionY = (y - MIN_Y) >> 4;
        byte[] packed = nibbles[sectionY];
        if (packed == null) {
            return uniform[sectionY];
        }
        // y & 15 also works for negative y: -60 & 15 = 4, which equals -60 - (-64) inside section
        // 0.
        int index = ((y & 15) << 8) | ((z & 15) << 4) | (x & 15);
        byte value = packed[index >> 1];
        // The & 0x0F after the shift removes byte sign extension; for example, the byte 0xC3 gives
        // 3 for an even index and 12 for an odd one.
        return (byte) ((index & 1) == 0 ? value & 0x0F : value >> 4 & 0x0F);
    }

    /** The layer above the top block of the ocean-floor heightmap at {@code (x, z)}. */
    public int oceanFloor(int x, int z) {
        // Masking with 15 lets callers pass world coordinates as well as local ones.
        return oceanFloor[(x & 15) + 16 * (z & 15)];
    }
}
