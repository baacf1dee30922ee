package com.renvivio.client.scan.support.seedmodel;

import it.unimi.dsi.fastutil.ints.IntIterator;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongCollection;
import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1923;
import net.minecraft.class_2338;

/**
 * The predicted region: a set of chunks is wanted, seeded terrain is generated for each chunk and
 * its ring, ore decoration is predicted chunk by chunk (nearest to the focus first), stock bands are
 * built once a chunk's neighbourhood is decorated, and ore clusters are handed out per chunk once
 * the bands around it stand. Shown surfaces from the server narrow the height windows the
 * prediction uses.
 */
@Environment(EnvType.CLIENT)
public final class ForecastZone {

    /** Ring of neighbour chunks a chunk's decoration and bands read. */
    public static final int MARGIN = 1;

    /**
     * Extra height allowance given to a chunk's gate window when its shown surface disagrees with
     * the seeded one.
     */
    public static final int DOUBT_MISMATCH = 8;

    /**
     * How many of a chunk's compared columns, in 256ths, must disagree before the chunk is doubted.
     */
    public static final int MISMATCH_COLUMNS = 26;

    /** Seed-based terrain source. */
    private final SeedTerrain world;

    /** Seeded terrain by chunk key. */
    final Long2ObjectOpenHashMap<TerrainArea> terrains = new Long2ObjectOpenHashMap<>();
    /** Surfaces the server has shown, by chunk key. */
    private final Long2ObjectOpenHashMap<ShownArea> shown = new Long2ObjectOpenHashMap<>();
    /**
     * Decorations are stored trimmed, and each one is replaced only by a new prediction of its
     * chunk. A chunk waiting for a new prediction keeps its old decoration until then.
     */
    private final Long2ObjectOpenHashMap<AreaDecor> decorations = new Long2ObjectOpenHashMap<>();
    /**
     * Per predicted chunk, what its predictions may write. absorb only adds to it, and only
     * forgetOutside drops it.
     */
    final Long2ObjectOpenHashMap<MayWrite> may = new Long2ObjectOpenHashMap<>();
    /** Cached height windows per chunk. */
    private final Long2ObjectOpenHashMap<GateLevels> gateHeights = new Long2ObjectOpenHashMap<>();
    final DecorSequence order = new DecorSequence();
    /** Each chunk's cached height doubt; -1 when not yet computed. */
    private final Long2IntOpenHashMap heightDoubts = new Long2IntOpenHashMap();
    /** The wanted chunks: bands are built only for these. */
    private LongOpenHashSet bandChunks = new LongOpenHashSet();
    /** The wanted chunks widened by two: these get decorations predicted. */
    LongOpenHashSet decorationChunks = new LongOpenHashSet();

    /** Chunks whose decoration must be (re)predicted. */
    private final LongOpenHashSet dirty = new LongOpenHashSet();
    /** Chunks whose bands are built. */
    private final LongOpenHashSet built = new LongOpenHashSet();
    /** Built stock bands by chunk key. */
    private final Long2ObjectOpenHashMap<StockBand> bands = new Long2ObjectOpenHashMap<>();
    /** Chunks whose clusters must be (re)computed. */
    private final LongOpenHashSet clustersDue = new LongOpenHashSet();
    /** Chunks whose clusters have been handed out. */
    private final LongOpenHashSet clustersSent = new LongOpenHashSet();
    /** Pending retractions, handed out before any other work. */
    private final ArrayDeque<ChunkClusters> out = new ArrayDeque<>();
    /** Chunks whose decorations have been passed through the collection step. */
    private final LongOpenHashSet collected = new LongOpenHashSet();
    /** The evidence signature of every chunk's last prediction. */
    private final Long2LongOpenHashMap signatures = new Long2LongOpenHashMap();

    /**
     * The focus chunk set by want. nearest measures its distances from here.
     */
    private int focusX, focusZ;
    /** Chunks compared in the doubt check, and how many of them were doubted. */
    private int compared, mismatched;

    public ForecastZone(SeedTerrain world) {
        this.world = world;
        // -1 means "not computed", because a cached doubt is only ever 0 or DOUBT_MISMATCH.
        heightDoubts.defaultReturnValue(-1);
    }

    /**
     * Declares the wanted chunks and the focus; state outside their reach is forgotten.
     */
    public void want(LongCollection chunks, int focusCx, int focusCz) {
        this.focusX = focusCx;
        this.focusZ = focusCz;
        // The wanted chunks are copied, so later changes to the caller's collection leave this
        // zone untouched.
        LongOpenHashSet want = new LongOpenHashSet(chunks);
        LongOpenHashSet decorate = new LongOpenHashSet();
        for (long key : want) {
            int cx = class_1923.method_8325(key), cz = class_1923.method_8332(key);
            // Widened by MARGIN + 1 = 2, one wanted chunk gives a 5×5 block of 25 decoration
            // chunks.
            int mg = MARGIN + 1;
            for (int dx = -mg; dx <= mg; dx++) {
                for (int dz = -mg; dz <= mg; dz++) {
                    decorate.add(class_1923.method_8331(cx + dx, cz + dz));
                }
            }
        }
        // Every undecorated chunk entering the decoration want needs a prediction.
        for (long key : decorate) {
            // Chunks that already have a decoration keep it and are not queued again.
            if (!decorations.containsKey(key)) dirty.add(key);
        }
        this.bandChunks = want;
        this.decorationChunks = decorate;
        // Band and cluster state is kept only for wanted chunks, and pending predictions only for
        // decoration chunks.
        built.retainAll(want);
        bands.keySet().retainAll(want);
        clustersDue.retainAll(want);
        clustersSent.retainAll(want);
        dirty.retainAll(decorate);
        forgetOutside(decorate);
    }

    /** Drops terrain beyond the decoration ring and decoration state beyond the decoration want. */
    private void forgetOutside(LongOpenHashSet decorate) {
        // Terrain is kept one ring wider than the decoration want, because step generates the full
        // ring of every chunk it predicts. One wanted chunk keeps 7×7 = 49 terrains.
        LongOpenHashSet ring = new LongOpenHashSet();
        for (long key : decorate) {
            int cx = class_1923.method_8325(key), cz = class_1923.method_8332(key);
            for (int dx = -MARGIN; dx <= MARGIN; dx++) {
                for (int dz = -MARGIN; dz <= MARGIN; dz++) {
                    ring.add(class_1923.method_8331(cx + dx, cz + dz));
                }
            }
        }
        terrains.keySet().retainAll(ring);
        shown.keySet().retainAll(ring);
        gateHeights.keySet().retainAll(ring);
        heightDoubts.keySet().retainAll(ring);
        decorations.keySet().retainAll(decorate);
        may.keySet().retainAll(decorate);
        collected.retainAll(decorate);
        signatures.keySet().retainAll(decorate);
    }

    /**
     * Accepts a surface shown by the server.
     */
    public void offer(ShownArea area) {
        long key = class_1923.method_8331(area.chunkX, area.chunkZ);
        shown.put(key, area);
        // A new surface changes the doubt and the height window of this chunk.
        heightDoubts.remove(key);
        gateHeights.remove(key);
        // Collections that may have read this surface must run again.
        int reach = MARGIN + 2;
        for (int dx = -reach; dx <= reach; dx++) for (int dz = -reach; dz <= reach; dz++) {
            collected.remove(class_1923.method_8331(area.chunkX + dx, area.chunkZ + dz));
        }
        // Predictions in and around this chunk read the shown surface: predict them again.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                long k = class_1923.method_8331(area.chunkX + dx, area.chunkZ + dz);
                // Only decoration chunks are re-queued. Chunks outside the want are never
                // predicted.
                if (decorationChunks.contains(k)) markDirty(k);
            }
        }
    }

    /**
     * Whether nothing is left to predict, build or hand out.
     */
    public boolean idle() {
        if (!dirty.isEmpty()) return false;
        if (!out.isEmpty()) return false;
        if (!clustersDue.isEmpty()) return false;
        // A wanted chunk without a band keeps the zone busy, even while it cannot be built yet.
        for (long k : bandChunks) if (!built.contains(k)) return false;
        return true;
    }

    /** Chunks compared in the doubt check. */
    public int compared() {
        return compared;
    }

    public int mismatched() {
        return mismatched;
    }

    /**
     * Does one unit of work: a pending retraction, a terrain generation, a prediction, a band build,
     * or one chunk's clusters. Returns clusters to hand out, or null.
     */
    public ChunkClusters step() {
        // Retractions go out before any new work, so old clusters are withdrawn before
        // replacements are handed out.
        if (!out.isEmpty()) return out.poll();
        // Undecorated dirty chunks go first.
        LongOpenHashSet undecorated = new LongOpenHashSet();
        // A dirty chunk that already has a decoration waits until every undecorated dirty chunk
        // has its first prediction.
        for (long k : dirty) if (!decorations.containsKey(k)) undecorated.add(k);
        long next = nearest(undecorated.isEmpty() ? dirty : undecorated);
        if (next != Long.MIN_VALUE) {
            int cx = class_1923.method_8325(next), cz = class_1923.method_8332(next);
            // Generate one missing terrain of the chunk's ring per step.
            int m = MARGIN;
            for (int dx = -m; dx <= m; dx++) {
                for (int dz = -m; dz <= m; dz++) {
                    long k = class_1923.method_8331(cx + dx, cz + dz);
                    if (terrains.containsKey(k)) continue;
                    terrains.put(k, world.terrain(cx + dx, cz + dz));
                    // Only one terrain is generated per step. The next step picks the nearest
                    // dirty chunk again and continues its ring.
                    return null;
                }
            }
            predict(next);
            return null;
        }
        // Bands are built only once nothing is dirty.
        LongOpenHashSet band = new LongOpenHashSet();
        for (long k : bandChunks) if (!built.contains(k)) band.add(k);
        while (!band.isEmpty()) {
            long n = nearest(band);
            band.remove(n);
            // A chunk that is not ready is skipped, and the next nearest one is tried in the same
            // step.
            if (!ready(n)) continue;
            int cx = class_1923.method_8325(n), cz = class_1923.method_8332(n);
            // Index (dx+1)*3+(dz+1): the chunk itself is at 4, and (dx=-1, dz=1) is at 2.
            AreaDecor[] ring = new AreaDecor[9];
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    ring[(dx + 1) * 3 + (dz + 1)] = decorations.get(class_1923.method_8331(cx + dx, cz + dz));
                }
            }
            StockBand newBand = StockBand.of(terrains.get(n), ring, order);
            built.add(n);
            bands.put(n, newBand);
            // Clusters around the new band must be computed again.
            for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) {
                long k = class_1923.method_8331(cx + dx, cz + dz);
                if (bandChunks.contains(k)) clustersDue.add(k);
            }
            return null;
        }
        // Clusters are computed only once every wanted neighbour has its band.
        LongOpenHashSet due = new LongOpenHashSet(clustersDue);
        while (!due.isEmpty()) {
            long n = nearest(due);
            due.remove(n);
            if (clustersReady(n)) {
                clustersDue.remove(n);
                clustersSent.add(n);
                // A non-null list marks handed-out clusters. A null list marks a retraction.
                return new ChunkClusters(n, List.copyOf(ClumpJudge.clusters(
                    class_1923.method_8325(n), class_1923.method_8332(n), (ccx, ccz) ->
                        bands.get(class_1923.method_8331(ccx, ccz)))));
            }
        }
        return null;
    }

    /** One chunk's clusters; null clusters retract the ones handed out before. */
    @Environment(EnvType.CLIENT)
    public record ChunkClusters(long chunk, List<ClumpJudge.Cluster> clusters) {}

    private boolean clustersReady(long chunk) {
        if (!bands.containsKey(chunk)) return false;
        int cx = class_1923.method_8325(chunk), cz = class_1923.method_8332(chunk);
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
            long k = class_1923.method_8331(cx + dx, cz + dz);
            // Neighbours outside the want never get bands, so they are not waited for.
            if (bandChunks.contains(k) && !bands.containsKey(k)) return false;
        }
        return true;
    }

    private void unbuild(long chunk) {
        // Only a chunk that was built is unbuilt. Unbuilding it again does nothing.
        if (built.remove(chunk)) {
            bands.remove(chunk);
            int cx = class_1923.method_8325(chunk), cz = class_1923.method_8332(chunk);
            for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) {
                long k = class_1923.method_8331(cx + dx, cz + dz);
                // Clusters already handed out within two are queued for retraction and then
                // recomputed.
                if (clustersSent.remove(k)) out.add(new ChunkClusters(k, null)); // retract the old clusters first
                if (bandChunks.contains(k)) clustersDue.add(k);
            }
        }
    }

    /**
     * Whether a chunk's band can be built: its ring decorated, its terrain present, and no chunk
     * within three still dirty.
     */
    private boolean ready(long chunk) {
        int cx = class_1923.method_8325(chunk), cz = class_1923.method_8332(chunk);
        int m = MARGIN;
        for (int dx = -m; dx <= m; dx++) for (int dz = -m; dz <= m; dz++) {
            if (!decorations.containsKey(class_1923.method_8331(cx + dx, cz + dz))) return false;
        }
        if (!terrains.containsKey(chunk)) return false;
        // A pending prediction within three can still drop this band. It unbuilds its own ring,
        // and it marks dirty chunks up to two away, which unbuild their rings in turn.
        int nb = 3;
        for (int dx = -nb; dx <= nb; dx++) for (int dz = -nb; dz <= nb; dz++) {
            if (dirty.contains(class_1923.method_8331(cx + dx, cz + dz))) return false;
        }
        return true;
    }

    /**
     * Queues a chunk's prediction again and drops the bands that read its decoration. The old
     * decoration stays until the new prediction replaces it.
     */
    private void markDirty(long chunk) {
        if (decorationChunks.contains(chunk)) {
            dirty.add(chunk);
            int cx = class_1923.method_8325(chunk), cz = class_1923.method_8332(chunk);
            // The bands of the 3×3 ring read this chunk's decoration through StockBand.of.
            for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
                unbuild(class_1923.method_8331(cx + dx, cz + dz));
            }
        }
    }

    private void predict(long chunk) {
        int cx = class_1923.method_8325(chunk), cz = class_1923.method_8332(chunk);
        // The full prediction feeds may below. Only the trimmed copy is stored and collected.
        AreaDecor a = OreForecast.predict(world, cx, cz, inputs(cx, cz));
        dirty.remove(chunk);
        AreaDecor preview = a.trimmed(StockBand.MIN_Y, StockBand.MAX_Y, true);
        AreaDecor prev = decorations.put(chunk, preview);
        // Bands that read the old decoration are stale.
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
            unbuild(class_1923.method_8331(cx + dx, cz + dz));
        }
        // Newly possible writes change what the neighbours may predict.
        if (may.computeIfAbsent(chunk, k -> new MayWrite(cx, cz)).absorb(a)) {
            for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) {
                if (dx != 0 || dz != 0) markDirty(class_1923.method_8331(cx + dx, cz + dz));
            }
        }
        // An already collected chunk with unchanged evidence need not collect its neighbourhood again.
        long sig = DecorSequence.evidenceSignature(preview);
        // Recollection is forced when the chunk is new, its evidence changed, or it was never
        // collected.
        boolean refile = prev == null || signatures.get(chunk) != sig || !collected.contains(chunk);
        signatures.put(chunk, sig);
        List<long[]> pending = new ArrayList<>();
        for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) {
            long k = class_1923.method_8331(cx + dx, cz + dz);
            AreaDecor near = decorations.get(k);
            // A chunk is collected only after every decoration chunk within two of it has a
            // decoration.
            if (near == null || !neighbourhoodGuessed(k)) continue;
            if (refile || !collected.contains(k)) {
                pending.addAll(order.collect(near, decorations,
                    this::terrainOrNull, this::shownKind));
                collected.add(k);
            }
        }
        // Every chunk named by the collection marks its surroundings dirty.
        for (long[] chunks : pending) for (long chunkKey : chunks) {
            int wcx = class_1923.method_8325(chunkKey), wcz = class_1923.method_8332(chunkKey);
            for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) {
                markDirty(class_1923.method_8331(wcx + dx, wcz + dz));
            }
        }
    }

    /** Whether every wanted chunk within two of this one has a decoration. */
    private boolean neighbourhoodGuessed(long chunk) {
        int cx = class_1923.method_8325(chunk), cz = class_1923.method_8332(chunk);
        for (int dx = -2; dx <= 2; dx++) for (int dz = -2; dz <= 2; dz++) {
            long k = class_1923.method_8331(cx + dx, cz + dz);
            // Chunks outside the decoration want are ignored, so chunks at the edge of the want
            // still count as guessed.
            if (!decorationChunks.contains(k)) continue;
            if (!decorations.containsKey(k)) return false;
        }
        return true;
    }

    /** The seeded terrain of a chunk, or null. */
    private TerrainArea terrainOrNull(int bx, int bz) {
        return terrains.get(class_1923.method_8331(bx, bz));
    }

    /**
     * The shown kind at a block; 15 where no surface of that chunk has been shown.
     */
    byte shownKind(int x, int y, int z) {
        // The shift floors for negative coordinates. x = -1 falls in chunk -1, not chunk 0.
        ShownArea a = shown.get(class_1923.method_8331(x >> 4, z >> 4));
        return a == null ? StockBlock.UNKNOWN : a.kind(x, y, z);
    }

    /**
     * How far the shown surface disagrees with the seeded ocean floor in this chunk, as a height
     * allowance: {@link #DOUBT_MISMATCH} when enough compared columns differ, otherwise 0. Cached.
     */
    private int heightDoubt(long chunk, TerrainArea t, ShownArea s) {
        int cached = heightDoubts.get(chunk);
        if (cached != -1) return cached;
        int bad = 0, seen = 0;
        int cx = class_1923.method_8325(chunk), cz = class_1923.method_8332(chunk);
        // Compares every column of the chunk where a surface was shown. Unshown columns report
        // Integer.MIN_VALUE and are skipped.
        for (int dz = 0; dz < 16; dz++) for (int dx = 0; dx < 16; dx++) {
            int x = (cx << 4) + dx, z = (cz << 4) + dz;
            int shown = s.terrainTop(x, z);
            if (shown == Integer.MIN_VALUE) continue;
            seen++;
            if (Math.abs(shown - t.oceanFloor(x, z)) > 2) bad++;
        }
        // At least 64 compared columns, and more than MISMATCH_COLUMNS/256 of them off.
        int doubt = seen >= 64 && bad * 256 > MISMATCH_COLUMNS * seen ? DOUBT_MISMATCH : 0;
        heightDoubts.put(chunk, doubt);
        // Counted once each time the cache is rebuilt, so a chunk shown again is counted again.
        if (seen >= 64) {
            compared++;
            if (doubt == DOUBT_MISMATCH) mismatched++;
        }
        return doubt;
    }

    /** A chunk's height window, computed once and cached. */
    GateLevels gateHeights(int bx, int bz) {
        long key = class_1923.method_8331(bx, bz);
        GateLevels cached = gateHeights.get(key);
        if (cached != null) return cached;
        TerrainArea t = terrains.get(key);
        ShownArea s = shown.get(key);
        // Without a shown surface the doubt is 0, and no comparison is made.
        GateLevels built = GateLevels.of(t, s, s == null ? 0 : heightDoubt(key, t, s), world.treeAllowance(bx, bz));
        gateHeights.put(key, built);
        return built;
    }

    /**
     * The prediction inputs for one chunk.
     */
    private OreForecast.Inputs inputs(int cx, int cz) {
        long self = class_1923.method_8331(cx, cz);
        return new OreForecast.Inputs() {
            @Override
            public TerrainArea terrain(int bx, int bz) {
                return terrains.get(class_1923.method_8331(bx, bz));
            }

            @Override
            public GateLevels gateHeights(int bx, int bz) {
                return ForecastZone.this.gateHeights(bx, bz);
            }

            @Override
            public boolean othersMayWrite(int bx, int y, int bz) {
                int scx = bx >> 4, scz = bz >> 4;
                for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
                    long other = class_1923.method_8331(scx + dx, scz + dz);
                    // Only chunks decorated before this one can already have written here, so this
                    // chunk and later chunks are skipped.
                    if (other == self || order.after(other, self)) continue;
                    // A chunk outside the decoration want is never predicted, so it may write anything.
                    if (!decorationChunks.contains(other)) return true;
                    MayWrite w = may.get(other);
                    if (w != null && w.nonBase(bx, y, bz)) return true;
                }
                return false;
            }

            @Override
            public byte shown(int bx, int y, int bz) {
                return shownKind(bx, y, bz);
            }

            @Override
            public boolean predictedOre(int bx, int y, int bz) {
                // Unlike othersMayWrite, every chunk is consulted here, including this one and
                // those decorated later.
                int scx = bx >> 4, scz = bz >> 4;
                for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) {
                    MayWrite w = may.get(class_1923.method_8331(scx + dx, scz + dz));
                    if (w != null && w.ore(bx, y, bz)) return true;
                }
                return false;
            }
        };
    }

    /**
     * The chunk closest to the focus (Chebyshev distance), or Long.MIN_VALUE for an empty set.
     */
    private long nearest(LongOpenHashSet set) {
        // Long.MIN_VALUE is returned for an empty set. Among equally distant chunks, the first one
        // met in iteration order wins.
        long best = Long.MIN_VALUE;
        int bestD = Integer.MAX_VALUE;
        for (long k : set) {
            int d = Math.max(Math.abs(class_1923.method_8325(k) - focusX),
                Math.abs(class_1923.method_8332(k) - focusZ));
            if (d < bestD) {
                bestD = d;
                best = k;
            }
        }
        return best;
    }

    @Environment(EnvType.CLIENT)
    static final class MayWrite {
        /**
         * Both bounds are inclusive, giving 265 layers. 48 × 48 × 265 = 610,560 indices, which
         * fits an int.
         */
        static final int BOTTOM = -64, TOP = 200;

        private final int originX, originZ;
        private int[] nonBase = new int[0], ores = new int[0];
        private final List<AreaDecor.Fog> fogs = new ArrayList<>();

        MayWrite(int cx, int cz) {
            // Covers the chunk and its ring: 48×48 columns.
            originX = (cx - 1) << 4;
            originZ = (cz - 1) << 4;
        }

        private int idx(int x, int y, int z) {
            int dx = x - originX, dz = z - originZ;
            if (dx < 0 || dx >= 48 || dz < 0 || dz >= 48 || y < BOTTOM || y > TOP) return -1;
            // The index runs y-major, then z, then x.
            return ((y - BOTTOM) * 48 + dz) * 48 + dx;
        }

        /**
         * Takes one prediction, reporting whether any new non-base write, ore or fog was learned.
         */
        boolean absorb(AreaDecor prediction) {
            IntOpenHashSet nb = new IntOpenHashSet(), o = new IntOpenHashSet();
            for (int c = 0; c < prediction.size(); c++) {
                long key = prediction.key(c);
                int i = idx(class_2338.method_10061(key), class_2338.method_10071(key), class_2338.method_10083(key));
                // Writes outside the box are not recorded. Fogs below are kept wherever they lie.
                if (i < 0) continue;
                for (int ww = 0; ww < prediction.writeCount(c); ww++) {
                    byte k = AreaDecor.kind(prediction.write(c, ww));
                    if (StockBlock.isBase(k)) continue;
                    // Positions already recorded are not counted again, so learning is reported
                    // only for new positions.
                    if (Arrays.binarySearch(nonBase, i) < 0) nb.add(i);
                    if (k == StockBlock.ORE && Arrays.binarySearch(ores, i) < 0) o.add(i);
                }
            }
            // A position is learned once, no matter how many writes of the prediction hit it.
            boolean learned = !nb.isEmpty() || !o.isEmpty();
            nonBase = merged(nonBase, nb);
            ores = merged(ores, o);
            for (AreaDecor.Fog fog : prediction.fogs()) {
                if (StockBlock.isBase(fog.kind())) continue;
                // Fogs are compared by equality, and each distinct fog is recorded once.
                if (!fogs.contains(fog)) {
                    fogs.add(fog);
                    learned = true;
                }
            }
            return learned;
        }

        private static int[] merged(int[] existing, IntOpenHashSet add) {
            if (add.isEmpty()) return existing;
            int[] grown = Arrays.copyOf(existing, existing.length + add.size());
            int n = existing.length;
            for (IntIterator it = add.iterator(); it.hasNext(); ) grown[n++] = it.nextInt();
            // Both arrays stay sorted so that binarySearch works on them. They hold no duplicates,
            // because new positions were filtered against them first.
            Arrays.sort(grown);
            return grown;
        }

        boolean nonBase(int x, int y, int z) {
            int i = idx(x, y, z);
            if (i >= 0 && Arrays.binarySearch(nonBase, i) >= 0) return true;
            // Any position inside a recorded fog counts as possibly written.
            for (AreaDecor.Fog fog : fogs) if (fog.contains(x, y, z)) return true;
            return false;
        }

        boolean ore(int x, int y, int z) {
            int i = idx(x, y, z);
            if (i >= 0 && Arrays.binarySearch(ores, i) >= 0) return true;
            // Ore fogs count as possible ore everywhere inside them.
            for (AreaDecor.Fog fog : fogs) {
                if (fog.kind() == StockBlock.ORE && fog.contains(x, y, z)) return true;
            }
            return false;
        }
    }
}
