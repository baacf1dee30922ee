package com.renvivio.client.scan.facet.view;

import com.renvivio.client.scan.facet.Facet;
import com.renvivio.client.scan.facet.FacetGroup;
import com.renvivio.client.scan.facet.core.SpeedFacet;
import com.renvivio.client.scan.option.AmountOption;
import com.renvivio.client.scan.option.FlagOption;
import com.renvivio.client.scan.option.TextOption;
import com.renvivio.client.scan.option.TintOption;
import com.renvivio.client.scan.say.ChatNote;
import com.renvivio.client.scan.screen.NoticeToast;
import com.renvivio.client.scan.signal.OnSignal;
import com.renvivio.client.scan.signal.kind.CellChanged;
import com.renvivio.client.scan.signal.kind.Draw3D;
import com.renvivio.client.scan.signal.kind.NetApplied;
import com.renvivio.client.scan.signal.kind.Pulse;
import com.renvivio.client.scan.support.AreaSets;
import com.renvivio.client.scan.support.AreaTint;
import com.renvivio.client.scan.support.SpeedBudget;
import com.renvivio.client.scan.support.WorldTools;
import com.renvivio.client.scan.support.seedmodel.DeepSweeper;

import it.unimi.dsi.fastutil.longs.Long2IntMap;
import it.unimi.dsi.fastutil.longs.Long2IntMaps;
import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongIterator;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.objects.ObjectIterator;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.OptionalLong;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2672;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_310;
import net.minecraft.class_5285;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_9848;

/**
 * Marks chunks holding vertical stacks of stone pads walled in by ore. In normal
 * mode loaded chunks are scanned; advanced mode takes its results from a
 * seed-based model instead.
 */
@Environment(EnvType.CLIENT)
public final class AreaSweepFacet extends Facet {

    /**
     * How many distinct chunks with ore, none of it fully enclosed, are seen
     * before the server is judged to hide ores.
     */
    private static final int PROBE_CHUNKS = 48;

    /** Block kinds as the scan reads them. */
    private static final byte OTHER = 0;
    private static final byte STONE = 1;
    private static final byte BLOB = 2;
    private static final byte AIR = 3;
    /** A position in a chunk that is not loaded. */
    private static final byte MISSING = 4;

    /** Offsets of the four sides, and the four diagonals. */
    private static final int[] SIDE_X = {1, -1, 0, 0};
    private static final int[] SIDE_Z = {0, 0, 1, -1};
    private static final int[] CORNER_X = {1, 1, -1, -1};
    private static final int[] CORNER_Z = {1, -1, 1, -1};

    /** The span the live scan reads. */
    private static final int MIN_Y = 0;
    private static final int MAX_Y = 32;

    /** The default overlay tint, and the old default that is migrated to it. */
    private static final int CHUNK_COLOR = 0x60FFFFFF;
    private static final int OLD_CHUNK_COLOR = 0x6033DD55;

    /** Ticks a seed has to stay unchanged before it is acted on. */
    private static final int SEED_SETTLE_TICKS = 20;

    private final FlagOption advancedScanner = addSetting("advanced-scanner", new FlagOption("Advanced Scanner", false));
    private final TextOption seed = addSetting("seed", new TextOption("Seed", ""));
    private final AmountOption stackHeight = addSetting("stack-height",
            new AmountOption("Sensitivity", 2f, 2f, 5f).step(1f));
    private final AmountOption spreadRadius = addSetting("spread-radius",
            new AmountOption("Spread Radius", 1f, 0f, 16f).step(1f));
    private final TintOption chunkColor = addSetting("chunk-color", new TintOption("Chunk Color", CHUNK_COLOR));
    private final FlagOption tracers = addSetting("tracers", new FlagOption("Tracers", true));
    private final FlagOption sound = addSetting("sound", new FlagOption("Sound", true));

    private final AreaSets chunkAreas = new AreaSets();
    private final AreaTint chunkOverlay = new AreaTint();

    /**
     * A flagged chunk: the bottom of its tallest kept stack, that stack's height,
     * and the bottoms of every kept stack.
     */
    @Environment(EnvType.CLIENT)
    record Find(long pos, int height, long[] stacks) {
        boolean sameAs(Find other) {
            return pos == other.pos && height == other.height && java.util.Arrays.equals(stacks, other.stacks);
        }
    }

    /** A sentinel for a chunk that could not be decided yet. */
    private static final Find UNDECIDED = new Find(0L, 0, new long[0]);

    private final Long2ObjectOpenHashMap<Find> flagged = new Long2ObjectOpenHashMap<>();
    private final LongArrayFIFOQueue queue = new LongArrayFIFOQueue();
    private final LongOpenHashSet queued = new LongOpenHashSet();
    /** Pillars newly found this pass, drained so the toast line is shown once, not per chunk. */
    private final List<Find> fresh = new ArrayList<>();
    /**
     * Kept-stack counts of the flagged chunks within the spread radius, summed per
     * chunk and updated as flags are added or removed.
     */
    private final Long2IntOpenHashMap heat = new Long2IntOpenHashMap();
    private int appliedRadius;
    /** The chunks painted by the overlay and pointed at by the tracers. */
    private LongOpenHashSet shown = new LongOpenHashSet();
    private boolean shownDirty = true;
    private int shownRefreshTicks;

    private class_638 lastLevel;

    private boolean scanning;

    /** The generation model, present only while advanced mode has a valid seed. */
    private DeepSweeper advanced;
    private boolean appliedAdvanced;

    /** The seed box as typed this pass, and how long it has stayed the same. */
    private String seedText;
    private int seedStill;
    private boolean seedAsked;

    /** The options the queue was gathered under; changing one redoes the gathering. */
    private ScanConfig appliedConfig;

    /** The connection the anti-xray check was made against. A new one means checking again. */
    private WeakReference<class_634> probeServer = new WeakReference<>(null);
    /** True until the anti-xray check is decided for this connection. */
    private boolean probing;
    /** The distinct chunks that held an ore. */
    private final LongOpenHashSet probed = new LongOpenHashSet();

    // Per-chunk scratch, reused across scans.

    /** The nine chunks around the one being scanned, cached for the neighbour reads. */
    private final class_2818[] around = new class_2818[9];
    /** The columns of the pad being checked, at most a 2x2. */
    private final int[] groupX = new int[4];
    private final int[] groupZ = new int[4];
    private int groupSize;
    /** Set when a wall face lay in an unloaded chunk and was assumed rather than read. */
    private boolean guessed;
    /** The block the walls around the current pad are made of. */
    private class_2248 wall;
    /** The block found by the last read, or null when nothing was read. */
    private class_2248 lastBlock;

    /** Per-column state of the stack being built in the scanned chunk. */
    private final int[] stackTop = new int[256];
    private final int[] stackShape = new int[256];
    private final int[] stackAreas = new int[256];
    private final boolean[] stackGuessed = new boolean[256];
    private final class_2248[] stackWall = new class_2248[256];
    /** Whether the scanned chunk held ore, and the chunk's block origin. */
    private boolean sawBlob;
    private int scanX;
    private int scanZ;
    /** How many pads a stack needs to be kept, fixed for one scan. */
    private int keepHeight;
    /** Every qualifying bottom pad of this chunk. */
    private long[] keptStacks = new long[16];
    private int keptStackCount;
    /** The height of the tallest kept stack of this chunk. */
    private int tallest;
    /** The packed position of that stack's bottom pad. */
    private long bottom;
    /** True when a stack was held back because it rested on guessed walls. */
    private boolean unsure;

    public AreaSweepFacet() {
        super("chunk-scanner", "Chunk Scanner", "Marks suspicious chunks with signs of player activity.", FacetGroup.BASE_RAID);
        FlagOption notices = usesNotifications();
        sound.visibleWhen(notices::get);
        stackHeight.visibleWhen(() -> !advancedScanner.get());
        seed.visibleWhen(advancedScanner::get);
        seed.privateValue();
    }

    @Override
    public int settingsVersion() {
        return 1;
    }

    @Override
    public void migrateSettings(int from) {
        // Settings older than version 1 holding the old default colour get the new one.
        if (from < 1 && chunkColor.argb() == OLD_CHUNK_COLOR) {
            chunkColor.setArgb(CHUNK_COLOR);
        }
    }

    @Override
    public void onEnable() {
        startLevel(class_310.method_1551().field_1687);
    }

    @Override
    public void onDisable() {
        startLevel(null);
    }

    private void startLevel(class_638 level) {
        closeAdvanced();
        appliedAdvanced = advancedScanner.get();
        this.flagged.clear();
        this.heat.clear();
        this.appliedRadius = spreadRadius.getInt();
        this.queue.clear();
        this.queued.clear();
        this.fresh.clear();
        this.shown = new LongOpenHashSet();
        this.shownDirty = true;
        this.shownRefreshTicks = 0;
        this.lastLevel = level;
        this.scanning = level != null && level.method_27983() != class_1937.field_25180
                && level.method_27983() != class_1937.field_25181;

        if (this.scanning) {
            // The anti-xray check restarts on a new connection.
            class_634 connection = class_310.method_1551().method_1562();
            if (connection != this.probeServer.get()) {
                this.probeServer = new WeakReference<>(connection);
                this.probing = true;
                this.probed.clear();
            }
            this.appliedConfig = currentConfig(level);
            queueLoadedChunks(level);
        }
    }

    /** The scan band, clamped to the level's height, and the stack height. */
    private ScanConfig currentConfig(class_638 level) {
        return new ScanConfig(
                Math.max(MIN_Y, level.method_31607()),
                Math.min(MAX_Y, level.method_31600()),
                stackHeight.getInt());
    }

    private void queueLoadedChunks(class_638 level) {
        class_310 minecraft = class_310.method_1551();
        if (minecraft.field_1724 == null) {
            return;
        }
        int radius = minecraft.field_1690.method_42503().method_41753() + 1;
        class_1923 center = minecraft.field_1724.method_31476();
        for (int cx = center.field_9181 - radius; cx <= center.field_9181 + radius; cx++) {
            for (int cz = center.field_9180 - radius; cz <= center.field_9180 + radius; cz++) {
                if (WorldTools.isLoaded(level, cx, cz)) {
                    enqueue(class_1923.method_8331(cx, cz));
                }
            }
        }
    }

    private void enqueue(long chunk) {
        // The queue is only worked outside advanced mode.
        if (this.scanning && !advancedScanner.get() && this.queued.add(chunk)) {
            this.queue.enqueue(chunk);
        }
    }

    @OnSignal
    public void onPacketApplied(NetApplied event) {
        if (this.advanced != null && event.packet instanceof class_2672 packet) {
            this.advanced.chunkArrived(packet.method_11523(), packet.method_11524());
        }
        if (event.packet instanceof class_2672 packet) {
            this.shownDirty = true;
            // Neighbours are queued too, since a pad's walls can lie across the chunk edge.
            enqueue(class_1923.method_8331(packet.method_11523(), packet.method_11524()));
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    if (dx != 0 || dz != 0) {
                        enqueue(class_1923.method_8331(packet.method_11523() + dx, packet.method_11524() + dz));
                    }
                }
            }
        }
    }

    @OnSignal
    public void onBlockUpdate(CellChanged event) {
        if (!this.scanning || event.pos == null) {
            return;
        }
        if (this.advanced != null) {
            this.advanced.blockChanged(event.pos);
        }
        int y = event.pos.method_10264();
        if (y < this.appliedConfig.minY() - 1 || y > this.appliedConfig.maxY() + 1) {
            return;
        }
        if (!matters(event.oldState) && !matters(event.newState)) {
            return;
        }
        // Queue every chunk holding a pad whose checks could read this block.
        int px = event.pos.method_10263();
        int pz = event.pos.method_10260();
        for (int cx = (px - 2) >> 4; cx <= (px + 1) >> 4; cx++) {
            for (int cz = (pz - 2) >> 4; cz <= (pz + 2) >> 4; cz++) {
                enqueue(class_1923.method_8331(cx, cz));
            }
        }
    }

    @OnSignal
    public void onTick(Pulse tick) {
        class_638 level = class_310.method_1551().field_1687;
        if (level != this.lastLevel) {
            startLevel(level);
        }
        if (!this.scanning) {
            return;
        }
        if (advancedScanner.get() != this.appliedAdvanced) {
            startLevel(level);
        }
        // Changed scan options mean the loaded chunks are scanned again.
        ScanConfig config = currentConfig(level);
        if (!config.equals(this.appliedConfig)) {
            this.appliedConfig = config;
            queueLoadedChunks(level);
        }

        // The radius changed: rebuild the heat from the flagged chunks.
        int radius = spreadRadius.getInt();
        if (radius != this.appliedRadius) {
            this.appliedRadius = radius;
            this.heat.clear();
            this.shownDirty = true;
            ObjectIterator<Long2ObjectMap.Entry<Find>> relabel = this.flagged.long2ObjectEntrySet().fastIterator();
            while (relabel.hasNext()) {
                Long2ObjectMap.Entry<Find> entry = relabel.next();
                spread(entry.getLongKey(), entry.getValue(), 1);
            }
        }

        boolean optimize = SpeedFacet.optimizationsEnabled();
        long deadline = optimize
                ? SpeedBudget.acquire(SpeedFacet.scanBudgetNanos())
                : System.nanoTime() + SpeedFacet.scanBudgetNanos();
        long start = System.nanoTime();
        try {
            if (advancedScanner.get() && start < deadline) {
                tickAdvanced(level, deadline);
            }
            while (!this.queue.isEmpty() && System.nanoTime() < deadline) {
                long key = this.queue.dequeueLong();
                this.queued.remove(key);
                int cx = class_1923.method_8325(key);
                int cz = class_1923.method_8332(key);
                if (!WorldTools.isLoaded(level, cx, cz)) {
                    continue;
                }
                Find find = scan(level, cx, cz, config);
                if (this.sawBlob) {
                    probe(key);
                }
                if (find == UNDECIDED) {
                    continue;
                }
                Find previous = this.flagged.get(key);
                if (find == null ? previous == null : previous != null && previous.sameAs(find)) {
                    continue;
                }
                refile(key, previous, find);
                if (previous == null) {
                    // Only a chunk that was not flagged before is announced.
                    this.fresh.add(find);
                }
            }
            announce(this.fresh);
            this.fresh.clear();
            // With optimizations on, the painted set is recomputed when data changed
            // or every five ticks otherwise.
            if (!optimize || this.shownDirty || ++this.shownRefreshTicks >= 5) {
                this.shown = computeShown(level);
                this.shownDirty = false;
                this.shownRefreshTicks = 0;
            }
        } finally {
            if (optimize) {
                SpeedBudget.record(start);
            }
        }
    }

    /**
     * Swaps one chunk's flag, and adjusts the heat around it by the difference.
     */
    private void refile(long chunk, Find was, Find is) {
        this.shownDirty = true;
        if (was != null) {
            spread(chunk, was, -1);
        }
        if (is == null) {
            this.flagged.remove(chunk);
        } else {
            this.flagged.put(chunk, is);
            spread(chunk, is, 1);
        }
    }

    /** Raises (or lowers) the heat of every chunk within the radius, for every pad of the find. */
    private void spread(long chunk, Find find, int sign) {
        int each = sign * find.stacks().length;
        int radius = this.appliedRadius;
        int cx = class_1923.method_8325(chunk);
        int cz = class_1923.method_8332(chunk);
        for (int x = cx - radius; x <= cx + radius; x++) {
            for (int z = cz - radius; z <= cz + radius; z++) {
                long key = class_1923.method_8331(x, z);
                // Entries that reach zero are removed.
                if ((this.heat.addTo(key, each) + each) == 0) {
                    this.heat.remove(key);
                }
            }
        }
    }

    /**
     * The loaded chunks with heat; with a nonzero radius, only the hottest chunks
     * of each connected patch.
     */
    private LongOpenHashSet computeShown(class_638 level) {
        Long2IntOpenHashMap loaded = new Long2IntOpenHashMap();
        ObjectIterator<Long2IntMap.Entry> heatIt = Long2IntMaps.fastIterable(this.heat).iterator();
        while (heatIt.hasNext()) {
            Long2IntMap.Entry entry = heatIt.next();
            long chunk = entry.getLongKey();
            if (WorldTools.isLoaded(level, class_1923.method_8325(chunk), class_1923.method_8332(chunk))) {
                loaded.put(chunk, entry.getIntValue());
            }
        }
        if (appliedRadius == 0) {
            return new LongOpenHashSet(loaded.keySet());
        }
        return hottestPerPatch(loaded);
    }

    /**
     * Keeps, for each side-connected patch of chunks, the chunks holding the
     * patch's highest heat.
     */
    private static LongOpenHashSet hottestPerPatch(Long2IntOpenHashMap loaded) {
        LongOpenHashSet kept = new LongOpenHashSet();
        LongOpenHashSet seen = new LongOpenHashSet();
        LongArrayList patch = new LongArrayList();
        LongArrayFIFOQueue walk = new LongArrayFIFOQueue();
        LongIterator roots = loaded.keySet().iterator();
        while (roots.hasNext()) {
            long root = roots.nextLong();
            if (!seen.add(root)) {
                continue;
            }
            patch.clear();
            walk.enqueue(root);
            int peak = 0;
            while (!walk.isEmpty()) {
                long chunk = walk.dequeueLong();
                patch.add(chunk);
                peak = Math.max(peak, loaded.get(chunk));
                int cx = class_1923.method_8325(chunk);
                int cz = class_1923.method_8332(chunk);
                for (int side = 0; side < 4; side++) {
                    long next = class_1923.method_8331(cx + SIDE_X[side], cz + SIDE_Z[side]);
                    if (loaded.containsKey(next) && seen.add(next)) {
                        walk.enqueue(next);
                    }
                }
            }
            for (int i = 0; i < patch.size(); i++) {
                if (loaded.get(patch.getLong(i)) == peak) {
                    kept.add(patch.getLong(i));
                }
            }
        }
        return kept;
    }

    /**
     * Scans one chunk for stacks of walled stone pads.
     *
     * <p>Returns the find, {@code null} for a chunk that was seen cleanly, or
     * {@link #UNDECIDED} for one that could not be decided.
     */
    private Find scan(class_638 level, int cx, int cz, ScanConfig config) {
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                this.around[(dx + 1) * 3 + (dz + 1)] = level.method_2935().method_21730(cx + dx, cz + dz);
            }
        }
        this.sawBlob = false;
        this.scanX = cx << 4;
        this.scanZ = cz << 4;
        this.keepHeight = config.stackHeight();
        this.keptStackCount = 0;
        this.tallest = 0;
        this.bottom = 0;
        this.unsure = false;
        try {
        class_2818 chunk = this.around[4];
        class_2826[] sections = chunk.method_12006();
        int sectionY = chunk.method_32891();
        Arrays.fill(this.stackTop, Integer.MIN_VALUE);
        // Whether every section in the band read so far held no blocks.
        boolean arrivedEmpty = true;
        for (int index = 0; index < sections.length; index++, sectionY++) {
            class_2826 section = sections[index];
            if (section == null || section.method_38292()) {
                continue;
            }
            int base = sectionY << 4;
            if (base + 15 < config.minY() || base > config.maxY()) {
                continue;
            }
            int laneLow = Math.max(config.minY() - base, 0);
            int laneHigh = Math.min(config.maxY() - base, 15);
            if (arrivedEmpty) {
                arrivedEmpty = !hasBlocks(section, laneLow, laneHigh);
            }
            // Only sections that may hold both stone and ore are read block by block.
            if (!(section.method_19523(state -> state.method_27852(class_2246.field_10340))
                    && section.method_19523(state -> isBlob(state.method_26204())))) {
                continue;
            }
            for (int y = laneLow; y <= laneHigh; y++) {
                for (int z = 0; z < 16; z++) {
                    boolean aboveIsAir = false;
                    for (int x = 0; x < 16; x++) {
                        class_2248 block = section.method_12254(x, y, z).method_26204();
                        boolean pad = block == class_2246.field_10340;
                        if (pad) {
                            if (!aboveIsAir && isArea(x, base + y, z)) {
                                stack(x, base + y, z);
                            }
                        } else if (this.probing && isBlob(block)) {
                            this.sawBlob = true;
                            // Ore fully enclosed by solid blocks is shown, so this server does not hide ores.
                            if (enclosed(x, base + y, z)) {
                                this.probing = false;
                                this.probed.clear();
                            }
                        }
                        aboveIsAir = pad;
                    }
                }
            }
        }
        for (int column = 0; column < 256; column++) {
            keep(column);
        }
        // Nothing tall enough: clean, unless a stack was held back or the band was empty.
        if (this.tallest < config.stackHeight()) {
            return !this.unsure && !arrivedEmpty ? null : UNDECIDED;
        }
        return new Find(this.bottom, this.tallest, java.util.Arrays.copyOf(this.keptStacks, this.keptStackCount));
        } finally {
        // No chunk stays referenced between scans.
        Arrays.fill(this.around, null);
        }
    }

    /**
     * Records a pad as part of its column's stack. A pad directly above one of the
     * same shape and wall extends that stack; anything else closes the old stack
     * and starts a new one.
     */
    private void stack(int x, int y, int z) {
        int column = (z << 4) | x;
        int shape = shape(x, z);
        boolean onTrack = this.stackTop[column] == y - 1 && this.stackShape[column] == shape && this.stackWall[column] == this.wall;
        if (!onTrack) {
            keep(column);
        }
        this.stackTop[column] = y;
        this.stackShape[column] = shape;
        this.stackWall[column] = this.wall;
        this.stackAreas[column] = onTrack ? this.stackAreas[column] + 1 : 1;
        // A guessed wall anywhere in the stack taints all of it.
        this.stackGuessed[column] = this.guessed || (onTrack && this.stackGuessed[column]);
    }

    /**
     * Closes a column's stack, keeping it when it is tall enough and the blocks
     * just above and below it carry its shape.
     */
    private void keep(int column) {
        int areas = this.stackAreas[column];
        int top = this.stackTop[column];
        if (top == Integer.MIN_VALUE || areas < this.keepHeight) {
            return;
        }
        int shape = this.stackShape[column];
        int x = column & 15;
        int z = column >> 4;
        if (!goesOn(x, top + 1, z, shape) || !goesOn(x, top - areas, z, shape)) {
            return;
        }
        if (this.stackGuessed[column]) {
            this.unsure = true;
            return;
        }
        long pos = class_2338.method_10064(this.scanX + x, top - areas + 1, this.scanZ + z);
        if (areas > this.tallest || (areas == this.tallest && before(pos, this.bottom))) {
            this.tallest = areas;
            this.bottom = pos;
        }
        if (this.keptStackCount == this.keptStacks.length) {
            this.keptStacks = java.util.Arrays.copyOf(this.keptStacks, this.keptStacks.length * 2);
        }
        this.keptStacks[this.keptStackCount++] = pos;
    }

    /**
     * Whether every column of the shape holds stone, or a block counted as such,
     * at height y.
     */
    private boolean goesOn(int x, int y, int z, int shape) {
        for (int bit = 0; bit < 6; bit++) {
            if ((shape >> bit & 1) == 0) {
                continue;
            }
            kind(x + bit / 3, y, z + bit % 3 - 1);
            if (!carriesStone(this.lastBlock)) {
                return false;
            }
        }
        return true;
    }

    /** A total order over positions, so ties never depend on the order columns arrive. */
    private static boolean before(long a, long b) {
        if (class_2338.method_10071(a) != class_2338.method_10071(b)) {
            return class_2338.method_10071(a) < class_2338.method_10071(b);
        }
        if (class_2338.method_10083(a) != class_2338.method_10083(b)) {
            return class_2338.method_10083(a) < class_2338.method_10083(b);
        }
        return class_2338.method_10061(a) < class_2338.method_10061(b);
    }

    /**
     * The columns of the current pad as bits: bit dx * 3 + dz + 1 for the column
     * (x + dx, z + dz).
     */
    private int shape(int x, int z) {
        int shape = 0;
        for (int i = 0; i < this.groupSize; i++) {
            shape |= 1 << (((this.groupX[i] - x) * 3) + (this.groupZ[i] - z) + 1);
        }
        return shape;
    }

    /**
     * Whether a pad starts here: stone of at most 2x2 columns whose sides and outer
     * corners are all walls of one block type, with no air directly above or below
     * any of its columns.
     */
    private boolean isArea(int x, int y, int z) {
        this.guessed = false;
        this.wall = null;
        // The pad's first column has walls to the west and north.
        if (!(seen(x - 1, y, z) == BLOB && sameWall() && seen(x, y, z - 1) == BLOB && sameWall())) {
            return false;
        }
        this.groupX[0] = x;
        this.groupZ[0] = z;
        int size = 1;
        int hiX = x;
        int loZ = z;
        int hiZ = z;
        for (int i = 0; i < size; i += 1) {
            for (int side = 0; side < 4; side += 1) {
                int nx = this.groupX[i] + SIDE_X[side];
                int nz = this.groupZ[i] + SIDE_Z[side];
                if (inGroup(nx, nz, size)) {
                    continue;
                }
                byte face = seen(nx, y, nz);
                if (face == BLOB) {
                    if (!sameWall()) {
                        return false;
                    }
                } else if (face == STONE) {
                    // Stone beside the pad joins it, but only past the first
                    // column and within a 2x2.
                    if (nx < x || (nx == x && nz < z)) {
                        return false;
                    }
                    hiX = Math.max(hiX, nx);
                    loZ = Math.min(loZ, nz);
                    hiZ = Math.max(hiZ, nz);
                    if (hiX - x > 1 || hiZ - loZ > 1) {
                        return false;
                    }
                    this.groupX[size] = nx;
                    this.groupZ[size] = nz;
                    size += 1;
                } else {
                    return false;
                }
            }
        }
        // The outer corners have to be walls too.
        for (int i = 0; i < size; i += 1) {
            for (int corner = 0; corner < 4; corner += 1) {
                int nx = this.groupX[i] + CORNER_X[corner];
                int nz = this.groupZ[i] + CORNER_Z[corner];
                if (!inGroup(nx, nz, size) && !(seen(nx, y, nz) == BLOB && sameWall())) {
                    return false;
                }
            }
        }
        for (int i = 0; i < size; i += 1) {
            // No air directly above or below the pad.
            if (kind(this.groupX[i], y + 1, this.groupZ[i]) == AIR || kind(this.groupX[i], y - 1, this.groupZ[i]) == AIR) {
                return false;
            }
        }
        this.groupSize = size;
        return true;
    }

    private boolean inGroup(int x, int z, int size) {
        for (int i = 0; i < size; i++) {
            if (this.groupX[i] == x && this.groupZ[i] == z) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads a position, taking one in an unloaded chunk as a wall and marking the
     * read as a guess.
     */
    private byte seen(int x, int y, int z) {
        byte kind = kind(x, y, z);
        if (kind != MISSING) {
            return kind;
        }
        this.guessed = true;
        return BLOB;
    }

    /**
     * Whether the block just read matches the wall type of the current pad. A read
     * that found no block always matches; the first block read sets the type.
     */
    private boolean sameWall() {
        if (this.lastBlock == null) {
            return true;
        }
        if (this.wall == null) {
            this.wall = this.lastBlock;
        }
        return this.lastBlock == this.wall;
    }

    private byte kind(int x, int y, int z) {
        class_2818 chunk = this.around[((x >> 4) + 1) * 3 + (z >> 4) + 1];
        this.lastBlock = null;
        if (chunk == null) {
            return MISSING;
        }
        int sectionIndex = chunk.method_31602(y);
        if (sectionIndex < 0 || sectionIndex >= chunk.method_32890()) {
            return OTHER;
        }
        class_2680 state = chunk.method_38259(sectionIndex).method_12254(x & 15, y & 15, z & 15);
        this.lastBlock = state.method_26204();
        return kindOf(state);
    }

    /** Whether all six neighbours of the position are solid. */
    private boolean enclosed(int x, int y, int z) {
        return full(x + 1, y, z) && full(x - 1, y, z) && full(x, y, z + 1) && full(x, y, z - 1)
                && full(x, y + 1, z) && full(x, y - 1, z);
    }

    private boolean full(int x, int y, int z) {
        class_2818 chunk = this.around[((x >> 4) + 1) * 3 + (z >> 4) + 1];
        if (chunk == null) {
            return false;
        }
        int sectionIndex = chunk.method_31602(y);
        return sectionIndex >= 0 && sectionIndex < chunk.method_32890()
                && chunk.method_38259(sectionIndex).method_12254(x & 15, y & 15, z & 15).method_26216();
    }

    private static boolean hasBlocks(class_2826 section, int laneLow, int laneHigh) {
        if (!section.method_19523(state -> !state.method_26215())) {
            return false;
        }
        for (int y = laneLow; y <= laneHigh; y++) {
            for (int z = 0; z < 16; z++) {
                for (int x = 0; x < 16; x++) {
                    if (!section.method_12254(x, y, z).method_26215()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static byte kindOf(class_2680 state) {
        class_2248 block = state.method_26204();
        if (block == class_2246.field_10340) {
            return STONE;
        }
        if (isBlob(block)) {
            return BLOB;
        }
        return state.method_26215() ? AIR : OTHER;
    }

    private static boolean isBlob(class_2248 block) {
        return block == class_2246.field_10508
                || block == class_2246.field_10115
                || block == class_2246.field_10474
                || block == class_2246.field_10255;
    }

    /** The blocks a stack has to rest on and carry. */
    private static boolean carriesStone(class_2248 block) {
        return block == class_2246.field_10340 || block == class_2246.field_28888;
    }

    // Whether a block, before or after a change, can affect what the scan reads.
    private static boolean matters(class_2680 state) {
        return state != null && (kindOf(state) != OTHER || carriesStone(state.method_26204()));
    }

    /**
     * Counts the distinct chunks with ore; once PROBE_CHUNKS of them were seen
     * without fully enclosed ore, warns that the server hides ores.
     */
    private void probe(long chunk) {
        if (!this.probing || !this.probed.add(chunk) || this.probed.size() < PROBE_CHUNKS) {
            return;
        }
        this.probing = false;
        this.probed.clear();
        ChatNote.send(this, ChatNote.body().text("This server ").warn("hides").text(" ores with anti-xray, so patched shafts can't be seen"));
    }

    /** Shows one toast for the chunks newly flagged this pass. */
    private void announce(List<Find> found) {
        if (!notificationsOn() || found.isEmpty()) {
            return;
        }
        NoticeToast.addOrUpdate(
                new class_1799(advancedScanner.get() ? class_1802.field_20401 : class_1802.field_27070),
                name(),
                class_2561.method_43470("Suspect Chunk Scanned"),
                sound.get()
        );
    }

    /**
     * Waits for the seed to settle, starts or restarts the seed model, and files
     * the chunks it finished.
     */
    private void tickAdvanced(class_638 level, long deadline) {
        String seedValue = this.seed.get();
        // Every change restarts the settling wait.
        if (!seedValue.equals(this.seedText)) {
            this.seedStill = this.seedText == null ? SEED_SETTLE_TICKS : 0;
            this.seedText = seedValue;
        } else if (this.seedStill < SEED_SETTLE_TICKS) {
            this.seedStill += 1;
        }
        if (this.seedStill >= SEED_SETTLE_TICKS) {
            OptionalLong seedNumber = class_5285.method_46720(seedValue);
            if (seedNumber.isEmpty()) {
                if (this.advanced != null) {
                    // Not a seed any more: the model goes.
                    startLevel(level);
                }
                if (!this.seedAsked) {
                    this.seedAsked = true;
                    ChatNote.send(this, ChatNote.body().text("Advanced Scanner needs the world seed: ").warn("set Seed"));
                }
                return;
            }
            this.seedAsked = false;
            if (this.advanced == null || this.advanced.seed() != seedNumber.getAsLong()) {
                if (this.advanced != null) {
                    // A different seed: nothing flagged under the old one stands.
                    startLevel(level);
                }
                this.advanced = DeepSweeper.start(seedNumber.getAsLong());
            }
        }
        if (this.advanced == null) {
            return;
        }
        for (DeepSweeper.ChunkResult done : this.advanced.tick(level, deadline)) {
            Find find = done.flagged() ? new Find(done.anchors()[0], done.blocks(), done.anchors()) : null;
            Find previous = this.flagged.get(done.chunk());
            if (find == null ? previous == null : previous != null && previous.sameAs(find)) {
                continue;
            }
            refile(done.chunk(), previous, find);
            if (previous == null && find != null) {
                this.fresh.add(find);
            }
        }
        for (String notice : this.advanced.drainNotices()) {
            ChatNote.send(this, notice);
        }
    }

    private void closeAdvanced() {
        if (this.advanced != null) {
            this.advanced.close();
        }
        this.advanced = null;
    }

    /** Draws the overlay on the shown chunks and, when enabled, tracers to them. */
    @OnSignal
    public void onRender3D(Draw3D event) {
        if (class_310.method_1551().field_1687 == null) {
            return;
        }
        this.chunkOverlay.draw(this.shown, chunkColor.argb(), event.partialTick);
        if (this.tracers.get()) {
            this.chunkAreas.drawTracers(this.shown, 63.0, class_9848.method_61334(chunkColor.argb()));
        }
    }

    /** The scan band and stack height the loaded chunks were queued under. */
    @Environment(EnvType.CLIENT)
    record ScanConfig(int minY, int maxY, int stackHeight) {}
}
