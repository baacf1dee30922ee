package com.renvivio.client.scan.support.seedmodel;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.shorts.ShortArrayList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;

/**
 * A per-chunk decoration prediction: packed writes keyed by block position, plus the
 * chunk's fog boxes.
 */
@Environment(EnvType.CLIENT)
public final class AreaDecor {

    /** An ordered box of one kind, bounds inclusive. */
    @Environment(EnvType.CLIENT)
    public record Fog(int order, byte kind, int minX, int minY, int minZ, int maxX, int maxY, int maxZ) {
        boolean contains(int x, int y, int z) {
            return x >= minX && x <= maxX && y >= minY && y <= maxY && z >= minZ && z <= maxZ;
        }
    }

    public final int chunkX;
    public final int chunkZ;
    /** Sorted write positions (real block-pos longs); parallel to the CSR ranges below. */
    private final long[] keys;
    /** CSR: the writes for key[i] sit in [first[i], first[i+1]). */
    private final int[] first;
    /** Packed short stream: bits 5+ index, bits 1-4 kind, bit 0 possible flag. */
    private final short[] writes;

    private final Fog[] fogs;

    AreaDecor(int chunkX, int chunkZ, long[] keys, int[] first, short[] writes, Fog[] fogs) {
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        this.keys = keys;
        this.first = first;
        this.writes = writes;
        this.fogs = fogs;
    }

    /**
     * The index must fit in 11 bits and the kind in 4 bits (0..15). The kind is not masked, so a
     * larger value spills into the index bits. For example, pack(3, 2, true) = 96 | 4 | 1 = 101,
     * and kind(101) = 2.
     */
    static short pack(int index, byte kind, boolean possible) {
        return (short) ((index << 5) | (kind << 1) | (possible ? 1 : 0));
    }

    /** Index of the write-log entry for this block position, or a negative value if absent. */
    public int find(long pos) {
        // This only works because build() sorts the keys. An absent position returns -(insertion
        // point) - 1.
        return Arrays.binarySearch(keys, pos);
    }

    public int writeCount(int index) {
        // The index must be in [0, size()), and the sentinel first[size()] closes the last range.
        // Every stored key has at least one write, because keys only appear through add.
        return first[index + 1] - first[index];
    }

    public short write(int index, int offset) {
        return writes[first[index] + offset];
    }

    public List<Fog> fogs() {
        // This is a fixed-size view backed by the array, so writing through it would change this
        // prediction.
        return Arrays.asList(fogs);
    }

    public int size() {
        return keys.length;
    }

    public long key(int index) {
        return keys[index];
    }

    public static byte kind(short packed) {
        // The right shift sign-extends the short, but the 0xF mask leaves only the four kind bits.
        return (byte) ((packed >> 1) & 0xF);
    }

    public static boolean possible(short packed) {
        return (packed & 1) != 0;
    }

    /**
     * A copy of this prediction keeping every write with y in [{@code minY}, {@code maxY}];
     * writes outside that range are kept only when {@code coneKnown} is false and they are
     * not BASE writes. Fogs are always kept.
     */
    public AreaDecor trimmed(int minY, int maxY, boolean coneKnown) {
        // Writes keep their per-position order. A position whose writes are all dropped is absent
        // from the copy.
        AreaDecor.Builder builder = new AreaDecor.Builder(chunkX, chunkZ);
        for (int index = 0; index < keys.length; index++) {
            int y = class_2338.method_10071(keys[index]);
            boolean inRange = y >= minY && y <= maxY;
            for (int at = first[index]; at < first[index + 1]; at++) {
                if (inRange || (!coneKnown && !StockBlock.isBase(kind(writes[at])))) {
                    builder.add(keys[index], writes[at]);
                }
            }
        }
        for (Fog fog : fogs) {
            builder.fog(fog);
        }
        return builder.build();
    }

    @Environment(EnvType.CLIENT)
    static final class Builder {
        final int chunkX;
        final int chunkZ;
        private final Long2ObjectOpenHashMap<ShortArrayList> byPos = new Long2ObjectOpenHashMap<>();
        private final ArrayList<Fog> fogs = new ArrayList<>();

        Builder(int chunkX, int chunkZ) {
            this.chunkX = chunkX;
            this.chunkZ = chunkZ;
        }

        void add(long pos, short packed) {
            byPos.computeIfAbsent(pos, key -> new ShortArrayList(2)).add(packed);
        }

        ShortArrayList at(long pos) {
            return byPos.get(pos);
        }

        void fog(Fog fog) {
            fogs.add(fog);
        }

        List<Fog> fogList() {
            return fogs;
        }

        AreaDecor build() {
            long[] keys = byPos.keySet().toLongArray();
            // find() relies on this sort for its binary search.
            Arrays.sort(keys);
            int[] first = new int[keys.length + 1];
            int total = 0;
            for (var entry : byPos.long2ObjectEntrySet()) {
                total += entry.getValue().size();
            }
            short[] writes = new short[total];
            int fill = 0;
            for (int index = 0; index < keys.length; index++) {
                first[index] = fill;
                ShortArrayList list = byPos.get(keys[index]);
                for (int i = 0; i < list.size(); i++) {
                    writes[fill++] = list.getShort(i);
                }
            }
            // This closing sentinel lets writeCount work for the last key.
            first[keys.length] = fill;
            return new AreaDecor(chunkX, chunkZ, keys, first, writes, fogs.toArray(new Fog[0]));
        }
    }
}
