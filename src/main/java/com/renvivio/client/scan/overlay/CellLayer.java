package com.renvivio.client.scan.overlay;

import com.renvivio.client.scan.facet.core.SpeedFacet;
import com.renvivio.client.scan.signal.kind.Draw3D;
import com.renvivio.client.scan.support.BoxMaker;
import com.renvivio.client.scan.support.ClusterShape;
import com.renvivio.client.scan.support.LineTracer;

import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.LongPredicate;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_12179;
import net.minecraft.class_12180;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4604;

/// Highlights matched positions in the world, either as outlines lifted from
/// each connected cluster's shell or as a box per block.
///
/// Generic over the kind, colored through a {@link Palette}. Positions are
/// packed block longs; wall-clock nanos only time the pop-in reveal.
@Environment(EnvType.CLIENT)
public final class CellLayer {
    /// Color and tracer line for one kind.
    @Environment(EnvType.CLIENT)
    public interface Palette {
        int color(Object kind);

        int tracerColor(Object kind);
    }

    /**
     * 380 ms. A cluster reaches full alpha and scale this long after its earliest cell was found.
     */
    private static final long REVEAL_NANOS = 380_000_000L;
    /// Beyond this distance a cluster starts fading — see {@link #distanceFade}.
    private static final double FADE_START = 64.0;
    /**
     * Line width also bottoms out at 70% here when fading is on.
     */
    private static final double FADE_END = 256.0;
    /// The fade factor reached at {@link #FADE_END}.
    private static final float FADE_FLOOR = 0.45f;

    /// A recorded position: its kind and when it was found. A cell re-put as
    /// the same kind keeps its birth time, so pop-in is not replayed on rescan.
    @Environment(EnvType.CLIENT)
    record Found(Object kind, long bornAt) {
    }

    /// A connected group of same-kind positions within one chunk, with its
    /// mesh and the same-kind neighbor positions in other chunks it links to.
    /// Cached per chunk and rebuilt only when that chunk is marked dirty.
    @Environment(EnvType.CLIENT)
    record Cluster(
        Object kind,
        long[] positions,
        class_243 center,
        long bornAt,
        ClusterShape.Mesh mesh,
        long[] links) {
    }

    /// A chunk's rebuild result: its clusters and the padded bounds of its
    /// positions, used for frustum culling.
    @Environment(EnvType.CLIENT)
    record Shapes(List<Cluster> clusters, class_238 bounds) {
    }

    /**
     * One entry per joined group of clusters. Tracers target this center.
     */
    @Environment(EnvType.CLIENT)
    public record Vein(Object kind, class_243 center) {
    }

    /// One dimension's highlight state: the matched positions, their chunk
    /// index, cached shapes, and the dirty set driving rebuilds — bundled so
    /// dimension switches swap everything together.
    @Environment(EnvType.CLIENT)
    static final class World {
        final Long2ObjectOpenHashMap<Found> positions = new Long2ObjectOpenHashMap<>();
        /// Matched positions grouped by their chunk (packed chunk-x,z):
        /// rebuilds scan exactly the chunks that changed.
        final Long2ObjectOpenHashMap<LongOpenHashSet> byChunk = new Long2ObjectOpenHashMap<>();
        /// Cached cluster shapes per chunk.
        final Long2ObjectOpenHashMap<Shapes> shapes = new Long2ObjectOpenHashMap<>();
        /// Chunks holding shapes, grouped by 16x16-chunk region: the frame
        /// gathers only the regions near the player instead of walking every
        /// shape. Maintained on rebuild only, never per frame.
        final Long2ObjectOpenHashMap<LongOpenHashSet> shapeRegions = new Long2ObjectOpenHashMap<>();
        /**
         * Chunks whose cached shapes must be rebuilt on the next render or veins query.
         */
        final LongOpenHashSet dirty = new LongOpenHashSet();
        /// Chunks marked during a live scan batch; they merge into `dirty`
        /// when the batch finishes, when another batch starts marking, or
        /// when optimizations are off.
        final LongOpenHashSet scanDirty = new LongOpenHashSet();
        /**
         * The batch whose marks currently sit in scanDirty, or null when none is pending.
         */
        AreaSweeper.ScanBatch scanBatch;
        List<Vein> veins = List.of();
        boolean veinsDirty;
        /**
         * Starts at 0 while candidateRevision starts at -1, so the first nearbyShapes call always
         * gathers.
         */
        long shapeRevision;
        /// Memoized {@link #nearbyShapes} result for the last player chunk,
        /// range, and shape revision.
        long candidateRevision = -1;
        int candidateX;
        int candidateZ;
        double candidateRange;
        /// Cached shapes around the player.
        final List<Shapes> candidates = new ArrayList<>();
    }

    private final Palette palette;
    private final Supplier<Object> dimension;
    /**
     * Entries stay until clear(), so switching back to a dimension finds its highlights intact.
     */
    private final Map<Object, World> worlds = new HashMap<>();

    /// @param dimension the current dimension's key — state is kept per
    ///     dimension and follows it.
    public CellLayer(Palette palette, Supplier<Object> dimension) {
        this.palette = palette;
        this.dimension = dimension;
    }

    /// Adds one matched position; a cell re-put as the same kind keeps its
    /// birth time.
    public void put(long pos, Object kind) {
        World world = world(true);
        if (world == null) {
            return;
        }
        Found found = world.positions.get(pos);
        if (found != null && Objects.equals(found.kind(), kind)) {
            return;
        }
        // Reached for a new cell or a kind change. A kind change takes a fresh birth time, so its
        // pop-in replays.
        world.positions.put(pos, new Found(kind, System.nanoTime()));
        world.byChunk.computeIfAbsent(chunkOf(pos), ignored -> new LongOpenHashSet()).add(pos);
        // Marked even for a kind change, since the old kind's cluster and the new one both change.
        markDirty(world, pos);
    }

    /// Removes one position.
    public void remove(long pos) {
        World world = world(false);
        if (world == null || world.positions.remove(pos) == null) {
            return;
        }
        long chunk = chunkOf(pos);
        LongOpenHashSet atChunk = world.byChunk.get(chunk);
        // An emptied chunk set is dropped, so rebuildChunk sees null and discards that chunk's
        // shapes.
        if (atChunk != null && atChunk.remove(pos) && atChunk.isEmpty()) {
            world.byChunk.remove(chunk);
        }
        markDirty(world, pos);
    }

    /// Forgets every highlighted position in every dimension.
    public void clear() {
        // Drops cached shapes and veins with the positions, so nothing stale is left to rebuild.
        worlds.clear();
    }

    /// Forgets the highlighted positions of one chunk that fail the predicate.
    public void retainChunk(long chunk, LongPredicate keep) {
        World world = world(false);
        if (world == null) {
            return;
        }
        LongOpenHashSet atChunk = world.byChunk.get(chunk);
        if (atChunk == null) {
            return;
        }
        // Iterates a copy, because remove() mutates this set and may unlink it from byChunk.
        for (long pos : atChunk.toLongArray()) {
            if (!keep.test(pos)) {
                remove(pos);
            }
        }
    }

    /// The matched clusters joined across chunk borders into veins, so
    /// rendering can tracer per vein instead of per cell.
    public List<Vein> veins() {
        World world = world(false);
        if (world == null) {
            return List.of();
        }
        // Veins derive from the cached shapes, so pending chunks must be rebuilt first.
        rebuildDirty(world);
        if (world.veinsDirty) {
            world.veins = joinVeins(world);
            world.veinsDirty = false;
        }
        return world.veins;
    }

    private World world(boolean create) {
        Object key = dimension.get();
        if (key == null) {
            return null;
        }
        // Read paths pass false so that querying never allocates state. A null key yields no state
        // at all.
        return create ? worlds.computeIfAbsent(key, ignored -> new World()) : worlds.get(key);
    }

    /// Chunk-x in the low half, chunk-z in the high half.
    private static long chunkKey(int chunkX, int chunkZ) {
        // The mask stops a negative x from sign-extending into the z half. For example, chunkX -1
        // gives 0x00000000FFFFFFFF, not all ones.
        return (chunkX & 0xFFFFFFFFL) | ((long) chunkZ << 32);
    }

    private static long chunkOf(long pos) {
        // The arithmetic shift floors, so block x -1 falls in chunk -1 rather than chunk 0.
        return chunkKey(class_2338.method_10061(pos) >> 4, class_2338.method_10083(pos) >> 4);
    }

    /// The 16x16-chunk region containing a chunk.
    private static long regionOf(long chunk) {
        // The cast recovers chunk-x from the low half. The shift floors, so chunk -1 falls in
        // region -1.
        return chunkKey((int) chunk >> 4, (int) (chunk >> 32) >> 4);
    }

    /// Marks a position's chunk — and each neighbor chunk whose border it
    /// lies on. During a live scan batch the marks collect in the batch's
    /// pending set (see the fields).
    private static void markDirty(World world, long pos) {
        AreaSweeper.ScanBatch batch = AreaSweeper.deliveryBatch();
        LongOpenHashSet target = (batch == null || batch.finished) ? world.dirty : world.scanDirty;
        if (batch != null && !batch.finished) {
            // A new batch first flushes the previous batch's pending chunks, so they are not lost.
            if (world.scanBatch != batch) {
                flushScanDirty(world);
            }
            world.scanBatch = batch;
            target = world.scanDirty;
        }
        int x = class_2338.method_10061(pos);
        int z = class_2338.method_10083(pos);
        int cx = x >> 4;
        int cz = z >> 4;
        target.add(chunkKey(cx, cz));
        // A neighbor chunk's clusters test same-kind membership across the shared border for their
        // links. A change at local x or z of 0 or 15 therefore alters that neighbor too.
        if ((x & 0xF) == 0) {
            target.add(chunkKey(cx - 1, cz));
        }
        if ((x & 0xF) == 15) {
            target.add(chunkKey(cx + 1, cz));
        }
        if ((z & 0xF) == 0) {
            target.add(chunkKey(cx, cz - 1));
        }
        if ((z & 0xF) == 15) {
            target.add(chunkKey(cx, cz + 1));
        }
    }

    private static void flushScanDirty(World world) {
        // Pending chunks join the rebuild set, and the batch link is cut so marking starts fresh.
        world.dirty.addAll(world.scanDirty);
        world.scanDirty.clear();
        world.scanBatch = null;
    }

    /// Rebuilds only the chunks marked since the last query.
    private void rebuildDirty(World world) {
        // Fold in the batch's pending chunks once it finished or optimizations are off.
        if (world.scanBatch != null && (world.scanBatch.finished || !SpeedFacet.optimizationsEnabled())) {
            flushScanDirty(world);
        }
        if (world.dirty.isEmpty()) {
            return;
        }
        // rebuildChunk never touches dirty, so iterating and then clearing is consistent.
        LongIterator chunks = world.dirty.iterator();
        while (chunks.hasNext()) {
            rebuildChunk(world, chunks.nextLong());
        }
        world.dirty.clear();
        // Any rebuilt chunk may change cross-chunk joins, so veins are recomputed on next request.
        world.veinsDirty = true;
    }

    /// Rebuilds one chunk's clusters and bounds, or drops its shapes when the
    /// chunk holds no positions.
    private void rebuildChunk(World world, long chunk) {
        LongOpenHashSet atChunk = world.byChunk.get(chunk);
        if (atChunk == null) {
            // Bumps the revision only if shapes actually existed, so no-op rebuilds keep the
            // nearby cache.
            if (world.shapes.remove(chunk) != null) {
                LongOpenHashSet region = world.shapeRegions.get(regionOf(chunk));
                if (region != null && region.remove(chunk) && region.isEmpty()) {
                    world.shapeRegions.remove(regionOf(chunk));
                }
                world.shapeRevision++;
            }
            return;
        }
        // Keeps kinds in first-seen order, so the cluster order follows the set's iteration.
        Map<Object, List<class_2338>> byKind = new LinkedHashMap<>();
        int minX = Integer.MAX_VALUE;
        int minY = Integer.MAX_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int maxY = Integer.MIN_VALUE;
        int maxZ = Integer.MIN_VALUE;
        for (LongIterator it = atChunk.iterator(); it.hasNext(); ) {
            long pos = it.nextLong();
            class_2338 block = class_2338.method_10092(pos);
            // put and remove keep positions and byChunk in step, so this lookup finds every chunk
            // member.
            byKind.computeIfAbsent(world.positions.get(pos).kind(), ignored -> new ArrayList<>()).add(block);
            minX = Math.min(minX, block.method_10263());
            maxX = Math.max(maxX, block.method_10263());
            minY = Math.min(minY, block.method_10264());
            maxY = Math.max(maxY, block.method_10264());
            minZ = Math.min(minZ, block.method_10260());
            maxZ = Math.max(maxZ, block.method_10260());
        }
        int chunkX = (int) chunk;
        int chunkZ = (int) (chunk >> 32);
        List<Cluster> clusters = new ArrayList<>();
        for (var entry : byKind.entrySet()) {
            Object kind = entry.getKey();
            // Reads the whole world's positions, so same-kind cells in other chunks count too.
            // That is what lets buildCluster find cross-chunk links.
            ClusterShape.Membership sameKind = (x, y, z) -> {
                Found found = world.positions.get(class_2338.method_10064(x, y, z));
                return found != null && Objects.equals(found.kind(), kind);
            };
            for (List<class_2338> component : ClusterShape.connectedComponents(entry.getValue())) {
                clusters.add(buildCluster(world, kind, component, sameKind, chunkX, chunkZ));
            }
        }
        // Padded one block beyond the blocks' extent. A lone block at (0,64,0) gives (-1,63,-1) to
        // (2,66,2).
        world.shapes.put(chunk, new Shapes(clusters, new class_238(
            minX - 1, minY - 1, minZ - 1,
            maxX + 2, maxY + 2, maxZ + 2)));
        world.shapeRegions.computeIfAbsent(regionOf(chunk), ignored -> new LongOpenHashSet()).add(chunk);
        // Invalidates the memoized nearby list.
        world.shapeRevision++;
    }

    /// Shapes of the chunks within range of the eye, gathered through the
    /// region index and cached until the player's chunk, the range or the
    /// shapes change. Without optimizations, every shape.
    private static Iterable<Shapes> nearbyShapes(World world, class_243 eye, double range) {
        // A live view of every chunk's shapes. Range and culling are then left to render.
        if (!SpeedFacet.optimizationsEnabled()) {
            return world.shapes.values();
        }
        int chunkX = (int) Math.floor(eye.field_1352) >> 4;
        int chunkZ = (int) Math.floor(eye.field_1350) >> 4;
        if (world.candidateRevision == world.shapeRevision && world.candidateX == chunkX
            && world.candidateZ == chunkZ && world.candidateRange == range) {
            // Returns the shared cached list. The next call with a changed chunk, range or
            // revision clears and refills it.
            return world.candidates;
        }
        world.candidates.clear();
        // Range 64 gives radius 5 chunks. The extra chunk covers the eye sitting anywhere inside
        // its own chunk.
        int radius = (int) Math.ceil(range / 16.0) + 1;
        // Walk only the regions the chunk span can touch.
        for (int rx = (chunkX - radius) >> 4; rx <= (chunkX + radius) >> 4; rx++) {
            for (int rz = (chunkZ - radius) >> 4; rz <= (chunkZ + radius) >> 4; rz++) {
                LongOpenHashSet region = world.shapeRegions.get(chunkKey(rx, rz));
                if (region == null) {
                    continue;
                }
                for (LongIterator it = region.iterator(); it.hasNext(); ) {
                    long chunk = it.nextLong();
                    // Widened to long so the difference cannot overflow int.
                    if (Math.abs((long) (int) chunk - chunkX) > radius
                        || Math.abs((long) (int) (chunk >> 32) - chunkZ) > radius) {
                        continue;
                    }
                    Shapes shapes = world.shapes.get(chunk);
                    if (shapes != null) {
                        world.candidates.add(shapes);
                    }
                }
            }
        }
        world.candidateRevision = world.shapeRevision;
        world.candidateX = chunkX;
        world.candidateZ = chunkZ;
        world.candidateRange = range;
        return world.candidates;
    }

    private static Cluster buildCluster(
        World world,
        Object kind,
        List<class_2338> component,
        ClusterShape.Membership sameKind,
        int chunkX,
        int chunkZ
    ) {
        long[] cluster = new long[component.size()];
        List<Long> links = new ArrayList<>();
        double sumX = 0;
        double sumY = 0;
        double sumZ = 0;
        // The earliest birth wins, so cells added to an existing cluster do not restart its
        // reveal.
        long bornAt = Long.MAX_VALUE;
        for (int i = 0; i < cluster.length; i++) {
            class_2338 pos = component.get(i);
            cluster[i] = pos.method_10063();
            sumX += pos.method_10263() + 0.5;
            sumY += pos.method_10264() + 0.5;
            sumZ += pos.method_10260() + 0.5;
            bornAt = Math.min(bornAt, world.positions.get(cluster[i]).bornAt());
            // Same-kind horizontal neighbors in another chunk become links.
            for (class_2338 n : new class_2338[]{pos.method_10078(), pos.method_10067(),
                    pos.method_10072(), pos.method_10095()}) {
                // Same-chunk neighbors already belong to this component. Only those across a chunk
                // border become links.
                if ((n.method_10263() >> 4 != chunkX || n.method_10260() >> 4 != chunkZ)
                    && sameKind.contains(n.method_10263(), n.method_10264(), n.method_10260())) {
                    links.add(n.method_10063());
                }
            }
        }
        // The centroid of block centers. Blocks at x 0 and 1 give x 1.0.
        int n = cluster.length;
        return new Cluster(
            kind,
            cluster,
            new class_243(sumX / n, sumY / n, sumZ / n),
            bornAt,
            ClusterShape.build(component, sameKind),
            links.stream().mapToLong(Long::longValue).toArray());
    }

    /// Chunk-local clusters fused across their cross-chunk links into veins,
    /// each centered at the size-weighted mean of its clusters' centers. A
    /// cluster without links is not indexed for joining.
    private static List<Vein> joinVeins(World world) {
        // Every cluster is collected, including unlinked ones, so each becomes its own vein unless
        // joined.
        List<Cluster> clusters = new ArrayList<>();
        Long2ObjectOpenHashMap<Cluster> boundary = new Long2ObjectOpenHashMap<>();
        for (var shapes : world.shapes.values()) {
            for (Cluster cluster : shapes.clusters()) {
                clusters.add(cluster);
                if (cluster.links().length == 0) {
                    continue;
                }
                // Only border-lying positions can bridge chunks.
                for (long pos : cluster.positions()) {
                    int localX = class_2338.method_10061(pos) & 15;
                    int localZ = class_2338.method_10083(pos) & 15;
                    if (localX == 0 || localX == 15 || localZ == 0 || localZ == 15) {
                        boundary.put(pos, cluster);
                    }
                }
            }
        }
        // Identity keys keep every cluster distinct regardless of record equality.
        Map<Cluster, Cluster> parent = new IdentityHashMap<>();
        for (Cluster cluster : clusters) {
            parent.put(cluster, cluster);
        }
        for (Cluster cluster : clusters) {
            for (long link : cluster.links()) {
                // Null when the linked position is in no indexed cluster. The cluster then stays
                // unjoined.
                Cluster other = boundary.get(link);
                if (other != null) {
                    // A plain union without ranking. find compresses paths.
                    parent.put(find(parent, cluster), find(parent, other));
                }
            }
        }
        Map<Cluster, double[]> sums = new IdentityHashMap<>();
        for (Cluster cluster : clusters) {
            // One sum per root, so each joined group yields exactly one vein.
            double[] sum = sums.computeIfAbsent(find(parent, cluster), ignored -> new double[4]);
            int size = cluster.positions().length;
            // Weighted by cell count. Three cells at x 10 and one at x 14 give (30 + 14) / 4 = 11.
            sum[0] += cluster.center().field_1352 * size;
            sum[1] += cluster.center().field_1351 * size;
            sum[2] += cluster.center().field_1350 * size;
            sum[3] += size;
        }
        List<Vein> veins = new ArrayList<>(sums.size());
        for (var entry : sums.entrySet()) {
            double[] sum = entry.getValue();
            // Joined clusters share a kind, because links require same-kind membership.
            veins.add(new Vein(entry.getKey().kind(),
                new class_243(sum[0] / sum[3], sum[1] / sum[3], sum[2] / sum[3])));
        }
        return veins;
    }

    private static Cluster find(Map<Cluster, Cluster> parent, Cluster cluster) {
        Cluster root = cluster;
        // The first pass finds the root. The second repoints every node on the path straight at
        // it.
        while (parent.get(root) != root) {
            root = parent.get(root);
        }
        while (parent.get(cluster) != root) {
            Cluster next = parent.get(cluster);
            parent.put(cluster, root);
            cluster = next;
        }
        return root;
    }

    public void render(Draw3D draw, OutlineStyle style) {
        class_310 client = class_310.method_1551();
        World world = world(false);
        if (client.field_1724 == null || world == null) {
            return;
        }
        rebuildDirty(world);
        // Null disables the per-chunk bounds test below.
        class_4604 cull = SpeedFacet.frustumCulling() ? draw.frustum : null;
        long now = System.nanoTime();
        class_243 eye = client.field_1724.method_5836(draw.partialTick);
        boolean outline = style.outline();
        boolean glow = style.glow.get();
        boolean fade = style.fade.get();
        boolean reveal = style.reveal.get();
        float lineWidth = style.lineWidth.get();
        float fillAlpha = style.fillAlpha.get();
        float boxSize = style.boxSize.get();
        double range = style.range.get();
        for (Shapes shapes : nearbyShapes(world, eye, range)) {
            // One bounds test skips all of a chunk's clusters.
            if (cull != null && !cull.method_23093(shapes.bounds())) {
                continue;
            }
            for (Cluster cluster : shapes.clusters()) {
                // Range and fade use the cluster's center.
                double distance = eye.method_1022(cluster.center());
                // Range is tested on the center alone, so a cluster whose center is out of range
                // vanishes whole.
                if (distance > range) {
                    continue;
                }
                // At 190 ms in, progress is 0.5, and easeOutCubic gives 0.875 alpha.
                float progress = reveal ? Math.min(1f, (now - cluster.bornAt()) / (float) REVEAL_NANOS) : 1f;
                float alpha = (fade ? distanceFade(distance) : 1f) * easeOutCubic(progress);
                // Nearly invisible clusters are skipped. This includes the first frame of a
                // reveal, where progress 0 gives alpha 0.
                if (alpha < 0.02f) {
                    continue;
                }
                // easeOutBack(0) is 0, so the reveal starts at 55% size, overshoots past full
                // size, then settles at 1.
                float zoom = progress < 1f ? 0.55f + 0.45f * easeOutBack(progress) : 1f;
                // With fading, lines thin by up to 30%. At 256 blocks, width 1.5 becomes 1.05.
                float width = fade
                    ? lineWidth * (1.0f - 0.3f * (float) Math.min(1.0, distance / FADE_END))
                    : lineWidth;
                int color = palette.color(cluster.kind());
                int lineColor = scaleAlpha(color, alpha);
                // withAlpha replaces the palette's alpha, while the lines only scale it.
                int fill = fillAlpha > 0f ? withAlpha(color, fillAlpha * alpha) : 0;
                if (outline) {
                    drawOutline(cluster, lineColor, fill, width, glow, zoom);
                } else {
                    drawBoxes(cluster, lineColor, fill, width, boxSize * zoom);
                }
            }
        }
    }

    private static void drawOutline(
        Cluster cluster, int lineColor, int fill, float lineWidth, boolean glow, float scale
    ) {
        class_243 center = cluster.center();
        ClusterShape.Mesh mesh = cluster.mesh();
        // Faces are skipped when the fill alpha rounds to 0.
        if (fill >>> 24 > 0) {
            class_12179 style = class_12179.method_75539(fill);
            for (ClusterShape.Face face : mesh.faces()) {
                class_12180.method_75547(
                    grow(face.a(), center, scale),
                    grow(face.b(), center, scale),
                    grow(face.c(), center, scale),
                    grow(face.d(), center, scale),
                    style).method_75533();
            }
        }
        // A wider, dimmed line behind each edge for the glow.
        int halo = glow ? scaleAlpha(lineColor, 0.18f) : 0;
        // Each halo is drawn right before its line, so the line lies over its own glow.
        for (ClusterShape.Segment edge : mesh.edges()) {
            class_243 a = grow(edge.a(), center, scale);
            class_243 b = grow(edge.b(), center, scale);
            if (glow) {
                class_12180.method_75546(a, b, halo, lineWidth * 3f).method_75533();
            }
            class_12180.method_75546(a, b, lineColor, lineWidth).method_75533();
        }
    }

    private static void drawBoxes(Cluster cluster, int lineColor, int fill, float lineWidth, float scale) {
        class_12179 style = fill >>> 24 > 0
            ? class_12179.method_75537(lineColor, lineWidth, fill)
            : class_12179.method_75536(lineColor, lineWidth);
        for (long pos : cluster.positions()) {
            class_12180.method_75541(BoxMaker.scaledBlockBox(class_2338.method_10092(pos), scale), style).method_75533();
        }
    }

    private static class_243 grow(class_243 point, class_243 center, float scale) {
        // Scales about the cluster center. At scale 1 the point itself is returned unchanged.
        return scale == 1f ? point : center.method_1019(point.method_1020(center).method_1021(scale));
    }

    /// Full intensity up to {@link #FADE_START}, easing down to
    /// {@link #FADE_FLOOR} at {@link #FADE_END} — far clusters stop
    /// dominating but never fully vanish.
    private static float distanceFade(double distance) {
        if (distance <= FADE_START) {
            return 1f;
        }
        float t = (float) Math.min(1.0, (distance - FADE_START) / (FADE_END - FADE_START));
        // A quadratic ease. At 160 blocks t is 0.5, giving 1 - 0.55 × 0.25 = 0.8625.
        return 1f - (1f - FADE_FLOOR) * t * t;
    }

    /// Tracer lines to each vein's center — never individual cells.
    public void renderTracers(OutlineStyle style) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == null) {
            return;
        }
        class_243 eye = client.field_1724.method_5836(1.0f);
        // Distances are compared squared, to avoid a square root per vein.
        double maxDistanceSq = (double) style.range.get() * style.range.get();
        for (Vein vein : veins()) {
            if (eye.method_1025(vein.center()) > maxDistanceSq) {
                continue;
            }
            int color = palette.tracerColor(vein.kind());
            // A zero-alpha tracer color means this kind gets no tracer line.
            if (color >>> 24 != 0) {
                LineTracer.draw(vein.center(), color);
            }
        }
    }

    private static int withAlpha(int color, float alpha) {
        // Clamps alpha to [0, 1]. An alpha of 0.5 gives 128 in the top byte.
        return Math.round(255 * Math.max(0f, Math.min(1f, alpha))) << 24 | (color & 0xFFFFFF);
    }

    private static int scaleAlpha(int color, float factor) {
        // Multiplies the existing alpha. For example, 200 × 0.5 gives 100.
        return Math.round((color >>> 24) * Math.max(0f, Math.min(1f, factor))) << 24 | (color & 0xFFFFFF);
    }

    /// Cubic ease-out for the reveal's fade-in.
    private static float easeOutCubic(float t) {
        float u = 1f - t;
        return 1f - u * u * u;
    }

    /// Overshoot for the reveal's scale: clusters bloom instead of merely appearing.
    private static float easeOutBack(float t) {
        final float c1 = 1.70158f;
        final float c3 = c1 + 1f;
        float u = t - 1f;
        // Equals 0 at t = 0 and 1 at t = 1, rising above 1 in between.
        return 1f + c3 * u * u * u + c1 * u * u;
    }
}
