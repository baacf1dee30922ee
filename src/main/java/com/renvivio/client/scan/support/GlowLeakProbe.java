package com.renvivio.client.scan.support;

import com.renvivio.client.scan.facet.core.SpeedFacet;

import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongLinkedOpenHashSet;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1923;
import net.minecraft.class_1944;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2596;
import net.minecraft.class_2672;
import net.minecraft.class_2676;
import net.minecraft.class_2680;
import net.minecraft.class_2804;
import net.minecraft.class_2806;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_3562;
import net.minecraft.class_4076;
import net.minecraft.class_638;

/**
 * Scans queued chunks for block-light values that the local blocks don't explain and hints them
 * to {@link TileLeakWatch}.
 */
@Environment(EnvType.CLIENT)
public final class GlowLeakProbe {
    /** Minimum light inside an opaque block, and minimum gap from air to its brightest neighbour. */
    private static final int MIN_INSIDE = 2;
    private static final int DARK_GAP = 3;
    /** Time allowed for scanning each tick. */
    private static final long BUDGET_NANOS = 1_500_000L;
    private static final int NOISY_CHUNK = 512;

    /** Chunks waiting to be scanned. */
    private final LongLinkedOpenHashSet queue = new LongLinkedOpenHashSet();

    public void clear() {
        queue.clear();
    }

    /** Queues the loaded chunks around a position, nearest rings first. */
    public void queueLoaded(class_638 world, class_2338 center, int radius) {
        int centreX = center.method_10263() >> 4;
        int centreZ = center.method_10260() >> 4;

        LongArrayList incoming = new LongArrayList();
        for (int ring = 0; ring <= radius; ring++) {
            for (int x = -ring; x <= ring; x++) {
                for (int z = -ring; z <= ring; z++) {
                    if (Math.max(Math.abs(x), Math.abs(z)) != ring) continue;
                    if (WorldTools.isLoaded(world, centreX + x, centreZ + z))
                        incoming.add(class_1923.method_8331(centreX + x, centreZ + z));
                }
            }
        }
        for (int i = 0; i < incoming.size(); i++) queue.add(incoming.getLong(i));
    }

    /** Queues the chunk named by a chunk-data or light-update packet. */
    public void onPacketApplied(class_2596<?> packet) {
        if (packet instanceof class_2672 full) {
            queue.add(class_1923.method_8331(full.method_11523(), full.method_11524()));
        } else if (packet instanceof class_2676 light) {
            queue.add(class_1923.method_8331(light.method_11558(), light.method_11554()));
        }
    }

    /** Scans queued chunks within a per-tick time budget. */
    public void tick(class_638 world) {
        if (queue.isEmpty()) return;
        boolean allocate = SpeedFacet.optimizationsEnabled();

        long start = System.nanoTime();
        long tickAt = allocate ? SpeedBudget.acquire(BUDGET_NANOS) : start + BUDGET_NANOS;
        while (!queue.isEmpty() && System.nanoTime() < tickAt) {
            long chunk = queue.removeFirstLong();
            scan(world, class_1923.method_8325(chunk), class_1923.method_8332(chunk));
        }
        if (allocate) SpeedBudget.record(start);
    }

    private static void scan(class_638 world, int cx, int cz) {
        class_2818 chunk = world.method_2935().method_2857(cx, cz, class_2806.field_12803, false);
        if (chunk == null) return;
        class_2826[] sections = chunk.method_12006();
        class_3562 blockLight = world.method_22336().method_15562(class_1944.field_9282);

        // Collect the whole chunk first; hints are only sent if it isn't too noisy.
        LongArrayList found = new LongArrayList();
        for (int i = 0; i < sections.length; i++) {
            class_2826 section = sections[i];
            if (section.method_38292()) continue;
            int sectionY = chunk.method_31604(i);
            class_2804 nibbles = blockLight.method_15544(class_4076.method_18676(cx, sectionY, cz));
            if (nibbles == null || nibbles.method_12146() || !anyLight(nibbles)) continue;
            scanSection(world, section, nibbles, cx << 4, sectionY << 4, cz << 4, found);
            // Too many candidates: drop the chunk without sending any hints.
            if (found.size() > NOISY_CHUNK) return;
        }
        for (int i = 0; i < found.size(); i++)
            TileLeakWatch.hint(class_2338.method_10092(found.getLong(i)), class_2246.field_10124,
                    TileLeakWatch.Source.LIGHT);
    }

    private static void scanSection(class_638 world, class_2826 section, class_2804 light,
                                    int ox, int oy, int oz, LongArrayList found) {
        for (int sy = 0; sy < 16; sy++)
        for (int sz = 0; sz < 16; sz++)
        for (int sx = 0; sx < 16; sx++) {
            class_2680 state = section.method_12254(sx, sy, sz);
            int local = light.method_12139(sx, sy, sz);

            if (state.method_26193() >= 15) {
                // An opaque block holding more light than it emits itself.
                if (local >= MIN_INSIDE && local > state.method_26213())
                    found.add(class_2338.method_10064(ox + sx, oy + sy, oz + sz));
            } else if (state.method_26215() && local <= 12) {
                if (brightestInside(light, sx, sy, sz) - local < DARK_GAP) continue;
                class_2338 at = new class_2338(ox + sx, oy + sy, oz + sz);
                // Air next to geode blocks is skipped.
                if (!nextToGeode(world, at)) found.add(at.method_10063());
            }
        }
    }

    private static int brightestInside(class_2804 light, int x, int y, int z) {
        int brightest = 0;
        if (x > 0) brightest = Math.max(brightest, light.method_12139(x - 1, y, z));
        if (x < 15) brightest = Math.max(brightest, light.method_12139(x + 1, y, z));
        if (y > 0) brightest = Math.max(brightest, light.method_12139(x, y - 1, z));
        if (y < 15) brightest = Math.max(brightest, light.method_12139(x, y + 1, z));
        if (z > 0) brightest = Math.max(brightest, light.method_12139(x, y, z - 1));
        if (z < 15) brightest = Math.max(brightest, light.method_12139(x, y, z + 1));
        return brightest;
    }

    private static boolean anyLight(class_2804 nibbles) {
        for (byte b : nibbles.method_12137()) if (b != 0) return true;
        return false;
    }

    /** True if any of the six neighbours is a geode block. */
    private static boolean nextToGeode(class_638 world, class_2338 at) {
        for (class_2338 p : new class_2338[] {
                at.method_10084(), at.method_10074(), at.method_10095(),
                at.method_10072(), at.method_10078(), at.method_10067()
        }) {
            class_2680 state = world.method_8320(p);
            if (state.method_27852(class_2246.field_27160) || state.method_27852(class_2246.field_27159))
                return true;
        }
        return false;
    }
}
