package com.renvivio.client.scan.support;

import it.unimi.dsi.fastutil.longs.Long2FloatOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1923;
import net.minecraft.class_9848;

/**
 * Animated chunk tints: every chunk grows in when it joins its group's area and shrinks out
 * when it leaves; groups merge into one outline, convex corners are rounded, and the outline
 * uses a more opaque shade of the fill color.
 */
@Environment(EnvType.CLIENT)
public final class AreaTint {
    /** Ground-tint height. */
    public static final double MARKER_Y = 63;

    /** Shade factor applied to the fill color to get the outline color. */
    private static final float EDGE_SHADE = 0.77f;

    /** Outline width. */
    private static final float LINE_WIDTH = 1.5f;

    /** Corner rounding radius in blocks (corners round only where area curves around empty ground). */
    private static final double CORNER_RADIUS = 2.0;

    /** Line segments per rounded corner. */
    private static final int ARC_SEGMENTS = 4;

    /** Seconds for a settled chunk to fill or a vanishing chunk to empty (eased). */
    private static final float GROW_SECONDS = 0.30f;
    /**
     * Shrink runs from whatever progress a chunk has when it leaves, so a half-grown chunk empties
     * in about 0.125 s.
     */
    private static final float SHRINK_SECONDS = 0.25f;

    /** Seconds without newly seen chunks before the waiting ones start drawing in. */
    private static final float SETTLE_SECONDS = 0.25f;

    /** Longest a newly seen chunk may keep waiting for its neighbors before it animates alone. */
    private static final float MAX_WAIT_SECONDS = 1.0f;

    /** A gap between frames longer than this clears the map instantly. */
    private static final float RESET_GAP_SECONDS = 0.5f;

    // chunk key -> animation progress 0..1 (present = has or had a settled chunk, drawing or shrinking)
    private final Long2FloatOpenHashMap shown = new Long2FloatOpenHashMap();
    // Newly seen chunks waiting for their group to finish arriving before draw-in starts.
    private final LongOpenHashSet pending = new LongOpenHashSet();
    // Chunks already visited this frame (scratch for the merged outline).
    private final LongOpenHashSet done = new LongOpenHashSet();
    /**
     * Flood-fill scratch, reused every frame so drawing a group allocates nothing.
     */
    private final LongArrayFIFOQueue queue = new LongArrayFIFOQueue();
    private final LongArrayList group = new LongArrayList();

    /**
     * Zero until the first frame, which then steps with a delta of zero.
     */
    private long lastNanos;
    /**
     * When the current waiting batch began; this bounds the wait by MAX_WAIT_SECONDS.
     */
    private long pendingSince;
    private long lastAdded;

    /** Animates {@code set}'s area -- groups merged by shared edges, drawn at {@link #MARKER_Y}. */
    public void draw(LongSet set, int color, float tickDelta) {
        long now = System.nanoTime();
        float delta = lastNanos == 0 ? 0 : (now - lastNanos) / 1_000_000_000f;
        lastNanos = now;
        // After a long gap the old progress is stale; clearing both maps makes every chunk in set
        // wait and grow in afresh.
        if (delta > RESET_GAP_SECONDS) {
            shown.clear();
            pending.clear();
        }
        // Promotion must come before step so chunks released this frame already advance from zero.
        collect(set, now);
        step(set, delta);
        if (shown.isEmpty()) return;

        // Outline color: the method_61320 value of fill raised by half and capped at 255 (100 ->
        // 150, 200 -> 255), applied to fill scaled by EDGE_SHADE.
        int shade = class_9848.method_61330(Math.min(255, class_9848.method_61320(color) * 3 / 2),
            class_9848.method_61321(color, EDGE_SHADE));
        ClearLines lines = ClearLines.forFrame(tickDelta);
        done.clear();
        for (long start : shown.keySet()) {
            // drawGroup marks every joined chunk in done, so each group is drawn once, from
            // whichever member comes first.
            if (done.add(start)) drawGroup(lines, set, start, color, shade);
        }
    }

    /** Draws each tile of {@code set} on its own; tiles that are not settled grow in or shrink out alone. */
    public void drawTiles(LongSet set, int fill, int line, float tickDelta) {
        long now = System.nanoTime();
        float delta = lastNanos == 0 ? 0 : (now - lastNanos) / 1_000_000_000f;
        lastNanos = now;
        if (delta > RESET_GAP_SECONDS) shown.clear();
        // Tiles start at zero at once; this path has no settle wait, so pending is not used here.
        for (long key : set) shown.putIfAbsent(key, 0f);
        step(set, delta);
        if (shown.isEmpty()) return;

        ClearLines lines = ClearLines.forFrame(tickDelta);
        var entries = shown.long2FloatEntrySet().fastIterator();
        while (entries.hasNext()) {
            var entry = entries.next();
            float progress = easeOut(entry.getFloatValue());
            if (progress <= 0.001f) continue;
            long key = entry.getLongKey();
            int chunkX = class_1923.method_8325(key);
            int chunkZ = class_1923.method_8332(key);
            // A tile not yet full or already leaving is a square centered on its chunk with
            // half-width 8 * progress (0.5 gives 8 blocks across), all corners rounded and faded.
            if (!settled(set, key)) {
                double half = 8 * progress;
                double centerX = (chunkX << 4) + 8.0;
                double centerZ = (chunkZ << 4) + 8.0;
                tile(lines, centerX - half, centerZ - half, centerX + half, centerZ + half,
                    CORNER_RADIUS * progress, true, true, true, true,
                    fade(fill, progress), fade(line, progress));
            } else {
                double minX = chunkX << 4;
                double minZ = chunkZ << 4;
                // Settled tiles draw an edge only toward a neighbor that is not settled, so
                // settled neighbors read as one area.
                tile(lines, minX, minZ, minX + 16, minZ + 16, CORNER_RADIUS,
                    !settled(set, class_1923.method_8331(chunkX, chunkZ - 1)),
                    !settled(set, class_1923.method_8331(chunkX, chunkZ + 1)),
                    !settled(set, class_1923.method_8331(chunkX - 1, chunkZ)),
                    !settled(set, class_1923.method_8331(chunkX + 1, chunkZ)), fill, line);
            }
        }
    }

    private boolean settled(LongSet set, long key) {
        // A missing key reads as 0, so chunks never shown are not settled.
        return shown.get(key) >= 1f && set.contains(key);
    }

    private void collect(LongSet set, long now) {
        for (long key : set) {
            if (!shown.containsKey(key) && !pending.contains(key)) {
                // pendingSince is set only when a new batch begins; lastAdded moves with every new
                // key.
                if (pending.isEmpty()) pendingSince = now;
                pending.add(key);
                lastAdded = now;
            }
        }
        // Chunks that leave set before drawing in are dropped without animating.
        for (var it = pending.iterator(); it.hasNext(); ) if (!set.contains(it.nextLong())) it.remove();
        if (pending.isEmpty()) return;
        boolean settled = (now - lastAdded) / 1_000_000_000f >= SETTLE_SECONDS;
        boolean timedOut = (now - pendingSince) / 1_000_000_000f >= MAX_WAIT_SECONDS;
        // Waits until no new chunk has arrived for SETTLE_SECONDS, but no longer than
        // MAX_WAIT_SECONDS, so a steady stream still appears. The batch enters together at 0, so
        // its chunks keep equal progress and join as one group.
        if (settled || timedOut) {
            for (long key : pending) shown.put(key, 0f);
            pending.clear();
        }
    }

    private void step(LongSet set, float delta) {
        var it = shown.long2FloatEntrySet().fastIterator();
        while (it.hasNext()) {
            var entry = it.next();
            if (set.contains(entry.getLongKey())) {
                // Progress grows by delta / GROW_SECONDS, so a 0.016 s frame adds about 0.053; it
                // is clamped at 1.
                entry.setValue(Math.min(1f, entry.getFloatValue() + delta / GROW_SECONDS));
            } else {
                float value = entry.getFloatValue() - delta / SHRINK_SECONDS;
                // A fully shrunk chunk leaves shown, which ends its animation.
                if (value <= 0f) it.remove();
                else entry.setValue(value);
            }
        }
    }

    private void drawGroup(ClearLines lines, LongSet set, long start, int fill, int line) {
        float progress = shown.get(start);
        boolean settled = set.contains(start);
        group.clear();
        // The flood fill collects chunks with identical progress and set membership; the caller
        // has already marked start in done.
        queue.enqueue(start);
        double sumX = 0, sumZ = 0;
        while (!queue.isEmpty()) {
            long key = queue.dequeueLong();
            group.add(key);
            int chunkX = class_1923.method_8325(key);
            int chunkZ = class_1923.method_8332(key);
            sumX += (chunkX << 4) + 8.0;
            sumZ += (chunkZ << 4) + 8.0;
            visit(set, class_1923.method_8331(chunkX, chunkZ - 1), progress, settled);
            visit(set, class_1923.method_8331(chunkX, chunkZ + 1), progress, settled);
            visit(set, class_1923.method_8331(chunkX - 1, chunkZ), progress, settled);
            visit(set, class_1923.method_8331(chunkX + 1, chunkZ), progress, settled);
        }
        float eased = easeOut(progress);
        // Returns only after the fill, so an invisible group still has all its members marked
        // done.
        if (eased <= 0.001f) return;

        double cx = sumX / group.size(), cz = sumZ / group.size();
        int fillColor = eased >= 1f ? fill : fade(fill, eased);
        int lineColor = eased >= 1f ? line : fade(line, eased);
        for (int i = 0; i < group.size(); i++) {
            long key = group.getLong(i);
            int chunkX = class_1923.method_8325(key);
            int chunkZ = class_1923.method_8332(key);
            // Each tile is scaled toward the average of the group's chunk centers, so the group
            // grows from its middle. With center 40, tile min 32 and eased 0.5, min becomes 36 and
            // width 8.
            double minX = cx + ((chunkX << 4) - cx) * eased;
            double minZ = cz + ((chunkZ << 4) - cz) * eased;
            tile(lines, minX, minZ, minX + 16 * eased, minZ + 16 * eased, CORNER_RADIUS * eased,
                !joined(set, class_1923.method_8331(chunkX, chunkZ - 1), progress, settled),
                !joined(set, class_1923.method_8331(chunkX, chunkZ + 1), progress, settled),
                !joined(set, class_1923.method_8331(chunkX - 1, chunkZ), progress, settled),
                !joined(set, class_1923.method_8331(chunkX + 1, chunkZ), progress, settled),
                fillColor, lineColor);
        }
    }

    private void visit(LongSet set, long key, float progress, boolean settled) {
        if (joined(set, key, progress, settled) && done.add(key)) queue.enqueue(key);
    }

    /** Neighbors belong to the same animated area only when draw progress and fill-vs-fade state match. */
    private boolean joined(LongSet set, long key, float progress, boolean settled) {
        // Exact float equality holds because chunks entering together get the same increments each
        // frame and clamp to the same 1.
        return shown.containsKey(key) && shown.get(key) == progress && set.contains(key) == settled;
    }

    /** One tile's fill and outline. Exposed edges get a straight line, and only genuinely
        convex corners -- where two exposed edges meet -- get an arc. */
    private static void tile(ClearLines lines, double minX, double minZ, double maxX, double maxZ,
                             double radius, boolean north, boolean south, boolean west, boolean east,
                             int fill, int line) {
        // A corner rounds only where both adjacent edges are exposed; otherwise it stays a sharp
        // point.
        double nw = north && west ? radius : 0;
        double ne = north && east ? radius : 0;
        double se = south && east ? radius : 0;
        double sw = south && west ? radius : 0;

        // OUTLINE and points are shared static scratch, so tile calls must not overlap.
        points = 0;
        // Corners run NW, NE, SE, SW with arcs 180->270, 270->360, 0->90 and 90->180, so the
        // points trace the outline in order and a fan from the first point fills it.
        corner(lines, minX + nw, minZ + nw, nw, 180, line);
        corner(lines, maxX - ne, minZ + ne, ne, 270, line);
        corner(lines, maxX - se, maxZ - se, se, 0, line);
        corner(lines, minX + sw, maxZ - sw, sw, 90, line);
        WorldPlates plates = WorldPlates.layer(true);
        for (int i = 1; i + 1 < points; i++) {
            // The third vertex is repeated, turning each quad into one fan triangle.
            plates.quad(OUTLINE[0], MARKER_Y, OUTLINE[1],
                OUTLINE[i * 2], MARKER_Y, OUTLINE[i * 2 + 1],
                OUTLINE[i * 2 + 2], MARKER_Y, OUTLINE[i * 2 + 3],
                OUTLINE[i * 2 + 2], MARKER_Y, OUTLINE[i * 2 + 3], fill);
        }

        // Edges are shortened by the corner radii so they meet the arc ends.
        if (north) edge(lines, minX + nw, minZ, maxX - ne, minZ, line);
        if (south) edge(lines, minX + sw, maxZ, maxX - se, maxZ, line);
        if (west) edge(lines, minX, minZ + nw, minX, maxZ - sw, line);
        if (east) edge(lines, maxX, minZ + ne, maxX, maxZ - se, line);
    }

    /** Appends one corner's arc points to the fill outline and strokes the arc; a zero radius adds just the corner point. */
    private static void corner(ClearLines lines, double cx, double cz, double radius,
                               double startDegrees, int line) {
        if (radius <= 0) { point(cx, cz); return; }
        double px = 0;
        double pz = 0;
        for (int step = 0; step <= ARC_SEGMENTS; step++) {
            double angle = Math.toRadians(startDegrees + 90.0 * step / ARC_SEGMENTS);
            double x = cx + Math.cos(angle) * radius;
            double z = cz + Math.sin(angle) * radius;
            point(x, z);
            if (step > 0) lines.line(px, MARKER_Y, pz, x, MARKER_Y, z, line, LINE_WIDTH);
            px = x;
            pz = z;
        }
    }

    /**
     * Holds at most 4 corners × (ARC_SEGMENTS + 1) = 20 points, or 40 values; raising ARC_SEGMENTS
     * needs a larger array.
     */
    private static final double[] OUTLINE = new double[40];
    private static int points;

    private static void point(double x, double z) {
        OUTLINE[points * 2] = x;
        OUTLINE[points * 2 + 1] = z;
        points++;
    }

    /** ease-out: a grow starts fast and settles; a shrink lingers on the vanished area first. */
    private static float easeOut(float t) {
        float inverse = 1f - t;
        // Computes 1 - (1 - t)^3; t = 0.5 gives 0.875.
        return 1f - inverse * inverse * inverse;
    }

    private static int fade(int color, float alpha) {
        // Scales the method_61320 value of color by alpha and rounds it, so 200 at 0.5 becomes
        // 100.
        return class_9848.method_61330(Math.round(class_9848.method_61320(color) * alpha), color);
    }

    private static void edge(ClearLines lines, double x0, double z0, double x1, double z1, int line) {
        lines.line(x0, MARKER_Y, z0, x1, MARKER_Y, z1, line, LINE_WIDTH);
    }
}
