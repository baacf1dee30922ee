package com.renvivio.client.scan.support.lightgate;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.objects.ObjectIterator;

import java.util.function.LongPredicate;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Caches the flagged chunks around a center, split into {@link #bases()} and {@link #suspects()}. The sets are
 * only rebuilt when the revision or the center chunk changes, or after {@link #invalidate()}.
 */
@Environment(EnvType.CLIENT)
public final class SeenAreaCache {
    private final int radius;
    private final LongOpenHashSet bases = new LongOpenHashSet();
    private final LongOpenHashSet suspects = new LongOpenHashSet();
    private final LongOpenHashSet nextBases = new LongOpenHashSet();
    private final LongOpenHashSet nextSuspects = new LongOpenHashSet();
    private boolean valid;
    private long revision;
    private int centerX;
    private int centerZ;

    public SeenAreaCache(int radius) {
        if (radius < 0 || radius > 512) throw new IllegalArgumentException("Invalid chunk radius");
        this.radius = radius;
    }

    /**
     * Keeps the existing sets on a key match. Otherwise rebuilds: each snapshot chunk within the radius and
     * accepted by {@code base} goes to the suspect set when {@code suspect} accepts it, else to the base set.
     * The snapshot is iterated when it is no larger than the square, otherwise the square is walked. True when
     * either set changed.
     */
    public boolean update(long revision, int centerX, int centerZ, Long2ObjectMap<AreaGlowFrame> snapshot,
                          Flagged base, LongPredicate suspect) {
        if (valid && this.revision == revision && this.centerX == centerX && this.centerZ == centerZ) return false;
        nextBases.clear();
        nextSuspects.clear();
        int side = radius * 2 + 1;
        if (snapshot.size() <= side * side) {
            for (Long2ObjectMap.Entry<AreaGlowFrame> entry : snapshot.long2ObjectEntrySet()) {
                long key = entry.getLongKey();
                if (Math.abs((long) (int) key - centerX) > radius
                        || Math.abs((long) (int) (key >>> 32) - centerZ) > radius) continue;
                accept(key, entry.getValue(), base, suspect);
            }
        } else {
            for (int dx = -radius; dx <= radius; dx++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    long key = ((long) (centerX + dx) & 0xFFFFFFFFL) | ((long) (centerZ + dz) << 32);
                    AreaGlowFrame frame = snapshot.get(key);
                    if (frame != null) accept(key, frame, base, suspect);
                }
            }
        }
        boolean changed = !valid || !bases.equals(nextBases) || !suspects.equals(nextSuspects);
        if (changed) {
            bases.clear();
            bases.addAll(nextBases);
            suspects.clear();
            suspects.addAll(nextSuspects);
        }
        this.revision = revision;
        this.centerX = centerX;
        this.centerZ = centerZ;
        this.valid = true;
        return changed;
    }

    private void accept(long key, AreaGlowFrame frame, Flagged base, LongPredicate suspect) {
        if (!base.test(key, frame)) return;
        (suspect.test(key) ? nextSuspects : nextBases).add(key);
    }

    public LongOpenHashSet bases() {
        return bases;
    }

    public LongOpenHashSet suspects() {
        return suspects;
    }

    public void invalidate() {
        valid = false;
    }

    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    public interface Flagged {
        boolean test(long key, AreaGlowFrame frame);
    }
}
