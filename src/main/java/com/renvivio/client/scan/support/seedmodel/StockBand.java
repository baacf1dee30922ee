package com.renvivio.client.scan.support.seedmodel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1923;
import net.minecraft.class_2338;

/**
 * Per-chunk record of the layers between {@link #MIN_Y} and {@link #MAX_Y} after decor writes.
 * For every cell, each applicable order of the writing chunks and each outcome of their gated
 * writes is played out exactly; the cell keeps the identity only when all outcomes agree, plus a
 * bit per placement family that could have ended up there. A configuration too complex to
 * enumerate keeps no identity and every family that any write could place.
 */
@Environment(EnvType.CLIENT)
public final class StockBand {

    /** Lowest recorded layer. */
    public static final int MIN_Y = -16;
    /** Highest recorded layer. */
    public static final int MAX_Y = 63;
    /**
     * 80 layers from -16 through 63 at 256 cells each, so a band holds 20480 bytes.
     */
    public static final int LAYERS = MAX_Y - MIN_Y + 1;

    /**
     * The enumeration caps: at most 4! = 24 orderings times 2^10 = 1024 gate outcomes, 24576
     * replays per cell. Past either cap, play keeps only the family union.
     */
    private static final int MAX_CHUNKS = 4;
    private static final int MAX_POSSIBLE = 10;

    /**
     * Built once. Row n holds all n! orderings of 0..n-1, so the rows have 1, 1, 2, 6 and 24
     * entries.
     */
    private static final int[][][] PERMUTATIONS = permutations(MAX_CHUNKS);

    public final int chunkX;
    public final int chunkZ;

    /** low nibble = certain kind or {@link StockBlock#UNKNOWN}; high nibble = bit per family that could have been placed here. */
    private final byte[] cells;

    private StockBand(int chunkX, int chunkZ, byte[] cells) {
        this.chunkX = chunkX;
        this.chunkZ = chunkZ;
        this.cells = cells;
    }

    /**
     * y is not range checked, so callers must keep it inside the band (see inBand). x and z are
     * masked, so world coordinates work directly.
     */
    private static int index(int x, int y, int z) {
        return ((y - MIN_Y) << 8) | ((z & 15) << 4) | (x & 15);
    }

    public static boolean inBand(int y) {
        return y >= MIN_Y && y <= MAX_Y;
    }

    /** The identity when every application order agrees; otherwise {@link StockBlock#UNKNOWN}. */
    public byte certain(int x, int y, int z) {
        return (byte) (cells[index(x, y, z)] & 0xF);
    }

    /** Bit per placement family that could have been placed here. */
    public int families(int x, int y, int z) {
        // The mask after the shift drops the sign extension of a byte whose top bit is set.
        return (cells[index(x, y, z)] >> 4) & 0xF;
    }

    public static StockBand of(TerrainArea area, AreaDecor[] decors, DecorSequence order) {
        byte[] cells = new byte[LAYERS * 16 * 16];
        // placers[i] is the packed chunk position of the decor whose sequence is active.get(i);
        // the two stay index-aligned for fits.
        List<short[]> active = new ArrayList<>(MAX_CHUNKS + 5);
        long[] placers = new long[MAX_CHUNKS + 5];

        int originX = area.chunkX << 4;
        int originZ = area.chunkZ << 4;
        for (int y = MIN_Y; y <= MAX_Y; y++) {
            for (int z = originZ; z < originZ + 16; z++) {
                for (int x = originX; x < originX + 16; x++) {
                    byte base = area.kind(x, y, z);
                    active.clear();
                    long pos = class_2338.method_10064(x, y, z);
                    for (AreaDecor decor : decors) {
                        if (decor == null) {
                            continue;
                        }
                        short[] sequence = sequence(decor, pos, x, y, z);
                        if (sequence != null) {
                            placers[active.size()] = class_1923.method_8331(decor.chunkX, decor.chunkZ);
                            active.add(sequence);
                        }
                    }
                    cells[index(x, y, z)] = play(base, active, placers, order);
                }
            }
        }
        return new StockBand(area.chunkX, area.chunkZ, cells);
    }

    /** The decor's writes at this position plus its covering fogs, sorted by packed value; null when there are none. */
    private static short[] sequence(AreaDecor decor, long pos, int x, int y, int z) {
        int index = decor.find(pos);
        int writes = index >= 0 ? decor.writeCount(index) : 0;
        List<AreaDecor.Fog> active = null;
        for (AreaDecor.Fog fog : decor.fogs()) {
            if (fog.contains(x, y, z)) {
                if (active == null) {
                    active = new ArrayList<>(2);
                }
                active.add(fog);
            }
        }
        // With no write and no covering fog, this decor takes no part in the cell.
        if (writes == 0 && active == null) {
            return null;
        }
        short[] sequence = new short[writes + (active == null ? 0 : active.size())];
        for (int i = 0; i < writes; i++) {
            sequence[i] = decor.write(index, i);
        }
        if (active != null) {
            int i = writes;
            for (AreaDecor.Fog fog : active) {
                // Fog entries are always gated, so each covering fog adds one outcome bit in play.
                sequence[i++] = AreaDecor.pack(fog.order(), fog.kind(), true);
            }
            // Sorting interleaves fogs with writes by packed value. Without fogs, the writes keep
            // the order decor returns them in.
            Arrays.sort(sequence);
        }
        return sequence;
    }

    private static byte play(byte base, List<short[]> active, long[] placers, DecorSequence order) {
        // With nothing written, the cell keeps the base kind and only the base's family bit.
        if (active.isEmpty()) {
            return (byte) ((StockBlock.familyBit(base) << 4) | base);
        }
        int possible = 0;
        for (short[] sequence : active) {
            for (short packed : sequence) {
                if (AreaDecor.possible(packed)) {
                    possible++;
                }
            }
        }
        // Too many chunks or gated writes: no identity, but every family the base or any write
        // could bring, whether or not that write would land.
        if (active.size() > MAX_CHUNKS || possible > MAX_POSSIBLE) {
            int families = StockBlock.familyBit(base);
            for (short[] sequence : active) {
                for (short packed : sequence) {
                    families |= StockBlock.familyBit(AreaDecor.kind(packed));
                }
            }
            return (byte) ((families << 4) | StockBlock.UNKNOWN);
        }

        int mask = 0;
        for (int[] ordering : PERMUTATIONS[active.size()]) {
            if (order != null && !fits(ordering, placers, order)) {
                continue;
            }
            // Each facet fixes every gated outcome. Bits are numbered in traversal order, which
            // differs per ordering, but all 2^possible facets run for each ordering, so every
            // combination is covered.
            for (int facet = 0; facet < (1 << possible); facet++) {
                byte kind = base;
                int bit = 0;
                for (int selector : ordering) {
                    for (short entry : active.get(selector)) {
                        // deterministic write → always applied; gated → its (ok ? 1 : 0) bit
                        boolean apply = !AreaDecor.possible(entry) || (facet >> bit++ & 1) != 0;
                        // a write only lands on stock
                        if (apply && StockBlock.isBase(kind)) {
                            kind = AreaDecor.kind(entry);
                        }
                    }
                }
                mask |= 1 << kind;
            }
        }
        // Every facet sets exactly one bit, so mask stays 0 only when fits rejected every
        // ordering.
        if (mask == 0) {
            // no order respects the placement order → play again ignoring it
            return play(base, active, placers, null);
        }
        int families = 0;
        for (byte k = 0; k < StockBlock.UNKNOWN; k++) {
            if ((mask >> k & 1) != 0) {
                families |= StockBlock.familyBit(k);
            }
        }
        // A single bit means all outcomes agree; for example mask 0b1000 gives STONE (3). Two or
        // more bits give UNKNOWN.
        byte kind = Integer.bitCount(mask) == 1 ? (byte) Integer.numberOfTrailingZeros(mask) : StockBlock.UNKNOWN;
        return (byte) ((families << 4) | kind);
    }

    /** Order fits the applied chunks (by index into {@code active}) iff no later chunk comes after an earlier one. */
    private static boolean fits(int[] order, long[] placers, DecorSequence sequence) {
        // Checks every pair, earlier position i against later j. With at most 4 chunks that is at
        // most 6 calls.
        for (int i = 0; i < order.length; i++) {
            for (int j = i + 1; j < order.length; j++) {
                if (sequence.after(placers[order[i]], placers[order[j]])) {
                    return false;
                }
            }
        }
        return true;
    }

    private static int[][][] permutations(int max) {
        int[][][] result = new int[max + 1][][];
        for (int n = 0; n <= max; n++) {
            List<int[]> out = new ArrayList<>();
            permute(new int[n], new boolean[n], 0, out);
            result[n] = out.toArray(new int[0][]);
        }
        return result;
    }

    private static void permute(int[] current, boolean[] used, int depth, List<int[]> out) {
        if (depth == current.length) {
            out.add(current.clone());
            return;
        }
        // Indices are tried in ascending order, so each row is lexicographic. current is reused,
        // which is why each complete ordering is cloned.
        for (int i = 0; i < current.length; i++) {
            if (!used[i]) {
                used[i] = true;
                current[depth] = i;
                permute(current, used, depth + 1, out);
                used[i] = false;
            }
        }
    }
}
