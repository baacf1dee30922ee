package com.renvivio.client.scan.support.seedmodel;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1923;
import net.minecraft.class_2338;

/**
 * The order in which neighbouring chunks were decorated, learned from shown blocks. Where two or
 * more chunks write the same cell, only some orders of their writes give the block the server
 * shows; the pairs those orders agree on are kept as facts. Facts are kept transitively closed and
 * never both ways.
 */
@Environment(EnvType.CLIENT)
public final class DecorSequence {

    /** Cells written by more chunks than this are not replayed. */
    private static final int MAX_WRITERS = 4;

    /** The seeded terrain of a chunk, or null. */
    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    public interface Terrains {
        TerrainArea terrain(int chunkX, int chunkZ);
    }

    /** The shown kind at a block; {@link StockBlock#UNKNOWN} where nothing was shown. */
    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    public interface Shown {
        byte kind(int x, int y, int z);
    }

    /** Per chunk, the chunks known to have been decorated before it. */
    private final Long2ObjectOpenHashMap<LongOpenHashSet> earlier = new Long2ObjectOpenHashMap<>();
    /** Per chunk, the chunks known to have been decorated after it. */
    private final Long2ObjectOpenHashMap<LongOpenHashSet> later = new Long2ObjectOpenHashMap<>();

    /** True only when chunk {@code a} is known to have been decorated after chunk {@code b}. */
    public boolean after(long a, long b) {
        LongOpenHashSet before = earlier.get(a);
        return before != null && before.contains(b);
    }

    /**
     * A hash of everything {@link #collect} reads from one decoration: its chunk, write positions,
     * packed writes and fogs.
     */
    public static long evidenceSignature(AreaDecor decor) {
        long hash = mix(0x5DEECE66DL, class_1923.method_8331(decor.chunkX, decor.chunkZ));
        hash = mix(hash, decor.size());
        for (int i = 0; i < decor.size(); i++) {
            hash = mix(hash, decor.key(i));
            int count = decor.writeCount(i);
            hash = mix(hash, count);
            for (int w = 0; w < count; w++) {
                hash = mix(hash, decor.write(i, w));
            }
        }
        for (AreaDecor.Fog fog : decor.fogs()) {
            hash = mix(hash, (long) fog.order() << 8 | fog.kind() & 0xFF);
            hash = mix(hash, class_2338.method_10064(fog.minX(), fog.minY(), fog.minZ()));
            hash = mix(hash, class_2338.method_10064(fog.maxX(), fog.maxY(), fog.maxZ()));
        }
        return hash;
    }

    private static long mix(long hash, long value) {
        long h = (hash ^ value) * 0x9E3779B97F4A7C15L;
        return h ^ h >>> 29;
    }

    /**
     * The collection step for one decoration: every cell it writes for certain on base stone, where
     * the shown block is known and every writer there is known for certain, is replayed in each
     * order of its writers that the known facts allow. Pairs that all orders giving the shown block
     * agree on become facts. Returns, per newly learned fact, the chunks whose order changed; empty
     * when nothing is new. A cell that no order explains is ignored.
     */
    public List<long[]> collect(AreaDecor decor, Long2ObjectOpenHashMap<AreaDecor> decorations, Terrains terrains,
                                Shown shown) {
        List<long[]> learned = new ArrayList<>();
        LongArrayList writers = new LongArrayList();
        List<short[]> sequences = new ArrayList<>();
        for (int i = 0; i < decor.size(); i++) {
            long pos = decor.key(i);
            int x = class_2338.method_10061(pos);
            int y = class_2338.method_10071(pos);
            int z = class_2338.method_10083(pos);
            TerrainArea terrain = terrains.terrain(x >> 4, z >> 4);
            if (terrain == null) {
                continue;
            }
            byte base = terrain.kind(x, y, z);
            if (!StockBlock.isBase(base)) {
                continue;
            }
            byte seen = shown.kind(x, y, z);
            if (seen == StockBlock.UNKNOWN) {
                continue;
            }
            if (!writers(pos, x, y, z, decorations, writers, sequences) || writers.size() < 2) {
                continue;
            }
            long[] fact = learn(base, seen, writers, sequences);
            if (fact != null) {
                learned.add(fact);
            }
        }
        return learned;
    }

    /**
     * Gathers the chunks that write this cell and their certain writes in recipe order. False when
     * the cell cannot be replayed: a chunk that may write here has no decoration, a write is only
     * possible, a fog covers the cell, or too many chunks write it.
     */
    private static boolean writers(long pos, int x, int y, int z, Long2ObjectOpenHashMap<AreaDecor> decorations,
                                   LongArrayList writers, List<short[]> sequences) {
        writers.clear();
        sequences.clear();
        int cx = x >> 4;
        int cz = z >> 4;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                long key = class_1923.method_8331(cx + dx, cz + dz);
                AreaDecor other = decorations.get(key);
                if (other == null) {
                    return false;
                }
                for (AreaDecor.Fog fog : other.fogs()) {
                    if (fog.contains(x, y, z)) {
                        return false;
                    }
                }
                int index = other.find(pos);
                if (index < 0) {
                    continue;
                }
                short[] sequence = new short[other.writeCount(index)];
                for (int w = 0; w < sequence.length; w++) {
                    sequence[w] = other.write(index, w);
                    if (AreaDecor.possible(sequence[w])) {
                        return false;
                    }
                }
                writers.add(key);
                sequences.add(sequence);
            }
        }
        return writers.size() <= MAX_WRITERS;
    }

    /**
     * Replays the cell in every order the known facts allow and learns the pairs that all orders
     * ending on the shown kind agree on. Returns the chunks of the newly learned pairs, or null.
     */
    private long[] learn(byte base, byte seen, LongArrayList writers, List<short[]> sequences) {
        int n = writers.size();
        List<int[]> kept = new ArrayList<>();
        int[] order = new int[n];
        boolean[] used = new boolean[n];
        orders(order, used, 0, writers, ordering -> {
            if (play(base, ordering, sequences) == seen) {
                kept.add(ordering.clone());
            }
        });
        // Nothing to learn when no order matches the shown block, or when every allowed order does.
        if (kept.isEmpty() || kept.size() == count(writers)) {
            return null;
        }
        LongOpenHashSet touched = new LongOpenHashSet();
        for (int a = 0; a < n; a++) {
            for (int b = 0; b < n; b++) {
                if (a == b || !allAfter(kept, a, b)) {
                    continue;
                }
                add(writers.getLong(a), writers.getLong(b), touched);
            }
        }
        return touched.isEmpty() ? null : touched.toLongArray();
    }

    /** How many orders of these writers the known facts allow. */
    private int count(LongArrayList writers) {
        int[] total = new int[1];
        orders(new int[writers.size()], new boolean[writers.size()], 0, writers, ordering -> total[0]++);
        return total[0];
    }

    /** Visits every order of the writers that puts no chunk before one it is known to follow. */
    private void orders(int[] order, boolean[] used, int depth, LongArrayList writers,
                        Consumer<int[]> visit) {
        if (depth == order.length) {
            visit.accept(order);
            return;
        }
        for (int i = 0; i < order.length; i++) {
            if (used[i]) {
                continue;
            }
            boolean fits = true;
            for (int placed = 0; placed < depth && fits; placed++) {
                fits = !after(writers.getLong(order[placed]), writers.getLong(i));
            }
            if (!fits) {
                continue;
            }
            used[i] = true;
            order[depth] = i;
            orders(order, used, depth + 1, writers, visit);
            used[i] = false;
        }
    }

    /** The cell after each chunk's writes in the given order; a write lands only on base stone. */
    private static byte play(byte base, int[] ordering, List<short[]> sequences) {
        byte kind = base;
        for (int writer : ordering) {
            for (short packed : sequences.get(writer)) {
                if (StockBlock.isBase(kind)) {
                    kind = AreaDecor.kind(packed);
                }
            }
        }
        return kind;
    }

    /** Whether writer {@code a} comes after writer {@code b} in every kept order. */
    private static boolean allAfter(List<int[]> kept, int a, int b) {
        for (int[] ordering : kept) {
            for (int writer : ordering) {
                if (writer == a) {
                    return false;
                }
                if (writer == b) {
                    break;
                }
            }
        }
        return true;
    }

    /**
     * Records that {@code a} was decorated after {@code b}, closing over the known facts: every
     * chunk after {@code a} also comes after every chunk before {@code b}. Known or contradicting
     * facts are left as they are.
     */
    private void add(long a, long b, LongOpenHashSet touched) {
        if (after(a, b) || after(b, a)) {
            return;
        }
        LongArrayList ups = new LongArrayList();
        ups.add(a);
        LongOpenHashSet afterA = later.get(a);
        if (afterA != null) {
            ups.addAll(afterA);
        }
        LongArrayList downs = new LongArrayList();
        downs.add(b);
        LongOpenHashSet beforeB = earlier.get(b);
        if (beforeB != null) {
            downs.addAll(beforeB);
        }
        for (int u = 0; u < ups.size(); u++) {
            long up = ups.getLong(u);
            for (int d = 0; d < downs.size(); d++) {
                long down = downs.getLong(d);
                if (earlier.computeIfAbsent(up, key -> new LongOpenHashSet()).add(down)) {
                    later.computeIfAbsent(down, key -> new LongOpenHashSet()).add(up);
                    touched.add(up);
                    touched.add(down);
                }
            }
        }
    }
}
