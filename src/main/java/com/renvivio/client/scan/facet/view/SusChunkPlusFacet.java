package com.renvivio.client.scan.facet.view;

import com.renvivio.client.scan.facet.Facet;
import com.renvivio.client.scan.facet.FacetGroup;
import com.renvivio.client.scan.option.AmountOption;
import com.renvivio.client.scan.option.FlagOption;
import com.renvivio.client.scan.option.TintOption;
import com.renvivio.client.scan.signal.OnSignal;
import com.renvivio.client.scan.signal.kind.CellChanged;
import com.renvivio.client.scan.signal.kind.Draw3D;
import com.renvivio.client.scan.signal.kind.NetApplied;
import com.renvivio.client.scan.signal.kind.Pulse;
import com.renvivio.client.scan.support.AreaTint;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import it.unimi.dsi.fastutil.longs.LongSets;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_1944;
import net.minecraft.class_1959;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2397;
import net.minecraft.class_2404;
import net.minecraft.class_2488;
import net.minecraft.class_2672;
import net.minecraft.class_2678;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2769;
import net.minecraft.class_2804;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_2902;
import net.minecraft.class_310;
import net.minecraft.class_3481;
import net.minecraft.class_3486;
import net.minecraft.class_3558;
import net.minecraft.class_3612;
import net.minecraft.class_4076;
import net.minecraft.class_5321;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_7115;

/**
 * Marks loaded chunks that show no sign of a player having been near.
 *
 * <p>Chunks holding overdue natural growth, unsettled snow or unfrozen ice count as visited
 * and clear their surroundings. A scanned chunk that is not cleared itself, has enough
 * evidence around it and borders cleared chunks on enough sides is flagged.</p>
 */
@Environment(EnvType.CLIENT)
public final class SusChunkPlusFacet extends Facet {
    /**
     * Cached because values() returns a new array on every call.
     */
    private static final class_2350[] DIRECTIONS = class_2350.values();
    /**
     * +x, -x, +z and -z; stripCleared swaps the two for the across-the-side offset.
     */
    private static final int[][] SIDES = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};

    private final AmountOption simDistance = addSetting("sim-distance", new AmountOption("Simulation Distance", 4f, 2f, 16f).step(1f));
    private final TintOption chunkColor = addSetting("chunk-color", new TintOption("Chunk Color", 0xFFFF0000));
    private final AmountOption sensitivity = addSetting("min-flag", new AmountOption("Sensitivity", 40f, 1f, 500f).step(1f));
    private final FlagOption holeFilter = addSetting("hole-filter", new FlagOption("Hole Filter", false));
    private final AmountOption holeDistance = addSetting("hole-distance", new AmountOption("Hole Distance", 2f, 0f, 8f).step(1f));
    private final FlagOption customEvidence = addSetting("custom-evidence", new FlagOption("Custom Flags", false));
    private final FlagOption[] evidence = {
            evidence("count-kelp", "Kelp"),
            evidence("count-cave-vines", "Cave Vines"),
            evidence("count-weeping-vines", "Weeping Vines"),
            evidence("count-bamboo", "Bamboo"),
            evidence("count-sugar-cane", "Sugar Cane"),
            evidence("count-cactus", "Cactus"),
            evidence("count-cocoa", "Cocoa"),
            evidence("count-sweet-berries", "Sweet Berries"),
            evidence("count-nether-wart", "Nether Wart"),
            evidence("count-crops", "Crops"),
            evidence("count-stems", "Stems"),
            evidence("count-amethyst", "Amethyst"),
            evidence("count-vines", "Vines"),
            evidence("count-leaves", "Leaves"),
            evidence("count-grass-dirt", "Grass & Dirt"),
            evidence("count-propagules", "Mangrove Propagules"),
            evidence("count-eyeblossoms", "Eyeblossoms"),
            evidence("count-snow", "Snow"),
            evidence("count-ice", "Ice")};
    private final AreaTint primaryOverlay = new AreaTint();
    /**
     * Guards records, clearCoverage, support, scanned and distant, which the worker and the tick
     * both touch.
     */
    private final Object lock = new Object();
    private final Long2ObjectOpenHashMap<Record> records = new Long2ObjectOpenHashMap<>();
    private final Long2IntOpenHashMap clearCoverage = new Long2IntOpenHashMap();
    private final Long2IntOpenHashMap support = new Long2IntOpenHashMap();
    private final LongOpenHashSet scanned = new LongOpenHashSet();
    /**
     * Scratch list reused every tick, only touched under the lock.
     */
    private final LongArrayList distant = new LongArrayList();
    /**
     * Chunks queued but not yet started; keeps a chunk from being queued twice.
     */
    private final Set<Long> pending = ConcurrentHashMap.newKeySet();
    private final Set<Long> kelpChunks = ConcurrentHashMap.newKeySet();
    private final Set<Long> seenKelp = ConcurrentHashMap.newKeySet();

    /**
     * Replaced as a whole, never changed after publishing, so rendering reads it without the lock.
     */
    private volatile LongSet primary = LongSets.EMPTY_SET;
    /** Bumped on every reset so scans started before a reset cannot write into the new state. */
    private volatile int generation;
    /** An option behind the statistics changed; the next tick should replay the loaded world. */
    private volatile boolean dirty;
    /** Snapshot of the evidence switches the worker applies, indexed like the evidence constants. */
    private volatile boolean[] counted = new boolean[EVIDENCE_KINDS];
    private ExecutorService executor;
    private class_5321<class_1937> worldKey;
    private int tickCounter;

    public SusChunkPlusFacet() {
        super("better-sus-chunk", "Better Sus Chunk",
                "Marks chunks no player has been near: areas with overdue natural growth rule themselves out.",
                FacetGroup.BASE_RAID);
        holeDistance.visibleWhen(holeFilter::get);
        simDistance.onChange(() -> dirty = true);
        // Only turning the filter on forces a replay, since holes are searched only while it is
        // on; turning it off just stops the check during the rebuild.
        holeFilter.onChange(() -> { if (holeFilter.get()) dirty = true; });
        customEvidence.onChange(this::refreshEvidence);
        for (FlagOption option : evidence) {
            option.visibleWhen(customEvidence::get);
            option.onChange(this::refreshEvidence);
        }
        refreshEvidence();
    }

    private FlagOption evidence(String key, String label) {
        return addSetting(key, new FlagOption(label, true));
    }

    /** Publishes a fresh copy of the evidence switches; without custom flags every kind counts. */
    private void refreshEvidence() {
        boolean enabled = customEvidence.get();
        boolean[] flags = new boolean[EVIDENCE_KINDS];
        // The evidence switches are read by position, so the order of the evidence array must
        // match the kind constants, from KELP at 0 to ICE at 18; reordering either one silently
        // swaps which switch governs which kind.
        for (int i = 0; i < flags.length; i++) flags[i] = !enabled || this.evidence[i].get();
        // A new array is published rather than the old one changed, so a scan holding the previous
        // snapshot keeps a consistent set.
        counted = flags;
        dirty = true;
    }

    @Override
    public void onEnable() {
        resetState();
        // A single worker runs the scans one at a time; it is a daemon so it does not keep the JVM
        // alive.
        executor = Executors.newSingleThreadExecutor(task -> {
            Thread thread = new Thread(task, "21KID Better Sus Chunk");
            thread.setDaemon(true);
            return thread;
        });
        class_638 world = class_310.method_1551().field_1687;
        worldKey = world == null ? null : world.method_27983();
        // The replay below already covers the dirty flag raised while options loaded, so it is
        // cleared to avoid a second replay on the first tick.
        dirty = false;
        rescanLoadedChunks();
    }

    @Override
    public void onDisable() {
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
        // Reset after shutdown so a scan still running when shutdown began fails its generation
        // check and cannot publish.
        resetState();
        worldKey = null;
    }

    private void resetState() {
        synchronized (lock) {
            // Bumped under the lock so that rescan, which checks it under the same lock, sees
            // either the old state with the old generation or the new one with the new.
            generation++;
            clearCoverage.clear();
            support.clear();
            records.clear();
            scanned.clear();
            pending.clear();
            kelpChunks.clear();
            seenKelp.clear();
        }
        primary = LongSets.EMPTY_SET;
        tickCounter = 0;
    }

    private void rescanLoadedChunks() {
        class_310 client = class_310.method_1551();
        class_638 world = client.field_1687;
        if (!isEnabled() || client.field_1724 == null || world == null) return;
        // The replay starts from empty state, and the new generation discards scans still queued
        // from before.
        resetState();
        int radius = client.field_1690.method_38521() + 3;
        class_1923 center = client.field_1724.method_31476();
        for (int x = center.field_9181 - radius; x <= center.field_9181 + radius; x++) {
            for (int z = center.field_9180 - radius; z <= center.field_9180 + radius; z++) {
                if (world.method_8393(x, z)) scheduleScan(class_1923.method_8331(x, z));
            }
        }
    }

    private void scheduleScan(long chunkKey) {
        ExecutorService executor = this.executor;
        // The field is copied locally so that disabling in between cannot leave a null executor
        // half-way through this check.
        if (executor == null || executor.isShutdown() || !pending.add(chunkKey)) return;
        // The generation at scheduling time travels with the task, so a reset in between voids it.
        int gen = this.generation;
        executor.submit(() -> runScan(chunkKey, gen));
    }

    /** Runs on the worker thread; skipped when a reset happened since the scan was scheduled. */
    private void runScan(long chunkKey, int gen) {
        // Removed before scanning, so a change arriving during the scan can queue one more scan.
        pending.remove(chunkKey);
        if (gen != generation || !isEnabled()) return;
        class_638 world = class_310.method_1551().field_1687;
        if (world == null) return;
        int chunkX = class_1923.method_8325(chunkKey);
        int chunkZ = class_1923.method_8332(chunkKey);
        // The chunk may have unloaded between scheduling and running.
        if (!world.method_8393(chunkX, chunkZ)) return;
        class_2818 chunk = world.method_8497(chunkX, chunkZ);
        if (chunk != null) rescan(world, chunkKey, chunk, gen);
    }

    private void rescan(class_638 world, long chunkKey, class_2818 chunk, int gen) {
        /* The scan itself runs outside the lock; only publishing the result holds it. */
        Record previous = removeRecord(chunkKey);
        Source source = scanChunk(world, chunkKey, chunk);
        synchronized (lock) {
            // The generation is re-checked under the lock because a reset may have happened while
            // the scan ran outside it; a stale result is dropped here rather than written into
            // fresh state.
            if (gen != generation) return;
            /* A chunk once found cleared or holed stays so, and keeps its highest weight. */
            Record current = new Record(
                    source.clears() || (previous != null && previous.clears()),
                    simDistance.getInt(),
                    source.hole() || (previous != null && previous.hole()),
                    Math.max(source.weight(), previous == null ? 0 : previous.weight()));
            // Every scanned chunk is a candidate for flagging, even one that clears nothing.
            scanned.add(chunkKey);
            records.put(chunkKey, current);
            // Only clearing chunks spread coverage and support; a non-clearing chunk has no
            // evidence and so no weight.
            if (current.clears()) apply(chunkKey, current);
        }
    }

    /** Drops a chunk from every index and returns what was filed under it. */
    private Record removeRecord(long chunkKey) {
        synchronized (lock) {
            Record removed = records.remove(chunkKey);
            scanned.remove(chunkKey);
            // A non-clearing record added nothing, so there is nothing to withdraw.
            if (removed == null || !removed.clears()) return removed;
            retract(chunkKey, removed);
            return removed;
        }
    }

    private void retract(long chunkKey, Record record) {
        int chunkX = class_1923.method_8325(chunkKey);
        int chunkZ = class_1923.method_8332(chunkKey);
        // Support reaches two chunks past twice the radius; with radius 4, clearing covers 9 by 9
        // chunks and support 21 by 21.
        int span = 2 * record.radius() + 2;
        for (int dx = -record.radius(); dx <= record.radius(); dx++) {
            for (int dz = -record.radius(); dz <= record.radius(); dz++) {
                subtract(clearCoverage, class_1923.method_8331(chunkX + dx, chunkZ + dz), 1);
            }
        }
        for (int dx = -span; dx <= span; dx++) {
            for (int dz = -span; dz <= span; dz++) {
                subtract(support, class_1923.method_8331(chunkX + dx, chunkZ + dz), record.weight());
            }
        }
    }

    /**
     * Entries at or below the amount are removed, never left at zero or below, so a key present in
     * clearCoverage always means at least one cleared square still covers that chunk.
     */
    private static void subtract(Long2IntOpenHashMap map, long key, int amount) {
        if (!map.containsKey(key)) return;
        int value = map.get(key);
        if (value <= amount) map.remove(key);
        else map.put(key, value - amount);
    }

    private void apply(long chunkKey, Record record) {
        int chunkX = class_1923.method_8325(chunkKey);
        int chunkZ = class_1923.method_8332(chunkKey);
        int span = 2 * record.radius() + 2;
        for (int dx = -record.radius(); dx <= record.radius(); dx++) {
            for (int dz = -record.radius(); dz <= record.radius(); dz++) {
                clearCoverage.addTo(class_1923.method_8331(chunkX + dx, chunkZ + dz), 1);
            }
        }
        /* Support reaches wider than the cleared square, so chunks bordering it gather weight. */
        for (int dx = -span; dx <= span; dx++) {
            for (int dz = -span; dz <= span; dz++) {
                support.addTo(class_1923.method_8331(chunkX + dx, chunkZ + dz), record.weight());
            }
        }
    }

    /**
     * Counts the evidence of overdue growth in one chunk: block by block in sections that can
     * hold any counted kind, then column by column at the surface for snow and ice.
     */
    private Source scanChunk(class_638 world, long chunkKey, class_2818 chunk) {
        boolean donut = donutServer();
        // One snapshot for the whole scan, so a switch toggled mid-scan cannot mix two sets of
        // switches in one count.
        boolean[] counted = this.counted;
        // A chunk marked by a growing kelp update starts with one piece of evidence, because a
        // kelp block may stop being short before the scan sees it.
        int evidence = donut && counted[KELP]
                && kelpChunks.contains(chunkKey) ? 1 : 0;
        BlockReader reader = new BlockReader(world);
        class_1923 chunkPos = chunk.method_12004();
        int minX = chunkPos.method_8326();
        int minZ = chunkPos.method_8328();
        // When the expected state is unknown, eyeblossoms are neither matching nor mismatching and
        // add nothing.
        Boolean blossomsOpen = eyeblossomsOpen(world);
        int mismatchedBlossoms = 0, matchingBlossoms = 0;
        class_2826[] sections = chunk.method_12006();
        for (int s = 0; s < sections.length; s++) {
            class_2826 section = sections[s];
            if (section == null || section.method_38292()) continue;
            /* Cheap palette test first: sections holding no counted kind are skipped. */
            if (!section.method_19523(state -> kindOf(state, counted) >= 0)) continue;
            // Section s starts 16 times s blocks above the chunk's bottom; with a bottom of -64,
            // section 5 starts at 16.
            int sectionY = chunk.method_31607() + (s << 4);
            for (int y = 0; y < 16; y++) {
                for (int z = 0; z < 16; z++) {
                    for (int x = 0; x < 16; x++) {
                        class_2680 state = section.method_12254(x, y, z);
                        int kind = kindOf(state, counted);
                        if (kind < 0) continue;
                        if (kind == PROPAGULE) {
                            // classify returns PROPAGULE only with its boolean property set; those
                            // whose integer property is below 4 count.
                            if (state.method_11654(class_7115.field_37588) < 4) evidence++;
                            continue;
                        }
                        /* Eyeblossoms are tallied by whether they match the state expected for
                         * the time of day; mismatches count only when none match. */
                        if (kind == EYEBLOSSOM) {
                            if (blossomsOpen != null) {
                                if (state.method_27852(class_2246.field_55060) == blossomsOpen)
                                    matchingBlossoms++;
                                else mismatchedBlossoms++;
                            }
                            continue;
                        }
                        if (owed(reader, minX + x, sectionY + y, minZ + z, state, kind, donut)) {
                            evidence++;
                        }
                    }
                }
            }
        }
        // Mismatching eyeblossoms count only if none match and there are at least EYEBLOSSOM_MIN
        // of them: 0 matching and 5 mismatching add 5, 1 matching and 10 mismatching add nothing.
        if (matchingBlossoms == 0 && mismatchedBlossoms >= EYEBLOSSOM_MIN) evidence += mismatchedBlossoms;
        if ((counted[SNOW] || counted[ICE]) && chunk.method_39295(class_2902.class_2903.field_13197)) {
            /* The heightmap names every surface, so only those positions are checked. */
            class_2902 heightmap = chunk.method_12032(class_2902.class_2903.field_13197);
            int seaLevel = world.method_8615();
            for (int z = 0; z < 16; z++) {
                for (int x = 0; x < 16; x++) {
                    // The heightmap value is treated as the free position above the surface: snow
                    // needs air there and a holding block below, ice needs water one below.
                    if (surfaceOwed(world, reader, minX + x, heightmap.method_12603(x, z),
                            minZ + z, seaLevel, donut, counted)) {
                        evidence++;
                    }
                }
            }
        }
        // The full-height hole search runs only while the filter is on.
        boolean hole = holeFilter.get() && hasHole(world, chunkPos);
        // A chunk clears when any evidence was found, and its count becomes the weight added to
        // the support of every chunk around it.
        return new Source(evidence > 0, hole, evidence);
    }

    /**
     * The evidence column a block state falls in, or {@code -1}, with the user's switches
     * applied: a class counts only while its switch is on.
     */
    private static int kindOf(class_2680 state, boolean[] counted) {
        int kind = classify(state);
        return kind >= 0 && counted[kind] ? kind : -1;
    }

    private static int classify(class_2680 state) {
        class_2248 block = state.method_26204();
        if (block == class_2246.field_9993) return KELP;
        if (block == class_2246.field_28675) return CAVE_VINES;
        if (block == class_2246.field_22123) return WEEPING_VINES;
        if (block == class_2246.field_10211) return BAMBOO;
        if (block == class_2246.field_10424) return SUGAR_CANE;
        if (block == class_2246.field_10029) return CACTUS;
        if (block == class_2246.field_10302) return COCOA;
        if (block == class_2246.field_16999) return BERRY;
        if (block == class_2246.field_9974) return NETHER_WART;
        if (block == class_2246.field_46286 || block == class_2246.field_46287) return STEM;
        if (block == class_2246.field_10597) return VINE;
        if (block == class_2246.field_27160 || block == class_2246.field_27161 || isBud(state)) return AMETHYST;
        // Without the boolean property this block is ignored outright instead of being tested
        // further down.
        if (block == class_2246.field_37544) return state.method_11654(class_7115.field_37591) ? PROPAGULE : -1;
        if (block == class_2246.field_55060 || block == class_2246.field_55061) return EYEBLOSSOM;
        // The specific blocks are tested before these instanceof catch-alls, so a block matched
        // above never counts as CROP or LEAVES.
        if (block instanceof class_2302) return CROP;
        if (block instanceof class_2397) return LEAVES;
        if (isGrass(state) || state.method_27852(class_2246.field_10566)) return SOIL;
        return -1;
    }

    /**
     * Whether eyeblossoms should currently be open. Null outside the overworld, in a dimension
     * with a fixed time, or while the last change is less than {@link #EYEBLOSSOM_SETTLE}
     * ticks ago.
     */
    private static Boolean eyeblossomsOpen(class_638 world) {
        if (world.method_27983() != class_1937.field_25179
                || world.method_8597().comp_5219()) return null;
        // floorMod keeps the day time within 0 to 23999 even for negative world time.
        int time = Math.floorMod(world.method_8532(), DAY_TICKS);
        boolean open = time >= EYEBLOSSOM_OPENS && time < EYEBLOSSOM_CLOSES;
        // Time since the last change: at time 100 the flowers closed 699 ticks ago, since
        // floorMod(100 - 23401, 24000) is 699. Open spans 12600 to 23400.
        int elapsed = open ? time - EYEBLOSSOM_OPENS : Math.floorMod(time - EYEBLOSSOM_CLOSES, DAY_TICKS);
        return elapsed >= EYEBLOSSOM_SETTLE ? open : null;
    }

    /** Height cap of a bamboo stalk. */
    private static final int BAMBOO_LIMIT = 16;
    private static final int SHORT_COLUMN = 3;

    /** Minimum light for plants to grow. */
    private static final int GROWTH_LIGHT = 9;
    /** Light reported for positions under open sky. */
    private static final int FULL_LIGHT = 15;
    /** Light at which snow and ice no longer form. */
    private static final int MELT_LIGHT = 10;

    private static boolean owed(BlockReader reader, int x, int y, int z, class_2680 state,
                                int kind, boolean donut) {
        // Soil is judged the same way on every server, ahead of the Donut rules.
        if (kind == SOIL) return soilOwed(reader, x, y, z, state);

        if (donut) {
            /* On the Donut server kelp counts while its plant is short, any bud counts,
             * and cave vines never count. */
            if (kind == KELP) {
                // column counts the kelp block as 1 plus blocks of field_10463 directly below, so
                // kelp counts with fewer than two of them beneath.
                return reader.state(x, y + 1, z).method_27852(class_2246.field_10382)
                        && column(reader, x, y, z, class_2246.field_10463, SHORT_COLUMN) < SHORT_COLUMN;
            }
            if (kind == AMETHYST) return isBud(state);
            if (kind == CAVE_VINES) return false;
        }

        return growthOwed(reader, x, y, z, state);
    }

    /** Whether this block could still grow and so has not been ticked for long. */
    private static boolean growthOwed(BlockReader reader, int x, int y, int z, class_2680 state) {
        class_2248 block = state.method_26204();
        if (block == class_2246.field_9993) {
            return state.method_11654(class_2741.field_12517) < KELP_MAX_AGE
                    && reader.state(x, y + 1, z).method_27852(class_2246.field_10382);
        }
        if (block == class_2246.field_28675 || block == class_2246.field_22123) {
            return state.method_11654(class_2741.field_12517) < 25
                    && reader.state(x, y - 1, z).method_26215();
        }
        if (block == class_2246.field_10211) {
            // bambooBelow plus this block gives the stalk height; with 14 below the stalk is 15
            // and can still grow.
            return state.method_11654(class_2741.field_12549) == 0
                    && reader.state(x, y + 1, z).method_26215()
                    && bambooBelow(reader, x, y, z) + 1 < BAMBOO_LIMIT
                    && reader.light(x, y + 1, z) >= GROWTH_LIGHT;
        }
        if (block == class_2246.field_10424) {
            return reader.state(x, y + 1, z).method_26215()
                    && column(reader, x, y, z, class_2246.field_10424, SHORT_COLUMN) < SHORT_COLUMN;
        }
        if (block == class_2246.field_10029) {
            return reader.state(x, y + 1, z).method_26215()
                    && (state.method_11654(class_2741.field_12498) < 15
                    || column(reader, x, y, z, class_2246.field_10029, SHORT_COLUMN) < SHORT_COLUMN);
        }
        if (block == class_2246.field_10302) return state.method_11654(class_2741.field_12556) < 2;
        if (block == class_2246.field_9974) return state.method_11654(class_2741.field_12497) < 3;
        if (block == class_2246.field_16999) {
            return state.method_11654(class_2741.field_12497) < 3
                    && reader.light(x, y + 1, z) >= GROWTH_LIGHT;
        }
        if (block == class_2246.field_46286 || block == class_2246.field_46287) {
            return state.method_11654(class_2741.field_12550) < 7 && reader.light(x, y, z) >= GROWTH_LIGHT;
        }
        /* A vine with air below and a side attachment could still spread. */
        if (block == class_2246.field_10597) {
            return reader.state(x, y - 1, z).method_26215()
                    && (state.method_11654(class_2741.field_12489) || state.method_11654(class_2741.field_12487)
                    || state.method_11654(class_2741.field_12540) || state.method_11654(class_2741.field_12527));
        }
        if (block instanceof class_2302) {
            return !((class_2302) block).method_9825(state) && reader.light(x, y, z) >= GROWTH_LIGHT;
        }
        if (block instanceof class_2397) {
            // Both properties are checked for presence first, so leaf blocks without them never
            // count.
            return state.method_28498(class_2741.field_12541) && state.method_28498(class_2741.field_12514)
                    && state.method_11654(class_2741.field_12541) == 7 && !state.method_11654(class_2741.field_12514);
        }
        return amethystOwed(reader, x, y, z, state);
    }

    private static boolean amethystOwed(BlockReader reader, int x, int y, int z, class_2680 state) {
        if (state.method_27852(class_2246.field_27160)) {
            /* Budding amethyst with a free neighbour (air or a water source) could still sprout. */
            for (class_2350 dir : DIRECTIONS) {
                // Any air neighbour, or a water block with fluid amount 8, gives room to sprout;
                // other blocks are skipped.
                class_2680 neighbor = reader.state(x + dir.method_10148(),
                        y + dir.method_10164(), z + dir.method_10165());
                if (!neighbor.method_26215()) {
                    if (neighbor.method_27852(class_2246.field_10382)
                            && neighbor.method_26227().method_15761() == 8) return true;
                    continue;
                }
                return true;
            }
            return false;
        }
        /* A bud still attached to budding amethyst could still grow. */
        if (isBud(state) && state.method_28498(class_2741.field_12525)) {
            class_2350 facing = state.method_11654(class_2741.field_12525);
            // The block behind the bud, opposite its facing, must be budding amethyst.
            return reader.state(x - facing.method_10148(), y - facing.method_10164(),
                    z - facing.method_10165()).method_27852(class_2246.field_27160);
        }
        return false;
    }

    /** How far the column of {@code block} runs down from {@code y}, counting itself, up to {@code max}. */
    private static int column(BlockReader reader, int x, int y, int z, class_2248 block, int max) {
        // The starting block counts as 1 without being checked, so with max 3 the loop looks at
        // most two blocks down.
        int height = 1;
        while (height < max && reader.state(x, y - height, z).method_27852(block)) height++;
        return height;
    }

    /** The number of bamboo blocks directly below {@code y}, up to {@link #BAMBOO_LIMIT}. */
    private static int bambooBelow(BlockReader reader, int x, int y, int z) {
        int n = 0;
        while (n < BAMBOO_LIMIT && reader.state(x, y - n - 1, z).method_27852(class_2246.field_10211)) n++;
        return n;
    }

    /**
     * Whether grass here is smothered, or bare dirt here has lit, unsmothered grass close
     * enough to spread onto it.
     */
    private static boolean soilOwed(BlockReader reader, int x, int y, int z, class_2680 state) {
        class_2680 above = reader.state(x, y + 1, z);
        if (isGrass(state)) return smothers(above);
        if (!state.method_27852(class_2246.field_10566) || smothers(above)
                || above.method_26227().method_15767(class_3486.field_15517)) return false;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                // Grass one block below up to three above, in the surrounding 3 by 3 columns, can
                // spread here if it is unsmothered and lit at the block above it.
                for (int dy = y - 1; dy <= y + 3; dy++) {
                    if (dx == 0 && dz == 0 && dy == y) continue;
                    if (isGrass(reader.state(x + dx, dy, z + dz))
                            && !smothers(reader.state(x + dx, dy + 1, z + dz))
                            && reader.light(x + dx, dy + 1, z + dz) >= GROWTH_LIGHT) return true;
                }
            }
        }
        return false;
    }

    private static boolean smothers(class_2680 state) {
        /* A single snow layer does not smother the block below. */
        if (state.method_27852(class_2246.field_10477) && state.method_11654(class_2488.field_11518) == 1) return false;
        // Smothering is a full fluid amount of 8, or the helper call with the grass block below
        // and the upward face returning 15 or more.
        return state.method_26227().method_15761() == 8
                || class_3558.method_20049(class_2246.field_10219.method_9564(), state, class_2350.field_11036,
                state.method_26193()) >= 15;
    }

    private static final int FILL_ALPHA = 100;

    /** Whether snow should have settled on, or ice formed at, this surface position. */
    private static boolean surfaceOwed(class_638 world, BlockReader reader, int x, int y, int z,
                                       int seaLevel, boolean donut, boolean[] counted) {
        // On the Donut server, positions whose lower block is field_28888 are not counted for
        // snow.
        boolean snowCounted = counted[SNOW]
                && (!donut || !reader.state(x, y - 1, z).method_27852(class_2246.field_28888));
        // && binds tighter than ||, so a surface position adds at most one to the evidence even if
        // both snow and ice are owed.
        return snowCounted && snowOwed(world, reader, x, y, z, seaLevel)
                || counted[ICE] && iceOwed(world, reader, x, y, z, seaLevel);
    }

    private static boolean snowOwed(class_638 world, BlockReader reader, int x, int y, int z, int seaLevel) {
        if (world.method_31601(y) || !reader.state(x, y, z).method_26215()) return false;
        if (!holdsSnow(world, reader.state(x, y - 1, z), new class_2338(x, y - 1, z))) return false;
        class_2338 pos = new class_2338(x, y, z);
        if (world.method_23753(pos).comp_349().method_48162(pos, seaLevel)
                != class_1959.class_1963.field_9383) return false;
        return calmLight(world, reader, x, y, z);
    }

    /** Whether snow can settle on top of this block. */
    private static boolean holdsSnow(class_638 world, class_2680 state, class_2338 pos) {
        // The first tag excludes snow before the second allows it, so a block in both never holds
        // snow.
        if (state.method_26164(class_3481.field_39104)) return false;
        if (state.method_26164(class_3481.field_39105)) return true;
        if (state.method_27852(class_2246.field_10477) && state.method_11654(class_2488.field_11518) == 8) return true;
        return class_2248.method_9501(state.method_26220(world, pos), class_2350.field_11036);
    }

    /**
     * Whether the water below this surface should have frozen: it must border something other
     * than water on a side, and the chunks of its four neighbours must be loaded.
     */
    private static boolean iceOwed(class_638 world, BlockReader reader, int x, int y, int z, int seaLevel) {
        int belowY = y - 1;
        if (world.method_31601(belowY)) return false;
        class_2680 below = reader.state(x, belowY, z);
        if (!(below.method_26204() instanceof class_2404) || below.method_26227().method_15772() != class_3612.field_15910) {
            return false;
        }
        // The four neighbours' chunks must be loaded, since an unloaded neighbour reads as void
        // air, not water, and would look like a shore.
        if (!world.method_8393((x - 1) >> 4, z >> 4) || !world.method_8393((x + 1) >> 4, z >> 4)
                || !world.method_8393(x >> 4, (z - 1) >> 4) || !world.method_8393(x >> 4, (z + 1) >> 4)) {
            return false;
        }
        // Water open on all four sides does not count; only water touching a shore does.
        if (isWater(reader, x - 1, belowY, z) && isWater(reader, x + 1, belowY, z)
                && isWater(reader, x, belowY, z - 1) && isWater(reader, x, belowY, z + 1)) return false;
        if (world.method_23753(new class_2338(x, y, z)).comp_349()
                .method_39927(new class_2338(x, belowY, z), seaLevel)) return false;
        return calmLight(world, reader, x, belowY, z);
    }

    /** Whether the fluid at this position is water. */
    private static boolean isWater(BlockReader reader, int x, int y, int z) {
        return reader.state(x, y, z).method_26227().method_15767(class_3486.field_15517);
    }

    /**
     * Whether no light source within five blocks (by taxicab distance) still reaches this
     * position at {@link #MELT_LIGHT} or more. False when any chunk in range is not loaded.
     */
    private static boolean calmLight(class_638 world, BlockReader reader, int x, int y, int z) {
        // Loaded chunks are required first because an unloaded position reads as void air with no
        // light, which would make the area look calm.
        int radius = 5;
        for (int cx = (x - radius) >> 4; cx <= (x + radius) >> 4; cx++) {
            for (int cz = (z - radius) >> 4; cz <= (z + radius) >> 4; cz++) {
                if (!world.method_8393(cx, cz)) return false;
            }
        }
        for (int dx = -radius; dx <= radius; dx++) {
            int span = radius - Math.abs(dx);
            for (int dy = -span; dy <= span; dy++) {
                int zSpan = span - Math.abs(dy);
                for (int dz = -zSpan; dz <= zSpan; dz++) {
                    int light = reader.state(x + dx, y + dy, z + dz).method_26213();
                    // Light falls by one per block of taxicab distance, so a source of 14 three
                    // blocks away still gives 11 and blocks melting, while a source of 15 five
                    // blocks away gives exactly 10; no source reaches 10 from further, which is
                    // why the radius is 5.
                    if (light != 0 && light - Math.abs(dx) - Math.abs(dy) - Math.abs(dz) >= MELT_LIGHT) return false;
                }
            }
        }
        return true;
    }

    /** Minimum depth of an enclosed vertical shaft. */
    private static final int HOLE_DEPTH = 2;
    private static final int ENCLOSED_SIDES = 3;

    private static boolean hasHole(class_638 world, class_1923 chunkPos) {
        BlockReader reader = new BlockReader(world);
        int bottomY = world.method_31607();
        int top = bottomY + world.method_31605();
        int minX = chunkPos.method_8326();
        int minZ = chunkPos.method_8328();
        for (int x = minX; x < minX + 16; x++) {
            for (int z = minZ; z < minZ + 16; z++) {
                /* Run lengths of one-wide and three-wide shafts (along x and along z) up this column. */
                int runSingle = 0, runX = 0, runZ = 0;
                for (int y = bottomY; y < top; y++) {
                    if (singleShaft(world, reader, x, y, z)) {
                        runSingle++;
                    } else {
                        if (shaftEnds(world, reader, x, y, z, runSingle)) return true;
                        runSingle = 0;
                    }
                    if (wideShaft(world, reader, x, y, z, 1, 0)) {
                        runX++;
                    } else {
                        if (shaftEnds(world, reader, x, y, z, runX)) return true;
                        runX = 0;
                    }
                    if (wideShaft(world, reader, x, y, z, 0, 1)) {
                        runZ++;
                    } else {
                        if (shaftEnds(world, reader, x, y, z, runZ)) return true;
                        runZ = 0;
                    }
                }
            }
        }
        return false;
    }

    private static boolean singleShaft(class_638 world, BlockReader reader, int x, int y, int z) {
        if (!open(world, reader, x, y, z)) return false;
        if (open(world, reader, x - 1, y, z) || open(world, reader, x + 1, y, z)
                || open(world, reader, x, y, z - 1) || open(world, reader, x, y, z + 1)) return false;
        return true;
    }

    private static boolean wideShaft(class_638 world, BlockReader reader, int x, int y, int z, int dx, int dz) {
        for (int k = 0; k < 3; k++) {
            if (!open(world, reader, x + dx * k, y, z + dz * k)) return false;
        }
        if (open(world, reader, x - dx, y, z - dz) || open(world, reader, x + dx * 3, y, z + dz * 3)) return false;
        for (int k = 0; k < 3; k++) {
            int px = x + dx * k, pz = z + dz * k;
            if (open(world, reader, px - dz, y, pz - dx) || open(world, reader, px + dz, y, pz + dx)) return false;
        }
        return true;
    }

    private static boolean shaftEnds(class_638 world, BlockReader reader, int x, int y, int z, int run) {
        // A shaft counts only when it is at least HOLE_DEPTH tall, the block above its top is open
        // and the block below its bottom is not; a run over y 10 to 12 with y 13 open and y 9
        // solid is a hole.
        return run >= HOLE_DEPTH && open(world, reader, x, y, z) && !open(world, reader, x, y - run - 1, z);
    }

    private static boolean open(class_638 world, BlockReader reader, int x, int y, int z) {
        return reader.state(x, y, z).method_26220(world, class_2338.field_10980).method_1110();
    }

    private static boolean isBud(class_2680 state) {
        class_2248 block = state.method_26204();
        return block == class_2246.field_27164 || block == class_2246.field_27163 || block == class_2246.field_27162;
    }

    private static boolean isGrass(class_2680 state) {
        return state.method_27852(class_2246.field_10219) || state.method_27852(class_2246.field_10402);
    }

    private static final String DONUT_BRAND = "DonutFolia";

    private static boolean donutServer() {
        class_634 connection = class_310.method_1551().method_1562();
        if (connection == null) return false;
        String brand = connection.method_52790();
        return brand != null && brand.contains(DONUT_BRAND);
    }

    @OnSignal
    public void onPacketApplied(NetApplied event) {
        if (event.packet instanceof class_2672 packet) {
            scheduleScan(class_1923.method_8331(packet.method_11523(), packet.method_11524()));
        } else if (event.packet instanceof class_2678) {
            resetState();
            worldKey = null;
        }
    }

    /** On the Donut server, a growing kelp block seen in an update marks its chunk for a rescan. */
    @OnSignal
    public void onBlockUpdate(CellChanged event) {
        class_638 world = class_310.method_1551().field_1687;
        if (world == null || !counted[KELP] || !event.newState.method_27852(class_2246.field_9993) || !donutServer()) return;
        int age = event.newState.method_11654(class_2741.field_12517);
        // A position is handled once: once recorded here, it is never reconsidered, even if its
        // first update had age 0 or 25.
        if (!seenKelp.add(event.pos.method_10063()) || age <= 0 || age >= KELP_MAX_AGE) return;
        if (!world.method_8320(event.pos.method_10084()).method_27852(class_2246.field_10382)) return;
        // Shifting by 4 floors negative coordinates too, so -1 lands in chunk -1.
        long chunkKey = class_1923.method_8331(event.pos.method_10263() >> 4, event.pos.method_10260() >> 4);
        // Only the first growing kelp in a chunk schedules a scan.
        if (kelpChunks.add(chunkKey)) scheduleScan(chunkKey);
    }

    @OnSignal
    public void onTick(Pulse event) {
        class_310 client = class_310.method_1551();
        class_638 world = client.field_1687;
        if (world == null || client.field_1724 == null) return;
        class_5321<class_1937> dimension = world.method_27983();
        // A dimension change discards everything, then the loaded chunks are replayed below.
        if (dimension != worldKey) {
            resetState();
            worldKey = dimension;
            dirty = true;
        }
        if (dirty) {
            // Cleared before the replay, so an option changed during it marks another.
            dirty = false;
            rescanLoadedChunks();
        }
        pruneDistant(client);
        // Pruning runs every tick, rebuilding the flagged set only every REFRESH_TICKS ticks.
        if (++tickCounter < REFRESH_TICKS) return;
        tickCounter = 0;
        rebuildDisplaySets(world);
    }

    private static final int REFRESH_TICKS = 20;

    private void pruneDistant(class_310 client) {
        // Records are kept as far as the support span reaches past the value read from options, so
        // cleared chunks that still add support to kept chunks are not dropped early.
        int range = client.field_1690.method_38521() + 2 * simDistance.getInt() + 2;
        int centerX = client.field_1724.method_31477() >> 4;
        int centerZ = client.field_1724.method_31479() >> 4;
        synchronized (lock) {
            distant.clear();
            LongIterator iterator = records.keySet().iterator();
            while (iterator.hasNext()) {
                long key = iterator.nextLong();
                if (Math.abs(class_1923.method_8325(key) - centerX) > range
                        || Math.abs(class_1923.method_8332(key) - centerZ) > range) distant.add(key);
            }
            // Keys are collected first because removing records while iterating their key set
            // would break the iterator; removeRecord takes the same monitor again, which Java
            // allows.
            for (int i = 0; i < distant.size(); i++) removeRecord(distant.getLong(i));
        }
        kelpChunks.removeIf(key -> Math.abs(class_1923.method_8325(key) - centerX) > range
                || Math.abs(class_1923.method_8332(key) - centerZ) > range);
        // seenKelp holds packed block positions, so they are unpacked and shifted to chunk
        // coordinates first.
        seenKelp.removeIf(key -> Math.abs((class_2338.method_10061(key) >> 4) - centerX) > range
                || Math.abs((class_2338.method_10083(key) >> 4) - centerZ) > range);
    }

    /** Recomputes the flagged set from the scanned chunks. */
    private void rebuildDisplaySets(class_638 world) {
        boolean holeFilterOn = holeFilter.get();
        int minSupport = sensitivity.getInt();
        int holeRange = holeDistance.getInt();
        int sideRange = 2 * simDistance.getInt() + 2;
        LongOpenHashSet set = new LongOpenHashSet();
        synchronized (lock) {
            LongIterator iterator = scanned.iterator();
            while (iterator.hasNext()) {
                long key = iterator.nextLong();
                int chunkX = class_1923.method_8325(key), chunkZ = class_1923.method_8332(key);
                // Unloaded chunks and chunks inside any cleared square are never flagged.
                if (!world.method_8393(chunkX, chunkZ) || clearCoverage.containsKey(key)) continue;
                if (holeFilterOn && holeNearby(chunkX, chunkZ, holeRange)) continue;
                // A chunk is flagged with support at or above the sensitivity and cleared chunks
                // on at least three of the four sides.
                if (support.get(key) >= minSupport && coveredSides(chunkX, chunkZ, sideRange) >= ENCLOSED_SIDES) set.add(key);
            }
        }
        primary = set;
    }

    /** Whether a chunk with a hole lies within {@code range} chunks of (and including) this one. */
    private boolean holeNearby(int chunkX, int chunkZ, int range) {
        for (int dx = -range; dx <= range; dx++) {
            for (int dz = -range; dz <= range; dz++) {
                Record record = records.get(class_1923.method_8331(chunkX + dx, chunkZ + dz));
                if (record != null && record.hole()) return true;
            }
        }
        return false;
    }

    /** How many of the four horizontal sides have a cleared chunk within {@code range}. */
    private int coveredSides(int chunkX, int chunkZ, int range) {
        int covered = 0;
        for (int[] side : SIDES) {
            if (stripCleared(chunkX, chunkZ, side[0], side[1], range)) covered++;
        }
        return covered;
    }

    private boolean stripCleared(int chunkX, int chunkZ, int dx, int dz, int range) {
        for (int step = 1; step <= range; step++) {
            for (int offset = -range; offset <= range; offset++) {
                // The strip runs step chunks out on the side and offset chunks across it; with
                // range 10 it is 10 by 21 chunks.
                long key = class_1923.method_8331(chunkX + dx * step + dz * offset, chunkZ + dz * step + dx * offset);
                if (clearCoverage.containsKey(key)) return true;
            }
        }
        return false;
    }

    /** Unmodifiable view of the currently flagged chunks. */
    public LongSet flaggedChunks() {
        // The view reflects the set at call time; a later rebuild replaces the set rather than
        // changing it.
        return LongSets.unmodifiable(primary);
    }

    @OnSignal
    public void onRender3D(Draw3D event) {
        if (class_310.method_1551().field_1687 == null) return;
        primaryOverlay.drawTiles(primary, chunkColor.argbWithAlpha(FILL_ALPHA), chunkColor.argbWithAlpha(255),
                event.partialTick);
    }

    /** What a scan of one chunk found. */
    @Environment(EnvType.CLIENT)
    record Source(boolean clears, boolean hole, int weight) {}

    /** What is filed for one scanned chunk, with the clearing radius it was applied with. */
    @Environment(EnvType.CLIENT)
    record Record(boolean clears, int radius, boolean hole, int weight) {}

    /**
     * Block and light access for the checks above, reading sections directly and keeping the
     * last chunk looked up. Positions out of height or in unloaded chunks read as void air.
     */
    @Environment(EnvType.CLIENT)
    static final class BlockReader {
        private final class_638 level;
        private class_2818 chunk;

        BlockReader(class_638 level) {
            this.level = level;
        }

        class_2680 state(int x, int y, int z) {
            // Positions outside the height range read as void air.
            if (level.method_31601(y)) return class_2246.field_10243.method_9564();
            class_2818 loaded = chunkAt(x >> 4, z >> 4);
            if (loaded == null) return class_2246.field_10243.method_9564();
            class_2826 section = loaded.method_12006()[loaded.method_31602(y)];
            return section == null ? class_2246.field_10243.method_9564()
                    : section.method_12254(x & 15, y & 15, z & 15);
        }

        /** Whether the chunk is not loaded, or the section holding this position is missing or empty. */
        private boolean emptySection(int x, int y, int z) {
            class_2818 loaded = chunkAt(x >> 4, z >> 4);
            if (loaded == null) return true;
            class_2826 section = loaded.method_12006()[loaded.method_31602(y)];
            return section == null || section.method_38292();
        }

        private class_2818 chunkAt(int chunkX, int chunkZ) {
            if (chunk != null && chunk.method_12004().field_9181 == chunkX
                    && chunk.method_12004().field_9180 == chunkZ) return chunk;
            class_2818 found = level.method_2935().method_21730(chunkX, chunkZ);
            // Only found chunks are cached, so an unloaded lookup does not evict the last chunk.
            if (found != null) chunk = found;
            return found;
        }

        /** The brighter of the two light channels, or full light under open sky where the dimension allows it. */
        int light(int x, int y, int z) {
            int max = Math.max(rawLight(class_1944.field_9282, x, y, z),
                    rawLight(class_1944.field_9284, x, y, z));
            // The open sky test runs only when the light channels give less than full light and
            // the dimension flag allows it.
            if (max < FULL_LIGHT && level.method_8597().comp_642()) return openSky(x, y, z) ? FULL_LIGHT : max;
            return max;
        }

        private int rawLight(class_1944 type, int x, int y, int z) {
            class_2804 layer = level.method_22336().method_15562(type)
                    .method_15544(class_4076.method_18676(x >> 4, y >> 4, z >> 4));
            // A missing layer, or one that method_51380 reports true for, reads as no light.
            return layer == null || layer.method_51380() ? 0 : layer.method_12139(x & 15, y & 15, z & 15);
        }

        /** Whether no block above this position up to the top of the world blocks light. */
        private boolean openSky(int x, int y, int z) {
            int maxY = level.method_31600();
            for (int yy = y + 1; yy <= maxY; yy++) {
                if (emptySection(x, yy, z)) {
                    // Setting the low four bits jumps to the top Y of this 16-block section, and
                    // the loop increment then enters the next section; 70 becomes 79, then 80, and
                    // -60 becomes -49, then -48.
                    yy |= 15;
                    continue;
                }
                if (state(x, yy, z).method_26193() > 0) return false;
            }
            return true;
        }
    }

    /**
     * These indices address both the evidence switch array and the counted snapshot, so they must
     * stay in the same order as the evidence entries.
     */
    private static final int KELP = 0, CAVE_VINES = 1, WEEPING_VINES = 2, BAMBOO = 3, SUGAR_CANE = 4,
            CACTUS = 5, COCOA = 6, BERRY = 7, NETHER_WART = 8, CROP = 9, STEM = 10, AMETHYST = 11,
            VINE = 12, LEAVES = 13, SOIL = 14, PROPAGULE = 15, EYEBLOSSOM = 16, SNOW = 17, ICE = 18,
            EVIDENCE_KINDS = 19;
    private static final int DAY_TICKS = 24000;
    private static final int EYEBLOSSOM_OPENS = 12600, EYEBLOSSOM_CLOSES = 23401;
    private static final int EYEBLOSSOM_SETTLE = 4000, EYEBLOSSOM_MIN = 3;
    private static final int KELP_MAX_AGE = 25;
}
