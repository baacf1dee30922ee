package com.renvivio.client.scan.support.seedmodel;

import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.OptionalLong;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.locks.LockSupport;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1923;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_2841;
import net.minecraft.class_310;
import net.minecraft.class_4543;
import net.minecraft.class_638;

/**
 * Compares ore clusters predicted from the seed with the blocks the client sees,
 * and reports the chunks where they differ.
 * @see ForecastZone
 * @see ClumpJudge
 */
@Environment(EnvType.CLIENT)
public final class DeepSweeper implements AutoCloseable {
    public static final int MAX_RADIUS = 8;
    /**
     * World size ( 250,000 )
     */
    public static final int WORLD_LIMIT = 250000;

    /**
     * When a block near this chunk in {@code clusters} changes, wait {@link #SETTLE_TICKS} ticks before check.
     */
    private static final int SETTLE_TICKS = 20;
    /**
     * Decided verdicts needed before the seed is checked against the ores.
     */
    private static final int SEED_CHECK_AFTER = 40;
    /**
     * If more than this fraction of comparisons do not match, show a warning about the seed.
     */
    private static final double SEED_CHECK_FAIL = 0.5;
    /**
     * Once at least {@link #HIDDEN_AFTER} ores are hidden, and more than are decided, show a warning for anti-xray.
     */
    private static final int HIDDEN_AFTER = 10;
    /**
     * Terrain comparisons needed before the worker checks the seed against the terrain.
     */
    private static final int GROUND_CHECK_AFTER = 20;

    /**
     * World seed used for the prediction.
     */
    private final long seed;
    /**
     * Background thread that does the prediction, so the main thread stays free.
     */
    private final Thread worker;
    /**
     * When {@code close} method is called, it set thhis variable true.
     */
    private volatile boolean closed;
    /**
     * When the work done, or has error, then this will be true, and we will not re-do it.
     */
    private volatile boolean stopped;

    /**
     * Messages from the main thread to the worker.
     *
     * @see DeepSweeper.Copied
     * @see DeepSweeper.Want
     */
    private final ConcurrentLinkedQueue<Object> inbox = new ConcurrentLinkedQueue<>();
    /**
     * Opposite with {@link #inbox}. Received package from the worker.
     */
    private final ConcurrentLinkedQueue<Object> outbox = new ConcurrentLinkedQueue<>();

    /**
     * From worker:its chunk, its clumps.
     */
    private final Long2ObjectOpenHashMap<List<ClumpJudge.Cluster>> clusters = new Long2ObjectOpenHashMap<>();
    /**
     * Last result for each judged chunk.
     */
    private final Long2ObjectOpenHashMap<ChunkResult> results = new Long2ObjectOpenHashMap<>();
    /**
     * Chunk where we already sent actual blocks.
     */
    private final LongOpenHashSet shownSent = new LongOpenHashSet();
    /**
     * Chunks waiting for judge, in FIFO order.
     */
    private final LongArrayFIFOQueue toJudge = new LongArrayFIFOQueue();
    /**
     * Keeps a chunk from being queued twice.
     */
    private final LongOpenHashSet judgeQueued = new LongOpenHashSet();
    /**
     * Schedule state. After a block update, wait {@link #SETTLE_TICKS} ticks before check.
     */
    private final Long2LongOpenHashMap settling = new Long2LongOpenHashMap();
    /**
     * Counted verdicts.
     */
    private final LongOpenHashSet counted = new LongOpenHashSet();
    /**
     * Messages to show in game. Only main thread uses this.
     */
    private final List<String> notices = new ArrayList<>();

    /**
     * The square of chunks the player can see right now.
     */
    private LongOpenHashSet area = new LongOpenHashSet();
    private int areaX = Integer.MIN_VALUE;
    private int areaZ = Integer.MIN_VALUE;
    private int areaRadius = -1;

    /**
     * Set when a chunk arrives; the area is then rebuilt on the next tick divisible by 20.
     */
    private boolean areaStale;
    /**
     * Tick count. {@code tick} adds 1 per each call.
     */
    private long ticks;
    /**
     * Verdict counts, used to warn about a wrong seed or anti-xray.
     */
    private int trusted, mispredicted, hidden;
    /**
     * For compare with server's seed once.
     */
    private boolean serverSeedChecked;
    /**
     * For warn once.
     */
    private boolean seedWarned, hiddenWarned;
    /**
     * After warn seed mismatch, keep for skip the judge anymore.
     */
    private boolean distrusted;
    /**
     * Set once the warning about a non-vanilla world height was shown.
     */
    private boolean noGround;
    /**
     * For do a commands only once
     * @see #release()
     */
    private boolean released;

    /**
     * The constructor starts the worker at once; start is the only way to create one.
     */
    private DeepSweeper(long seed) {
        this.seed = seed;
        // Daemon, so the worker never keeps the JVM alive, and low priority so it yields to the
        // game threads.
        this.worker = new Thread(this::work, "21KID Advanced Scanner");
        this.worker.setDaemon(true);
        this.worker.setPriority(2);
        this.worker.start();
    }

    public static DeepSweeper start(long seed) {
        return new DeepSweeper(seed);
    }

    public long seed() {
        return seed;
    }

    @Override
    public void close() {
        // The unpark wakes a worker parked in predict, so it sees closed now rather than after up
        // to 50 ms.
        closed = true;
        LockSupport.unpark(worker);
    }

    /**
     * Whether the seed hashes to the hashed seed the server sent.
     */
    public static boolean matchesHashedSeed(long seedBefore, long hashed) {
        return class_4543.method_27984(seedBefore) == hashed;
    }

    /**
     * Reads the hashed seed from the only non-static long field of the world's biome access.
     */
    static OptionalLong hashedSeed(class_638 world) {
        try {
            Field found = null;
            // Only one non-static long field may exist. With two or more the right one is unknown,
            // so the check is skipped by returning empty rather than read from a guessed field.
            for (Field f : class_4543.class.getDeclaredFields()) {
                if (f.getType() != long.class || Modifier.isStatic(f.getModifiers())) {
                    continue;
                }
                if (found != null) {
                    return OptionalLong.empty();
                }
                found = f;
            }
            if (found == null) {
                return OptionalLong.empty();
            }
            found.setAccessible(true);
            return OptionalLong.of(found.getLong(world.method_22385()));
        } catch (RuntimeException | ReflectiveOperationException ignored) {
            return OptionalLong.empty();
        }
    }

    public List<String> drainNotices() {
        ArrayList<String> out = new ArrayList<>(notices);
        notices.clear();
        return out;
    }

    /**
     * Takes the worker's output, sends new chunks to it and judges queued chunks until the deadline.
     *
     * @param deadline {@link System#nanoTime()} value at which the work stops for this tick
     * @return the chunk results made in this tick
     */
    public List<ChunkResult> tick(class_638 world, long deadline) {
        ticks++;
        Object message;
        // The outbox is drained before the stopped check, so a failure note the worker adds after
        // setting stopped still reaches notices on a later tick.
        while ((message = outbox.poll()) != null) {
            if (message instanceof ForecastZone.ChunkClusters computed) {
                // A null cluster list means the worker has nothing for that chunk, so the old
                // entry is removed and nothing is queued.
                if (computed.clusters() == null) {
                    this.clusters.remove(computed.chunk());
                } else {
                    this.clusters.put(computed.chunk(), computed.clusters());
                    queueJudge(computed.chunk());
                }
                continue;
            }
            if (message instanceof String note) {
                notices.add(note);
            }
        }
        if (stopped) {
            // release runs on every tick after the stop, but only its inbox clear repeats.
            release();
            return List.of();
        }
        // This returns before the server seed check, so that check waits until the height matches
        // the values in the notice.
        if (world.method_31607() != SeedTerrain.MIN_Y || world.method_31605() != SeedTerrain.HEIGHT) {
            if (!noGround) {
                noGround = true;
                notices.add("Advanced Scanner only works with vanilla world height.");
            }
            return List.of();
        }
        if (!serverSeedChecked) {
            // Marked done before reading, so an unreadable hashed seed is never retried.
            serverSeedChecked = true;
            OptionalLong sent = hashedSeed(world);
            if (sent.isPresent() && !matchesHashedSeed(seed, sent.getAsLong())) {
                notices.add("Seed " + seed + " does not match this server. Check the seed.");
            }
        }
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null) {
            updateArea(world, client.field_1724.method_31476(),
                    Math.min((int) client.field_1690.method_42503().method_41753(), MAX_RADIUS));
        }
        copyArrived(world, deadline);
        List<ChunkResult> progressed = new ArrayList<>();
        ClumpJudge.Client shownWorld = clientView(world);
        // The budget is the queue size at entry. Chunks put back while still settling are not
        // looked at again in this tick, so the loop always ends.
        int budget = toJudge.size();
        while (budget-- > 0 && !toJudge.isEmpty() && System.nanoTime() < deadline) {
            long c = toJudge.dequeueLong();
            // Removed from judgeQueued before a possible re-queue, or queueJudge would refuse it.
            judgeQueued.remove(c);
            if (settling.containsKey(c)) {
                if (settling.get(c) > ticks) {
                    queueJudge(c);
                    continue;
                }
                settling.remove(c);
            }
            List<ClumpJudge.Cluster> chunkClusters = clusters.get(c);
            // A chunk dropped here is queued again when its clusters arrive, a block changes
            // nearby or a neighbour loads.
            if (chunkClusters == null || !area.contains(c)) {
                continue;
            }
            ChunkResult result = judge(c, chunkClusters, shownWorld);
            // Null means still undecided, and the earlier result stays in results.
            if (result != null) {
                results.put(c, result);
                progressed.add(result);
            }
        }
        return progressed;
    }

    private ChunkResult judge(long chunk, List<ClumpJudge.Cluster> chunkClusters, ClumpJudge.Client shownWorld) {
        List<ClumpJudge.Verdict> fresh = new ArrayList<>(chunkClusters.size());
        for (ClumpJudge.Cluster cluster : chunkClusters) {
            ClumpJudge.Verdict verdict = ClumpJudge.judge(cluster, shownWorld, 1);
            fresh.add(verdict);
            // Verdicts are counted before the distrusted check, so the totals keep growing after
            // the seed warning.
            count(verdict);
        }
        if (distrusted) {
            // Once distrusted, every result has no anchors, so it is never flagged and dropOutside
            // may remove it.
            return new ChunkResult(chunk, 0, new long[0], List.of());
        }
        return decide(chunk, results.get(chunk), fresh);
    }

    /**
     * Merges fresh verdicts with the previous result. Incomplete verdicts keep the earlier decided one;
     * returns null while some are still undecided and none alerts.
     */
    static ChunkResult decide(long chunk, ChunkResult previous, List<ClumpJudge.Verdict> fresh) {
        Map<Long, ClumpJudge.Verdict> steady = new HashMap<>();
        if (previous != null) {
            for (ClumpJudge.Verdict v : previous.verdicts()) {
                if (v.status() != ClumpJudge.Status.INCOMPLETE) {
                    steady.put(clusterKey(v.owner(), v.kind()), v);
                }
            }
        }
        boolean missing = false;
        List<ClumpJudge.Verdict> shown = new ArrayList<>(fresh.size());
        LongArrayList changes = new LongArrayList();
        LongArrayList anchor = new LongArrayList();
        for (ClumpJudge.Verdict v : fresh) {
            // An INCOMPLETE verdict takes the last decided verdict for the same owner and kind, if
            // there is one.
            if (v.status() == ClumpJudge.Status.INCOMPLETE) {
                ClumpJudge.Verdict before = steady.get(clusterKey(v.owner(), v.kind()));
                if (before != null) {
                    v = before;
                } else {
                    missing = true;
                }
            }
            shown.add(v);
            if (v.alert()) {
                // The first change of each alerting verdict is its anchor, so an alerting verdict
                // must carry at least one change.
                anchor.add(v.changes()[0]);
                changes.addElements(changes.size(), v.changes());
            }
        }
        // An alert is reported even when other clusters are still undecided.
        if (missing && anchor.isEmpty()) {
            return null;
        }
        long[] changeArray = changes.toLongArray();
        Arrays.sort(changeArray);
        // count distinct changed blocks
        int j = 0;
        // Compacts the sorted array in place; j ends as the number of distinct values. Example:
        // [5, 3, 5, 7] sorts to [3, 5, 5, 7] and gives j = 3. An empty array gives 0.
        for (int i = 0; i < changeArray.length; i++) {
            if (j == 0 || changeArray[j - 1] != changeArray[i]) {
                changeArray[j++] = changeArray[i];
            }
        }
        return new ChunkResult(chunk, j, anchor.toLongArray(), List.copyOf(shown));
    }

    /**
     * Drops results outside the area, unless they are flagged.
     */
    static void dropOutside(Long2ObjectOpenHashMap<ChunkResult> results, LongOpenHashSet part) {
        for (var iterator = results.long2ObjectEntrySet().fastIterator(); iterator.hasNext(); ) {
            var entry = iterator.next();
            if (!part.contains(entry.getLongKey()) && !entry.getValue().flagged()) {
                iterator.remove();
            }
        }
    }

    /**
     * Key for a cluster from its owner and ore kind.
     */
    private static long clusterKey(long owner, byte kind) {
        // Example: owner 2 and kind 3 give 2 * 31 + 3 = 65.
        return owner * 31L + kind;
    }

    /**
     * Call this fn when the block get update
     */
    public void blockChanged(class_2338 pos) {
        // Changes with y below -17 or above 64 are ignored.
        if (stopped || pos.method_10264() < -17 || pos.method_10264() > 64) {
            return;
        }
        // The shift floors, so x = -1 is in chunk -1, not 0.
        int cx = pos.method_10263() >> 4;
        int cz = pos.method_10260() >> 4;
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                long chunk = class_1923.method_8331(cx + dx, cz + dz);
                if (clusters.containsKey(chunk)) {
                    // Each further change moves the deadline forward again, so a chunk that keeps
                    // changing is not judged until it is quiet for SETTLE_TICKS ticks.
                    settling.put(chunk, ticks + SETTLE_TICKS);
                    queueJudge(chunk);
                }
            }
        }
    }

    /**
     * when the main thread finish the load chunk
     */
    public void chunkArrived(int cx, int cz) {
        if (stopped) {
            return;
        }
        areaStale = true;

        // Queues the arrived chunk and its eight neighbours.
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                queueJudge(class_1923.method_8331(cx + dx, cz + dz));
            }
        }
    }

    /**
     * Check the chunk in the world limit.
     */
    static boolean insideWorldLimit(int cx, int cz) {
        // limit is 250000 / 16 = 15625, so valid chunk coordinates run from -15625 to 15624.
        int limit = WORLD_LIMIT / 16;
        return cx >= -limit && cx < limit && cz >= -limit && cz < limit;
    }

    private void queueJudge(long chunk) {
        if (judgeQueued.add(chunk)) {
            toJudge.enqueue(chunk);
        }
    }

    /**
     * Recomputes the loaded chunks around the player and tells the worker which ones are wanted.
     */
    private void updateArea(class_638 world, class_1923 player, int radius) {
        boolean recenter = player.field_9181 != areaX || player.field_9180 != areaZ || radius != areaRadius;
        // Without a move or a radius change, a stale area is rebuilt only on ticks divisible by
        // GROUND_CHECK_AFTER (20).
        if (!recenter && (!areaStale || ticks % GROUND_CHECK_AFTER != 0)) {
            return;
        }
        areaStale = false;
        areaX = player.field_9181;
        areaZ = player.field_9180;
        areaRadius = radius;

        LongOpenHashSet currentArea = new LongOpenHashSet();
        for (int x = player.field_9181 - radius; x <= player.field_9181 + radius; x++) {
            for (int z = player.field_9180 - radius; z <= player.field_9180 + radius; z++) {
                if (insideWorldLimit(x, z) && world.method_2935().method_21730(x, z) != null) {
                    currentArea.add(class_1923.method_8331(x, z));
                }
            }
        }
        area = currentArea;
        // Clusters outside the new area are dropped, and results too unless flagged, so flagged
        // chunks stay reported after the player walks away.
        clusters.keySet().retainAll(currentArea);
        dropOutside(results, currentArea);
        // The margin matches the rim in copyArrived. With radius 8, chunks more than 11 away on
        // either axis are forgotten.
        int keep = radius + 3;
        // forget chunks beyond the margin, so they are sent again when they come back in range
        shownSent.removeIf(chunk -> Math.max(
                Math.abs(class_1923.method_8325(chunk) - player.field_9181),
                Math.abs(class_1923.method_8332(chunk) - player.field_9180)) > keep);
        // currentArea is not changed after this point, since a later rebuild makes a new set, so
        // the worker can read the set it was given.
        send(new Want(currentArea, player.field_9181, player.field_9180));
    }

    /**
     * Copies loaded chunks ring by ring outwards from the player and sends them to the worker,
     * until the deadline.
     */
    private void copyArrived(class_638 world, long deadline) {
        // no area yet
        if (areaRadius < 0) {
            return;
        }
        // Ring 0 is the player's chunk; each ring holds the chunks at exactly that larger distance
        // on either axis.
        int rim = areaRadius + 3;
        for (int ring = 0; ring <= rim; ring++) {
            // The deadline is checked per ring and after each send, so the nearest chunks are
            // copied first when time is short.
            if (System.nanoTime() >= deadline) {
                return;
            }
            for (int x = areaX - ring; x <= areaX + ring; x++) {
                for (int z = areaZ - ring; z <= areaZ + ring; z++) {
                    if (Math.max(Math.abs(x - areaX), Math.abs(z - areaZ)) != ring) {
                        continue;
                    }
                    long chunk = class_1923.method_8331(x, z);
                    if (shownSent.contains(chunk)) {
                        continue;
                    }
                    class_2818 shown = world.method_2935().method_21730(x, z);
                    if (shown == null) {
                        continue;
                    }
                    class_2826[] source = shown.method_12006();
                    class_2841<class_2680>[] part = new class_2841[source.length];
                    for (int i = 0; i < source.length; i++) {
                        // Null sections, and those where method_38292 is true, stay null in the
                        // array sent.
                        if (source[i] != null && !source[i].method_38292()) {
                            part[i] = source[i].method_12265().method_39957();
                        }
                    }
                    // Marked sent even if send drops the message after a stop.
                    shownSent.add(chunk);
                    send(new Copied(x, z, part));
                    if (System.nanoTime() >= deadline) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * Reads block states from the client world, keeping the last chunk looked up.
     */
    private static ClumpJudge.Client clientView(class_638 world) {
        // A new view is made each tick, so the cached chunk never outlives the tick.
        return new ClumpJudge.Client() {
            private int lastCx = Integer.MIN_VALUE;
            private int lastCz = Integer.MIN_VALUE;
            private class_2818 last;

            @Override
            public class_2680 state(int x, int y, int z) {
                int cx = x >> 4;
                int cz = z >> 4;
                if (cx != lastCx || cz != lastCz) {
                    lastCx = cx;
                    lastCz = cz;
                    last = world.method_2935().method_21730(cx, cz);
                }
                // Null means the chunk is not loaded.
                if (last == null) {
                    return null;
                }
                int index = last.method_31602(y);
                // A y outside the chunk's sections gives the default state of
                // class_2246.field_10243 instead of null, so it is not taken for an unloaded
                // chunk.
                if (index < 0 || index >= last.method_32890()) {
                    return class_2246.field_10243.method_9564();
                }
                return last.method_38259(index).method_12254(x & 15, y & 15, z & 15);
            }
        };
    }

    private void count(ClumpJudge.Verdict verdict) {
        switch (verdict.status()) {
            case CLEAN, ALERT, MISPREDICTED, HIDDEN -> {
                // Each owner and kind is counted once, the first time it gets one of these four
                // statuses. Other statuses are never counted.
                if (!counted.add(clusterKey(verdict.owner(), verdict.kind()))) {
                    return;
                }
                switch (verdict.status()) {
                    case CLEAN, ALERT -> trusted++;
                    case MISPREDICTED -> mispredicted++;
                    default -> hidden++;
                }
                int decided = trusted + mispredicted;
                // Example: with 40 decided, 21 mispredicted gives the warning (21 > 20) and 20
                // does not. It also turns on distrusted for good.
                if (!seedWarned && decided >= SEED_CHECK_AFTER && mispredicted > SEED_CHECK_FAIL * decided) {
                    seedWarned = true;
                    distrusted = true;
                    notices.add("Ores do not match seed " + seed + ". Advanced alerts are off until you change the seed.");
                }
                // Example: 12 hidden against 11 decided gives the warning; 9 hidden never does.
                if (!hiddenWarned && hidden >= HIDDEN_AFTER && hidden > decided) {
                    hiddenWarned = true;
                    notices.add("This server hides ores with anti-xray. Advanced Scanner can't check them.");
                }
            }
            default -> {
            }
        }
    }

    private void send(Object msg) {
        // After a stop or close, messages are dropped and the worker is not woken.
        if (stopped || closed) {
            return;
        }
        inbox.add(msg);
        LockSupport.unpark(worker);
    }

    private void release() {
        // Cleared on every call, because a send that passed its stopped check just before the
        // worker stopped can still add after the worker's own clear.
        inbox.clear();
        if (released) {
            return;
        }
        released = true;
        // results and notices are kept, so earlier results and pending messages are not lost.
        clusters.clear();
        toJudge.clear();
        judgeQueued.clear();
        settling.clear();
        shownSent.clear();
        area = new LongOpenHashSet();
    }

    private void work() {
        SeedTerrain terrain = null;
        Throwable failure = null;
        try {
            terrain = SeedTerrain.create(seed);
            predict(terrain);
        } catch (Throwable e) {
            failure = e;
        } finally {
            // Set on every exit, a normal close included, so the main thread stops sending and
            // releases.
            stopped = true;
            inbox.clear();
        }
        if (failure != null) {
            try {
                // A null terrain means creation failed, so the message says the world could not be
                // worked out. The add is guarded so that a failure while building this message
                // cannot escape the thread.
                outbox.add((terrain == null ? "Advanced Scanner can't work out this world: "
                        : "Advanced Scanner stopped: ") + failure);
            } catch (Throwable ignored) {
            }
        }
    }

    private void predict(SeedTerrain terrain) {
        ForecastZone zone = new ForecastZone(terrain);
        boolean wrongSeedSent = false;
        while (!closed) {
            Object message;
            // The inbox is emptied before each step, so new areas and chunks reach the zone
            // between steps.
            while ((message = inbox.poll()) != null) {
                if (message instanceof Want want) {
                    zone.want(want.chunks(), want.x(), want.z());
                } else if (message instanceof Copied copied) {
                    zone.offer(ShownArea.of(copied.x(), copied.z(), copied.sections()));
                }
            }
            if (zone.idle()) {
                // Sleeps up to 50 ms; send and close wake it early.
                LockSupport.parkNanos(50_000_000L);
                continue;
            }
            ForecastZone.ChunkClusters computed = zone.step();
            if (computed != null) {
                outbox.add(computed);
            }
            if (!wrongSeedSent && zone.compared() >= GROUND_CHECK_AFTER) {
                wrongSeedSent = true;
                // Checked once. Example: 20 compared with 11 mismatched warns (22 > 20), while 10
                // mismatched does not.
                if (zone.mismatched() * 2 > zone.compared()) {
                    outbox.add("The terrain here does not match seed " + seed + ". Check the seed.");
                }
            }
        }
    }

    @Environment(EnvType.CLIENT)
    public record ChunkResult(long chunk, int blocks, long[] anchors, List<ClumpJudge.Verdict> verdicts) {
        /**
         * It is whether this chunk can alert, not just has anomalies
         */
        public boolean flagged() {
            // Anchors are only filled by alerting verdicts, so this is true only when at least one
            // verdict alerts.
            return anchors.length > 0;
        }
    }

    /**
     * Sent actual blocks data from the main thread.
     */
    @Environment(EnvType.CLIENT)
    record Copied(int x, int z, class_2841<class_2680>[] sections) {
    }

    /**
     * Sent to the worker: the chunks wanted around the player's chunk.
     */
    @Environment(EnvType.CLIENT)
    record Want(LongOpenHashSet chunks, int x, int z) {
    }
}
