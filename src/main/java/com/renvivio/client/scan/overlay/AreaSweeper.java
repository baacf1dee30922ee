package com.renvivio.client.scan.overlay;

import com.renvivio.client.scan.facet.core.SpeedFacet;
import com.renvivio.client.scan.signal.kind.CellChanged;
import com.renvivio.client.scan.signal.kind.NetInRaw;
import com.renvivio.client.scan.support.SpeedBudget;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.LongPredicate;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientChunkEvents;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2678;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_310;
import net.minecraft.class_638;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sweeps the loaded world for blocks of interest, alerting {@link Consumer}s as
 * chunks load and blocks change.
 *
 * <h3>How work is sliced across ticks</h3>
 * Time per tick is bounded by {@link SpeedFacet#scanBudgetNanos()}. Work that does
 * not fit in the budget stops and carries on next tick; nothing is skipped, it is
 * only deferred.
 *
 * <h3>Registered once, reacts to the world</h3>
 * <ul>
 *   <li>When a chunk loads, it is queued for scanning. With optimizations enabled its
 *       blocks are walked in small bounded slices, carried across as many ticks as
 *       that chunk needs.</li>
 *   <li>When a block changes, each consumer is told whether the new state is one it
 *       wants.</li>
 *   <li>When a chunk scan completes, each consumer is told the chunk is settled and
 *       given a predicate for which remembered positions in it are still occupied,
 *       so it can clear anything that vanished.</li>
 * </ul>
 * Chunks leaving the client cache need no work here.
 */
@Environment(EnvType.CLIENT)
public final class AreaSweeper {
    private static final Logger LOGGER = LoggerFactory.getLogger("21KID");

    /** Owner token for our signal subscriptions. */
    private static final Object OWNER = new Object();

    /**
     * Shared empty array, so toArray never allocates when there are no consumers.
     */
    private static final Consumer[] NONE = new Consumer[0];

    /** Who to alert. Order is registration order. */
    static final List<Consumer> consumers = new ArrayList<>();

    /** {@link #consumers} frozen into an array, replaced whenever it changes. */
    private static Consumer[] snapshot = NONE;

    /** Chunks still to scan, oldest first. The set keeps a chunk out of it twice. */
    private static final ArrayDeque<Long> queue = new ArrayDeque<>();

    /**
     * Mirrors the contents of the queue. It must be updated on every poll and clear, or chunks are
     * never queued again.
     */
    private static final Set<Long> queued = new HashSet<>();

    /** A join packet was seen; consumers are reset on the next tick. */
    private static volatile boolean resetPending;

    /** The chunk being scanned incrementally right now, or null. */
    private static ScanCursor scanning;

    /** The level seen on the last tick. */
    private static class_638 scanLevel;

    /** The batch of the scan step currently delivering blocks, or null. */
    static ScanBatch deliveryBatch;

    /** @return the scan batch in progress when a consumer is called, or null. */
    static ScanBatch deliveryBatch() {
        return deliveryBatch;
    }

    private AreaSweeper() {}

    /** Wires the sweeper to the world. Call once during mod initialisation. */
    public static void init() {
        // Newly loaded chunk: queue it rather than scanning it inside the event.
        ClientChunkEvents.CHUNK_LOAD.register((level, chunk) -> enqueue(chunk.method_12004().method_8324()));

        // Spend the per-tick budget on queued chunks.
        ClientTickEvents.END_CLIENT_TICK.register(AreaSweeper::tick);

        // Block changes are passed to consumers as they happen.
        CellChanged.TYPE.listen(OWNER, AreaSweeper::onBlockUpdate);

        // A join packet starts a new world session: reset everything on the next tick.
        NetInRaw.TYPE.listen(OWNER, (NetInRaw e) -> {
            // The flag is volatile because it is set in the packet listener and consumed in the
            // tick.
            if (e.packet instanceof class_2678) resetPending = true;
        });
    }

    /**
     * Registers a consumer and queues every loaded chunk for scanning.
     */
    public static void register(Consumer consumer) {
        if (consumers.contains(consumer)) return;
        consumers.add(consumer);
        // The snapshot is replaced rather than mutated, so arrays already being iterated never
        // change underneath their readers.
        snapshot = consumers.toArray(NONE);
        // A running cursor keeps its old listener array. Restarting requeues its chunk so the new
        // consumer sees that chunk too.
        restartScan();
        queueLoadedChunks();
    }

    public static void unregister(Consumer consumer) {
        consumers.remove(consumer);
        snapshot = consumers.toArray(NONE);
        // The cursor's listener set was fixed when it began.
        restartScan();
        if (consumers.isEmpty()) {
            queue.clear();
            queued.clear();
        }
    }

    /** Chunks left to scan. */
    public static int pending() {
        return queue.size() + (scanning == null ? 0 : 1);
    }

    /** Queues every loaded chunk again. */
    public static void rescan() {
        restartScan();
        queueLoadedChunks();
    }

    private static void restartScan() {
        if (scanning == null) return;
        // The abandoned chunk goes to the back of the queue and is rescanned from its first
        // section. If it is already queued, it is not added again.
        long chunk = scanning.chunk.method_12004().method_8324();
        // Marking the batch finished stops a step that is still delivering, because the block loop
        // checks this flag.
        scanning.batch.finished = true;
        scanning = null;
        enqueue(chunk);
    }

    private static void queueLoadedChunks() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null) return;

        // An arithmetic shift floors, so block -1 is in chunk -1, not chunk 0.
        int pcx = mc.field_1724.method_31477() >> 4;
        int pcz = mc.field_1724.method_31479() >> 4;
        int radius = mc.field_1690.method_42503().method_41753() + 1;

        // Closest first.
        List<long[]> ordered = new ArrayList<>();
        for (int cx = pcx - radius; cx <= pcx + radius; cx++) {
            for (int cz = pcz - radius; cz <= pcz + radius; cz++) {
                // Only loaded chunks. Anything else arrives via CHUNK_LOAD.
                if (!mc.field_1687.method_2935().method_12123(cx, cz)) continue;
                int dx = cx - pcx;
                int dz = cz - pcz;
                // Squared distance is enough for ordering. For example, dx 3 and dz 4 give 25.
                ordered.add(new long[] { class_1923.method_8331(cx, cz), dx * dx + dz * dz });
            }
        }
        // The sort is stable, so equal distances keep their x-then-z order.
        ordered.sort(Comparator.comparingLong(a -> a[1]));
        for (long[] c : ordered) enqueue(c[0]);
    }

    private static void enqueue(long chunkPosition) {
        if (consumers.isEmpty()) return;
        if (queued.add(chunkPosition)) queue.add(chunkPosition);
    }

    private static void tick(class_310 mc) {
        // A level change drops the cursor without requeueing it, because its chunk belonged to the
        // old level.
        if (scanLevel != mc.field_1687) {
            if (scanning != null) scanning.batch.finished = true;
            scanning = null;
            scanLevel = mc.field_1687;
        }

        // Consumers are reset before the loaded chunks are queued again, so no result from the old
        // session reaches them after the reset.
        if (resetPending) {
            resetPending = false;
            queue.clear();
            queued.clear();
            if (scanning != null) scanning.batch.finished = true;
            scanning = null;
            for (Consumer consumer : snapshot) call(consumer, Consumer::reset);
            // Repopulate what is loaded. Live block changes and new chunks keep it
            // fresh from here.
            queueLoadedChunks();
        }

        if (mc.field_1687 == null || consumers.isEmpty()) return;

        // Without optimizations, scan whole chunks until the budget runs out.
        if (!SpeedFacet.optimizationsEnabled()) {
            // Any incremental cursor is requeued here so the whole-chunk loop picks its chunk up.
            restartScan();
            // The deadline is checked only after a chunk, so at least one whole chunk is scanned
            // per tick even when it overruns.
            long deadline = System.nanoTime() + SpeedFacet.scanBudgetNanos();
            for (;;) {
                Long position = queue.poll();
                if (position == null) return;
                queued.remove(position);
                net.minecraft.class_2818 chunk = mc.field_1687.method_2935()
                    .method_21730(class_1923.method_8325(position), class_1923.method_8332(position));
                if (chunk != null) scan(mc, chunk);
                if (System.nanoTime() >= deadline) return;
            }
        }

        tickIncremental(mc);
    }

    private static void tickIncremental(class_310 mc) {
        long deadline = SpeedBudget.acquire(SpeedFacet.scanBudgetNanos());
        long started = System.nanoTime();
        // The returned deadline may already have passed. In that case nothing runs this tick, and
        // nothing is recorded.
        if (started >= deadline) return;
        try {
        while (System.nanoTime() < deadline) {
            if (scanning == null) {
                Long position = queue.poll();
                if (position == null) return;
                queued.remove(position);

                net.minecraft.class_2818 chunk =
                    mc.field_1687.method_2935().method_21730(
                        class_1923.method_8325(position), class_1923.method_8332(position));
                if (chunk == null) continue; // Unloaded before its turn came.

                // The cursor copies the snapshot, so consumers registered later are not served by
                // this chunk.
                scanning = new ScanCursor(chunk, mc.field_1687.method_8597().comp_651() >> 4, snapshot);
            }

            ScanCursor scan = scanning;
            // If the cache no longer holds this exact chunk object, the scan is abandoned without
            // requeueing. A reload fires CHUNK_LOAD, which queues it again.
            if (mc.field_1687.method_2935().method_21730(scan.chunk.method_12004().field_9181, scan.chunk.method_12004().field_9180) != scan.chunk) {
                scan.batch.finished = true;
                scanning = null;
                continue;
            }
            boolean complete = scan.step();
            // When a consumer is dropped during the step, restartScan clears scanning and requeues
            // the chunk, so it must not be reported as scanned.
            if (scanning != scan || !complete) continue;

            scanning = null;
            finishScan(scan.chunk);
        }
        } finally {
            SpeedBudget.record(started);
        }
    }

    /** Walks a chunk's blocks and alerts the listeners to what is found. */
    private static void scan(class_310 mc, net.minecraft.class_2818 chunk) {
        int minX = chunk.method_12004().method_8326();
        int minZ = chunk.method_12004().method_8328();
        // Section 0 starts at the world's floor, not at y=0.
        int bottomY = mc.field_1687.method_8597().comp_651();
        // Floors the world's bottom to a section. For example, -64 gives -4, so section i starts
        // at (i - 4) * 16.
        int bottomSection = bottomY >> 4;

        net.minecraft.class_2826[] sections = chunk.method_12006();

        // Reused across sections to keep the scan from allocating per section.
        List<Consumer> interested = new ArrayList<>(consumers.size());

        for (int i = 0; i < sections.length; i++) {
            net.minecraft.class_2826 section = sections[i];
            if (section == null || section.method_38292()) continue;

            // Check the section's palette once rather than every block.
            interested.clear();
            for (Consumer consumer : consumers) {
                // Consumers are checked against the whole section once. A section none of them
                // wants is never walked block by block.
                if (section.method_19523(consumer::wants)) interested.add(consumer);
            }
            if (interested.isEmpty()) continue;

            int baseY = (bottomSection + i) << 4;
            for (int x = 0; x < 16; x++) {
                for (int z = 0; z < 16; z++) {
                    for (int y = 0; y < 16; y++) {
                        class_2680 state = section.method_12254(x, y, z);
                        if (state.method_26215()) continue; // Air is never of interest here.

                        long pos = class_2338.method_10064(minX + x, baseY + y, minZ + z);
                        for (Consumer consumer : interested) {
                            if (consumer.wants(state)) found(consumer, pos, state);
                        }
                    }
                }
            }
        }

        finishScan(chunk);
    }

    private static void finishScan(class_2818 chunk) {
        long position = chunk.method_12004().method_8324();
        // One reused cursor for all lookups, instead of a fresh one per position.
        class_2338.class_2339 cursor = new class_2338.class_2339();
        // Every consumer's predicate shares one mutable position, so it must be called from one
        // thread at a time.
        for (Consumer consumer : snapshot) {
            call(consumer, c -> c.chunkScanned(position,
                packed -> {
                    class_2680 state = chunk.method_8320(cursor.method_16363(packed));
                    // Air never counts as occupied.
                    return !state.method_26215() && c.wants(state);
                }));
        }
    }

    /**
     * A block changed. Each consumer is told whether the new state is one it wants.
     */
    private static void onBlockUpdate(CellChanged event) {
        Consumer[] listeners = snapshot;
        if (listeners.length == 0) return;
        long pos = event.pos.method_10063();
        net.minecraft.class_2680 state = event.newState;
        // Live updates are delivered outside any scan batch.
        ScanBatch outer = deliveryBatch;
        deliveryBatch = null;
        try {
        for (Consumer consumer : listeners) {
            // Air and unwanted states both send removed, even for positions the consumer never
            // received. Consumers must tolerate removal of unknown positions.
            if (state.method_26215() || !consumer.wants(state)) {
                // Not wanted any more: let the consumer forget this position.
                removed(consumer, pos);
            } else {
                found(consumer, pos, state);
            }
        }
        } finally {
            deliveryBatch = outer;
        }
    }

    /** Delivers a found block, containing a consumer bug to that one consumer. */
    static void found(Consumer consumer, long position, net.minecraft.class_2680 state) {
        try {
            consumer.found(position, state);
        } catch (RuntimeException exception) {
            // Only RuntimeExceptions disable a consumer. Errors propagate to the caller.
            drop(consumer, exception);
        }
    }

    private static void removed(Consumer consumer, long position) {
        try {
            consumer.removed(position);
        } catch (RuntimeException exception) {
            drop(consumer, exception);
        }
    }

    private static void call(Consumer consumer, java.util.function.Consumer<Consumer> action) {
        try {
            action.accept(consumer);
        } catch (RuntimeException exception) {
            drop(consumer, exception);
        }
    }

    private static void drop(Consumer consumer, RuntimeException exception) {
        LOGGER.error("[21KID] Chunk scan consumer {} failed; disabling it",
            consumer.getClass().getSimpleName(), exception);
        consumers.remove(consumer);
        snapshot = consumers.toArray(NONE);
        // Restarting also marks the current batch finished, which halts delivery to the dropped
        // consumer within the section already in progress.
        restartScan();
    }

    /**
     * Something that wants to know where blocks are.
     */
    @Environment(EnvType.CLIENT)
    public interface Consumer {
        /** Whether this consumer wants to hear about a block in this state. */
        boolean wants(net.minecraft.class_2680 state);

        void found(long position, net.minecraft.class_2680 state);

        void removed(long position);

        /** A new world was joined; forget everything. */
        void reset();

        /**
         * A chunk finished scanning. Any remembered position in it that
         * {@code stillOccupied} returns false for is gone.
         */
        default void chunkScanned(long chunkPosition, LongPredicate stillOccupied) {}
    }

    /**
     * Marks one chunk scan; {@code finished} once it completes or is abandoned.
     */
    @Environment(EnvType.CLIENT)
    static final class ScanBatch {
        /**
         * Once true, every further step reports the chunk as complete without delivering anything.
         */
        boolean finished;
    }

    @Environment(EnvType.CLIENT)
    static final class ScanCursor {
        final net.minecraft.class_2818 chunk;
        final int minSection;
        final Consumer[] listeners;
        final ScanBatch batch = new ScanBatch();
        final List<Consumer> interested = new ArrayList<>();
        int sectionIndex;
        /**
         * Position within the current section, from 0 to 4095. 0 means the section's interested
         * list has not been built yet.
         */
        int blockIndex;

        ScanCursor(net.minecraft.class_2818 chunk, int minSection, Consumer[] listeners) {
            this.chunk = chunk;
            this.minSection = minSection;
            this.listeners = listeners;
        }

        boolean step() {
            if (batch.finished) return true;
            // Set the delivery batch once per bounded slice, not once per block.
            ScanBatch outer = deliveryBatch;
            deliveryBatch = batch;
            try {
                boolean complete = stepBlocks();
                if (complete) batch.finished = true;
                return complete;
            } finally {
                deliveryBatch = outer;
            }
        }

        private boolean stepBlocks() {
            var sections = chunk.method_12006();
            if (sectionIndex >= sections.length) return true;
            net.minecraft.class_2826 section = sections[sectionIndex];
            if (blockIndex == 0) {
                interested.clear();
                if (section != null && !section.method_38292()) {
                    for (Consumer consumer : listeners) {
                        // The listener array is fixed when the cursor is created, so consumers
                        // dropped since then are filtered out here.
                        if (consumers.contains(consumer) && section.method_19523(consumer::wants)) {
                            interested.add(consumer);
                        }
                    }
                }
                // A skipped section uses up one step, so the tick loop rechecks its deadline
                // between sections.
                if (interested.isEmpty()) {
                    sectionIndex++;
                    return sectionIndex >= sections.length;
                }
            }
            // At most 256 blocks per step. For example, starting at 3840 stops at 4096.
            int end = Math.min(4096, blockIndex + 256);
            int minX = chunk.method_12004().method_8326();
            int minZ = chunk.method_12004().method_8328();
            int baseY = (minSection + sectionIndex) << 4;
            while (blockIndex < end && !batch.finished) {
                int index = blockIndex++;
                // Same x, then z, then y order as scan(). For example, index 300 decodes to x 1, z
                // 2, y 12.
                int x = index >> 8;
                int z = (index >> 4) & 15;
                int y = index & 15;
                net.minecraft.class_2680 state = section.method_12254(x, y, z);
                if (state.method_26215()) continue;
                long pos = class_2338.method_10064(minX + x, baseY + y, minZ + z);
                for (Consumer consumer : interested) {
                    if (consumer.wants(state)) AreaSweeper.found(consumer, pos, state);
                }
            }
            // Advance only at the end of a section. A batch finished midway leaves blockIndex
            // unchanged, and the next step returns immediately.
            if (blockIndex == 4096) {
                blockIndex = 0;
                sectionIndex++;
            }
            return sectionIndex >= sections.length;
        }
    }
}
