package com.renvivio.client.scan.facet.view;

import com.renvivio.client.scan.facet.Facet;
import com.renvivio.client.scan.facet.FacetGroup;
import com.renvivio.client.scan.facet.core.SpeedFacet;
import com.renvivio.client.scan.option.AmountOption;
import com.renvivio.client.scan.option.ChoiceOption;
import com.renvivio.client.scan.option.FlagOption;
import com.renvivio.client.scan.option.TintOption;
import com.renvivio.client.scan.signal.OnSignal;
import com.renvivio.client.scan.signal.kind.CellChanged;
import com.renvivio.client.scan.signal.kind.Draw3D;
import com.renvivio.client.scan.signal.kind.NetApplied;
import com.renvivio.client.scan.signal.kind.Pulse;
import com.renvivio.client.scan.support.AreaSets;
import com.renvivio.client.scan.support.AreaTint;
import com.renvivio.client.scan.support.BuriedGeode;
import com.renvivio.client.scan.support.GeodeProbe;
import com.renvivio.client.scan.support.HostBlockGlow;
import com.renvivio.client.scan.support.SpeedBudget;
import com.renvivio.client.scan.support.WorldTools;

import it.unimi.dsi.fastutil.longs.Long2BooleanOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongArrayFIFOQueue;
import it.unimi.dsi.fastutil.longs.LongArrayList;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;
import it.unimi.dsi.fastutil.longs.LongSets;

import java.util.ArrayList;
import java.util.List;
import java.util.function.LongConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1923;
import net.minecraft.class_1944;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2672;
import net.minecraft.class_2676;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2818;
import net.minecraft.class_2826;
import net.minecraft.class_310;
import net.minecraft.class_3568;
import net.minecraft.class_4076;
import net.minecraft.class_4481;
import net.minecraft.class_5543;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_9848;

@Environment(EnvType.CLIENT)
public final class SusChunkFacet extends Facet {

    private static final long SCAN_BUDGET_NANOS = 2_000_000L;
    private static final int MIN_SCANNED_NEIGHBOURS = 3;
    private static final int NO_PACKET_SENSITIVITY = 1;
    private static final int VISIBLE_REFRESH_TICKS = 20;
    private static final int LIGHT_RESCAN_TICKS = 20;
    private static final int FULL_RESCAN_TICKS = 1200;
    private static final int VISIBLE_MIN_TICKS = 5;
    private static final int LIGHT_WAIT_LIMIT_TICKS = 200;
    private static final int PRUNE_TICKS = 200;
    private static final int PRUNE_MARGIN = 4;
    private static final int PACKET_MIN_Y = -16;
    private static final int PACKET_MAX_Y = 30;

    private static final String METHOD_CLASSIC = "Classic";
    private static final String METHOD_ANBS = "21+ Scan";

    private static final int GLOW_CELLS_PER_POINT = 12;
    private static final int GEODE_TOP_Y = 47;
    private static final int MIN_EXPOSED_BUDDING = 10;
    private static final int MIN_EXPOSED_LINING = 160;
    private static final int GEODE_SETTLE_TICKS = 40;
    private static final int GEODE_CELL_SHIFT = 2;
    private static final int TORCH_LIGHT = 14;

    private static final class_2350[] SIDES = class_2350.values();

    private static final int AMETHYST = 0;
    private static final int KELP = 1;
    private static final int CAVE_VINES = 2;
    private static final int VINES = 3;
    private static final int BAMBOO = 4;
    private static final int COCOA = 5;
    private static final int BEE_NEST = 6;
    private static final int GROWTH_KINDS = 7;

    private static final int GROWN = 1, UNGROWN = -1, NO_SIGN = 0;
    private static final int BAMBOO_GROWTH_LIGHT = 9;

    private static final String DONUT_BRAND = "DonutFolia";
    private static final int STYLE_VOTES = 3;

    private final ChoiceOption method = addSetting("method",
            new ChoiceOption("Method", METHOD_CLASSIC, METHOD_CLASSIC, METHOD_ANBS));

    private final AmountOption spreadRadius = addSetting("spread-radius",
            new AmountOption("Simulation Distance", 5.0F, 2.0F, 16.0F).step(1.0F));

    private final AmountOption sensitivity = addSetting("packet-sensitivity",
            new AmountOption("Sensitivity", 6.0F, 1.0F, 20.0F).step(1.0F));

    private final FlagOption kelp = growthSign("growth-kelp", "Kelp");
    private final FlagOption caveVines = growthSign("growth-cave-vines", "Cave Vines");
    private final FlagOption vines = growthSign("growth-vines", "Vines");
    private final FlagOption bamboo = growthSign("growth-bamboo", "Bamboo");
    private final FlagOption cocoa = growthSign("growth-cocoa", "Cocoa");
    private final FlagOption beeNests = growthSign("growth-bee-nests", "Bee Nests");


    private final FlagOption[] growthSigns = {null, kelp, caveVines, vines, bamboo, cocoa, beeNests};

    private final TintOption chunkColor = addSetting("chunk-color",
            new TintOption("Chunk Color", 0x60FF0404));
    private final FlagOption tracers = addSetting("tracers",
            new FlagOption("Tracers", true));

    private final FlagOption detectMined = addSetting("detect-mined-clusters",
            new FlagOption("Detect Mined Clusters", false));
    private final TintOption minedColor = addSetting("mined-color",
            new TintOption("Mined Color", 0x60A64DFF));

    private final AreaSets chunkAreas = new AreaSets();
    private final AreaTint chunkOverlay = new AreaTint();
    private final AreaSets minedAreas = new AreaSets();
    private final AreaTint minedOverlay = new AreaTint();

    private final GeodeProbe glow = new GeodeProbe();
    private final HostBlockGlow serverLight = new HostBlockGlow();
    private int darkVotes, glowVotes;

    private final Long2IntOpenHashMap[] heat = perKind();
    private final Long2IntOpenHashMap[] vetoes = perKind();
    private final Long2ObjectOpenHashMap<int[]> chunkGrown = new Long2ObjectOpenHashMap<>();
    private final Long2IntOpenHashMap chunkUngrown = new Long2IntOpenHashMap();
    private final Long2BooleanOpenHashMap chunkHasPacket = new Long2BooleanOpenHashMap();

    private final LongOpenHashSet scannedChunks = new LongOpenHashSet();
    private final LongArrayFIFOQueue queue = new LongArrayFIFOQueue();
    private final LongOpenHashSet queued = new LongOpenHashSet();

    private final LongOpenHashSet lightDirty = new LongOpenHashSet();
    private final Long2IntOpenHashMap waitingSince = new Long2IntOpenHashMap();
    private final Long2IntOpenHashMap bestLightClusters = new Long2IntOpenHashMap();
    private final Long2IntOpenHashMap bestLightBuds = new Long2IntOpenHashMap();

    private final LongOpenHashSet geodeChunks = new LongOpenHashSet();
    private Long2IntOpenHashMap visible = new Long2IntOpenHashMap();
    private boolean visibleDirty = true;
    private int visibleAge;
    private class_638 lastLevel;
    private int appliedRadius;

    private final Long2ObjectOpenHashMap<GeodeSlice> geodeSlices = new Long2ObjectOpenHashMap<>();
    private final Long2IntOpenHashMap geodeWaiting = new Long2IntOpenHashMap();
    private final Long2IntOpenHashMap geodeScanTicks = new Long2IntOpenHashMap();
    private List<GeodeCluster> geodeClusters = List.of();
    private boolean geodeClustersDirty;
    private LongOpenHashSet minedChunks = new LongOpenHashSet();
    private int minedAge;

    private int ticks;

    public SusChunkFacet() {
        super("sus-chunk-finder", "Sus Chunk Finder",
                "Finds chunks with signs of player activity from grown amethyst, kelp, vines, bamboo, cocoa and bee nests.",
                FacetGroup.BASE_RAID);
        method.onChange(this::rescan);
        sensitivity.onChange(() -> visibleDirty = true);
        for (FlagOption sign : growthSigns) {
            if (sign != null) {
                sign.visibleWhen(() -> method.is(METHOD_CLASSIC));
                sign.onChange(this::rescan);
            }
        }
        detectMined.onChange(this::restartGeodes);
        minedColor.visibleWhen(detectMined::get);
    }

    private FlagOption growthSign(String id, String name) {
        return addSetting(id, new FlagOption(name, true));
    }

    private static Long2IntOpenHashMap[] perKind() {
        Long2IntOpenHashMap[] maps = new Long2IntOpenHashMap[GROWTH_KINDS];
        for (int i = 0; i < GROWTH_KINDS; i++) maps[i] = new Long2IntOpenHashMap();
        return maps;
    }

    /** The growth kinds this facet counts when reading chunks. */
    private int countedKinds() {
        int kinds = 1 << AMETHYST;
        for (int kind = 0; kind < GROWTH_KINDS; kind++) {
            if (growthSigns[kind] != null && growthSigns[kind].get()) kinds |= 1 << kind;
        }
        return kinds;
    }

    /** A setting changed meaning (mode or growth source): recount everything. */
    private void rescan() {
        clearAll();
        queueLoadedChunks();
    }

    private void restartGeodes() {
        clearGeodes();
        if (detectMined.get()) queueLoadedChunks();
    }

    @Override
    public void onEnable() {
        clearAll();
        resetLight();
        lastLevel = class_310.method_1551().field_1687;
        queueLoadedChunks();
    }

    @Override
    public void onDisable() {
        clearAll();
        resetLight();
        lastLevel = null;
    }

    private void resetLight() {
        serverLight.clear();
        darkVotes = 0;
        glowVotes = 0;
    }

    private void clearAll() {
        for (int kind = 0; kind < GROWTH_KINDS; kind++) {
            heat[kind].clear();
            vetoes[kind].clear();
        }
        chunkGrown.clear();
        chunkUngrown.clear();
        chunkHasPacket.clear();
        scannedChunks.clear();
        queue.clear();
        queued.clear();
        lightDirty.clear();
        waitingSince.clear();
        bestLightClusters.clear();
        bestLightBuds.clear();
        geodeChunks.clear();
        visible = new Long2IntOpenHashMap();
        visibleDirty = true;
        appliedRadius = spreadRadius.getInt();
        clearGeodes();
    }

    private void clearGeodes() {
        geodeSlices.clear();
        geodeWaiting.clear();
        geodeScanTicks.clear();
        geodeClusters = List.of();
        geodeClustersDirty = false;
        minedChunks = new LongOpenHashSet();
        minedAge = 0;
    }

    private void queueLoadedChunks() {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1724 == null) return;
        int radius = client.field_1690.method_42503().method_41753() + 1;
        class_1923 center = client.field_1724.method_31476();
        for (int cx = center.field_9181 - radius; cx <= center.field_9181 + radius; cx++) {
            for (int cz = center.field_9180 - radius; cz <= center.field_9180 + radius; cz++) {
                if (WorldTools.isLoaded(client.field_1687, cx, cz)) enqueue(class_1923.method_8331(cx, cz));
            }
        }
    }

    private void enqueue(long chunk) {
        if (queued.add(chunk)) queue.enqueue(chunk);
    }

    // ---- packets & events -------------------------------------------------

    @OnSignal
    public void onPacketApplied(NetApplied event) {
        class_638 level = class_310.method_1551().field_1687;
        // Chunk and light packets feed the server light copy and mark the area for a rescan.
        if (event.packet instanceof class_2672 packet) {
            if (level != null) {
                serverLight.onChunk(level, packet.method_11523(), packet.method_11524(), packet.method_38599());
            }
            enqueue(class_1923.method_8331(packet.method_11523(), packet.method_11524()));
            markLightDirty(packet.method_11523(), packet.method_11524());
        } else if (event.packet instanceof class_2676 packet) {
            if (level != null) {
                serverLight.onLight(level, packet.method_11558(), packet.method_11554(), packet.method_38600());
            }
            markLightDirty(packet.method_11558(), packet.method_11554());
        }
    }

    /** Keeps the server light copy in step with block changes. */
    @OnSignal
    public void onBlockUpdate(CellChanged event) {
        serverLight.onBlockChanged(event.pos);
    }

    private void markLightDirty(int cx, int cz) {
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                long packed = class_1923.method_8331(cx + x, cz + z);
                if (geodeChunks.contains(packed) || !scannedChunks.contains(packed)) {
                    lightDirty.add(packed);
                }
            }
        }
    }

    @OnSignal
    public void onTick(Pulse event) {
        class_638 level = class_310.method_1551().field_1687;
        if (level != lastLevel) {
            clearAll();
            resetLight();
            lastLevel = level;
            queueLoadedChunks();
        }
        if (level == null) return;
        ticks++;

        if (spreadRadius.getInt() != appliedRadius) {
            clearAll();
            queueLoadedChunks();
        }

        if (ticks % FULL_RESCAN_TICKS == 0) {
            lightDirty.clear();
            queueLoadedChunks();
        } else if (ticks % LIGHT_RESCAN_TICKS == 0 && !lightDirty.isEmpty()) {
            for (long chunk : lightDirty) {
                if (WorldTools.isLoaded(level, class_1923.method_8325(chunk), class_1923.method_8332(chunk))) {
                    enqueue(chunk);
                }
            }
            lightDirty.clear();
        }

        boolean paced = SpeedFacet.optimizationsEnabled();
        long realStart = System.nanoTime();
        long budgetEnd = paced ? SpeedBudget.acquire(SCAN_BUDGET_NANOS) : realStart + SCAN_BUDGET_NANOS;
        while (!queue.isEmpty() && System.nanoTime() < budgetEnd) {
            long chunk = queue.dequeueLong();
            queued.remove(chunk);
            int cx = class_1923.method_8325(chunk);
            int cz = class_1923.method_8332(chunk);
            if (!WorldTools.isLoaded(level, cx, cz)) {
                waitingSince.remove(chunk);
                continue;
            }
            if (method.is(METHOD_ANBS) && !lightSettled(level, chunk)) {
                lightDirty.add(chunk);
                continue;
            }
            waitingSince.remove(chunk);
            updateChunk(chunk, level.method_8497(cx, cz), level);
            scannedChunks.add(chunk);
            visibleDirty = true;
        }
        if (paced) SpeedBudget.record(realStart);

        visibleAge++;
        if ((visibleDirty && visibleAge >= VISIBLE_MIN_TICKS) || visibleAge >= VISIBLE_REFRESH_TICKS) {
            visible = computeVisible(level);
            visibleDirty = false;
            visibleAge = 0;
        }

        if (ticks % PRUNE_TICKS == 0) pruneFar(class_310.method_1551());

        if (detectMined.get() && ++minedAge >= VISIBLE_REFRESH_TICKS) {
            minedChunks = computeMined(level);
            minedAge = 0;
        }
    }

    /**
     * Whether light around the chunk is ready: no pending light updates and the
     * 3x3 around it loaded and lit. Gives up waiting after
     * {@link #LIGHT_WAIT_LIMIT_TICKS} so the chunk is still scanned.
     */
    private boolean lightSettled(class_638 level, long chunk) {
        if (!waitingSince.containsKey(chunk)) waitingSince.put(chunk, ticks);
        if (ticks - waitingSince.get(chunk) >= LIGHT_WAIT_LIMIT_TICKS) return true;

        class_3568 lighting = level.method_22336();
        if (lighting.method_15518()) return false;
        int cx = class_1923.method_8325(chunk);
        int cz = class_1923.method_8332(chunk);
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                if (!WorldTools.isLoaded(level, cx + x, cz + z)) return false;
                if (!lighting.method_62874(class_4076.method_51687(cx + x, cz + z))) return false;
            }
        }
        return true;
    }

    private void pruneFar(class_310 client) {
        if (client.field_1724 == null) return;
        int range = client.field_1690.method_38521() + 2 * spreadRadius.getInt() + PRUNE_MARGIN;
        int px = client.field_1724.method_31477() >> 4;
        int pz = client.field_1724.method_31479() >> 4;
        LongArrayList far = new LongArrayList();
        for (long chunk : scannedChunks) {
            if (Math.max(Math.abs(class_1923.method_8325(chunk) - px),
                    Math.abs(class_1923.method_8332(chunk) - pz)) > range) {
                far.add(chunk);
            }
        }
        for (int i = 0; i < far.size(); i++) forget(far.getLong(i));
        if (!far.isEmpty()) visibleDirty = true;
        if (client.field_1687 != null) serverLight.forgetUnloaded(client.field_1687);
    }

    private void forget(long chunk) {
        int spread = spreadRadius.getInt();
        withdraw(class_1923.method_8325(chunk), class_1923.method_8332(chunk),
                spread, chunkGrown.remove(chunk), chunkUngrown.remove(chunk));
        chunkHasPacket.remove(chunk);
        scannedChunks.remove(chunk);
        bestLightClusters.remove(chunk);
        bestLightBuds.remove(chunk);
        geodeChunks.remove(chunk);
        waitingSince.remove(chunk);
        lightDirty.remove(chunk);
    }

    // ---- per chunk --------------------------------------------------------

    private void updateChunk(long chunk, class_2818 chunkAt, class_638 level) {
        int spread = spreadRadius.getInt();
        int cx = class_1923.method_8325(chunk);
        int cz = class_1923.method_8332(chunk);

        withdraw(cx, cz, spread, chunkGrown.remove(chunk), chunkUngrown.remove(chunk));

        chunkHasPacket.put(chunk, hasBlocksInRange(chunkAt, PACKET_MIN_Y, PACKET_MAX_Y));
        if (hasLining(chunkAt)) geodeChunks.add(chunk);
        else geodeChunks.remove(chunk);

        ChunkScore score = scoreChunk(chunkAt, level);

        // Keep the best light reading seen for this chunk.
        int clusters = bestLightClusters.get(chunk);
        int buds = bestLightBuds.get(chunk);
        if (score.lightClusters() > clusters
                || (score.lightClusters() == clusters && score.lightBuds() > buds)) {
            clusters = score.lightClusters();
            buds = score.lightBuds();
            bestLightClusters.put(chunk, clusters);
            bestLightBuds.put(chunk, buds);
        }
        int[] grown = score.grown();
        grown[AMETHYST] += clusters;
        int ungrown = buds > 0 ? score.ungrown() | (1 << AMETHYST) : score.ungrown();

        chunkGrown.put(chunk, grown);
        chunkUngrown.put(chunk, ungrown);
        spread(cx, cz, spread, grown, ungrown);

        if (detectMined.get()) collectGeode(chunk, chunkAt, level);
    }

    private void spread(int cx, int cz, int spread, int[] grown, int ungrown) {
        for (int kind = 0; kind < GROWTH_KINDS; kind++) {
            Long2IntOpenHashMap heatMap = heat[kind];
            Long2IntOpenHashMap vetoMap = vetoes[kind];
            int contribution = grown[kind];
            if (contribution > 0) forArea(cx, cz, spread, key -> heatMap.addTo(key, contribution));
            if ((ungrown & (1 << kind)) != 0) forArea(cx, cz, spread, key -> vetoMap.addTo(key, 1));
        }
    }

    private void withdraw(int cx, int cz, int spread, int[] grown, int ungrown) {
        for (int kind = 0; kind < GROWTH_KINDS; kind++) {
            Long2IntOpenHashMap heatMap = heat[kind];
            Long2IntOpenHashMap vetoMap = vetoes[kind];
            int contribution = grown == null ? 0 : grown[kind];
            if (contribution > 0) forArea(cx, cz, spread, key -> subtract(heatMap, key, contribution));
            if ((ungrown & (1 << kind)) != 0) forArea(cx, cz, spread, key -> subtract(vetoMap, key, 1));
        }
    }

    private static void forArea(int cx, int cz, int spread, LongConsumer apply) {
        for (int dx = -spread; dx <= spread; dx++) {
            for (int dz = -spread; dz <= spread; dz++) {
                apply.accept(class_1923.method_8331(cx + dx, cz + dz));
            }
        }
    }

    private static void subtract(Long2IntOpenHashMap map, long key, int amount) {
        int remaining = map.get(key) - amount;
        if (remaining > 0) map.put(key, remaining);
        else map.remove(key);
    }

    // ---- reading chunks ---------------------------------------------------

    private static boolean hasLining(class_2818 chunk) {
        for (class_2826 section : chunk.method_12006()) {
            if (section != null && !section.method_38292() && section.method_19523(SusChunkFacet::isLining)) {
                return true;
            }
        }
        return false;
    }

    /** Whether any non-air block sits between the given world heights. */
    private static boolean hasBlocksInRange(class_2818 chunk, int minWorldY, int maxWorldY) {
        class_2826[] sections = chunk.method_12006();
        int bottom = chunk.method_32891();
        for (int s = 0; s < sections.length; s++) {
            class_2826 section = sections[s];
            if (section == null || section.method_38292()) continue;
            int sectionMinY = (bottom + s) << 4;
            if (sectionMinY + 15 < minWorldY || sectionMinY > maxWorldY) continue;
            for (int ly = 0; ly < 16; ly++) {
                int y = sectionMinY + ly;
                if (y < minWorldY || y > maxWorldY) continue;
                for (int lx = 0; lx < 16; lx++) {
                    for (int lz = 0; lz < 16; lz++) {
                        if (!section.method_12254(lx, ly, lz).method_26215()) return true;
                    }
                }
            }
        }
        return false;
    }

    private ChunkScore scoreChunk(class_2818 chunk, class_638 level) {
        int[] grown = new int[GROWTH_KINDS];
        if (method.is(METHOD_ANBS)) {
            grown[AMETHYST] = glow.scan(level, chunk, null) / GLOW_CELLS_PER_POINT;
            return new ChunkScore(grown, 0, 0, 0);
        }

        class_2826[] sections = chunk.method_12006();
        int bottom = chunk.method_32891();
        class_1923 pos = chunk.method_12004();
        int counted = countedKinds();
        int ungrown = 0;
        class_2338.class_2339 mutable = new class_2338.class_2339();
        for (int s = 0; s < sections.length; s++) {
            class_2826 section = sections[s];
            if (section == null || section.method_38292()) continue;
            if (!section.method_19523(state -> isCounted(state, counted))) continue;
            int sectionMinY = (bottom + s) << 4;
            for (int lx = 0; lx < 16; lx++) {
                for (int ly = 0; ly < 16; ly++) {
                    for (int lz = 0; lz < 16; lz++) {
                        class_2680 state = section.method_12254(lx, ly, lz);
                        int kind = growthKind(state);
                        if (kind < 0 || (counted & (1 << kind)) == 0) continue;
                        mutable.method_10103(pos.method_8326() + lx, sectionMinY + ly, pos.method_8328() + lz);
                        int sign = readSign(level, mutable, state, kind);
                        if (sign == GROWN) grown[kind]++;
                        else if (sign == UNGROWN) ungrown |= (1 << kind);
                        // NO_SIGN neither counts nor vetoes.
                    }
                }
            }
        }

        BuriedGeode.Reading geode = BuriedGeode.read(level, chunk, serverLight, hiddenSolids());
        darkVotes += geode.darkVotes();
        glowVotes += geode.glowVotes();
        return new ChunkScore(grown, ungrown, geode.clusters(), geode.buds());
    }

    /**
     * True when solid blocks are taken as hidden from light, false when not,
     * null while the votes have not decided it yet.
     */
    private Boolean hiddenSolids() {
        if (onDonut()) return Boolean.TRUE;
        if (darkVotes >= STYLE_VOTES && darkVotes > glowVotes) return Boolean.TRUE;
        if (glowVotes >= STYLE_VOTES && glowVotes > darkVotes) return Boolean.FALSE;
        return null;
    }

    private static boolean onDonut() {
        class_634 handler = class_310.method_1551().method_1562();
        String brand = handler == null ? null : handler.method_52790();
        return brand != null && brand.contains(DONUT_BRAND);
    }

    private static boolean isCounted(class_2680 state, int counted) {
        int kind = growthKind(state);
        return kind >= 0 && (counted & (1 << kind)) != 0;
    }

    private static int growthKind(class_2680 state) {
        class_2248 block = state.method_26204();
        if (block == class_2246.field_27161 || isBud(state)) return AMETHYST;
        if (block == class_2246.field_9993) return KELP;
        if (block == class_2246.field_28675) return CAVE_VINES;
        if (block == class_2246.field_10597) return VINES;
        if (block == class_2246.field_10211) return BAMBOO;
        if (block == class_2246.field_10302) return COCOA;
        if (block == class_2246.field_20421) return BEE_NEST;
        return -1;
    }

    /** Reads the growth sign of one block: GROWN, UNGROWN or NO_SIGN. */
    private static int readSign(class_638 level, class_2338.class_2339 mutable, class_2680 state, int kind) {
        return switch (kind) {
            case AMETHYST -> {
                if (state.method_27852(class_2246.field_27161)) yield GROWN;
                if (!state.method_28498(class_2741.field_12525)) yield NO_SIGN;
                class_2680 attachedTo = level.method_8320(mutable.method_10098(
                        state.method_11654(class_2741.field_12525).method_10153()));
                yield attachedTo.method_27852(class_2246.field_27160) ? UNGROWN : GROWN;
            }
            case KELP -> state.method_11654(class_2741.field_12517) != 25
                    && level.method_8320(mutable.method_10098(class_2350.field_11036)).method_27852(class_2246.field_10382)
                    ? UNGROWN : GROWN;
            case CAVE_VINES -> state.method_11654(class_2741.field_12517) != 25
                    && level.method_8320(mutable.method_10098(class_2350.field_11033)).method_26215()
                    ? UNGROWN : GROWN;
            case VINES -> {
                class_2680 below = level.method_8320(mutable.method_10098(class_2350.field_11033));
                if (below.method_27852(class_2246.field_10597)) yield NO_SIGN;
                if (!below.method_26215()) yield GROWN;
                yield hangsFromSide(state) ? UNGROWN : GROWN;
            }
            case BAMBOO -> bambooSign(level, mutable, state);
            case COCOA -> state.method_11654(class_2741.field_12556) == 2 ? GROWN : UNGROWN;
            case BEE_NEST -> state.method_11654(class_4481.field_20420) == 5
                    ? GROWN : UNGROWN;
            default -> NO_SIGN;
        };
    }

    private static boolean hangsFromSide(class_2680 state) {
        return state.method_11654(class_2741.field_12489) || state.method_11654(class_2741.field_12487)
                || state.method_11654(class_2741.field_12540) || state.method_11654(class_2741.field_12527);
    }

    /**
     * Only the top of a stalk gives a sign: grown when mature, ungrown when a
     * stalk shorter than 16 stands with enough light above it to grow.
     */
    private static int bambooSign(class_638 level, class_2338.class_2339 mutable, class_2680 state) {
        int x = mutable.method_10263();
        int y = mutable.method_10264();
        int z = mutable.method_10260();
        class_2680 above = level.method_8320(mutable.method_10098(class_2350.field_11036));
        if (above.method_27852(class_2246.field_10211)) return NO_SIGN;
        if (state.method_11654(class_2741.field_12549) == 1) return GROWN;
        if (!above.method_26215() || level.method_22335(mutable, 0) < BAMBOO_GROWTH_LIGHT) return NO_SIGN;
        int height = 1;
        while (height < 16 && level.method_8320(mutable.method_10103(x, y - height, z)).method_27852(class_2246.field_10211)) {
            height++;
        }
        return height < 16 ? UNGROWN : NO_SIGN;
    }

    @Environment(EnvType.CLIENT)
    record ChunkScore(int[] grown, int ungrown, int lightClusters, int lightBuds) {
    }

    // ---- mined clusters ---------------------------------------------------

    private void collectGeode(long chunk, class_2818 chunkAt, class_638 level) {
        geodeScanTicks.put(chunk, ticks);
        if (geodeSlices.remove(chunk) != null) geodeClustersDirty = true;
        geodeWaiting.remove(chunk);

        int cx = class_1923.method_8325(chunk);
        int cz = class_1923.method_8332(chunk);
        // A finished chunk can complete a slice that was waiting on it.
        for (int x = -1; x <= 1; x++) {
            for (int z = -1; z <= 1; z++) {
                long neighbour = class_1923.method_8331(cx + x, cz + z);
                if ((x != 0 || z != 0)
                        && (geodeWaiting.get(neighbour) & waitBit(-x, -z)) != 0) {
                    enqueue(neighbour);
                }
            }
        }

        if (!WorldTools.isOverworld(level)) return;
        class_2826[] sections = chunkAt.method_12006();
        int bottom = chunkAt.method_32891();
        int baseX = cx << 4;
        int baseZ = cz << 4;
        LongArrayList lining = new LongArrayList();
        LongArrayList budding = new LongArrayList();
        class_2338.class_2339 mutable = new class_2338.class_2339();
        int waitMask = 0;
        for (int s = 0; s < sections.length; s++) {
            int sectionMinY = (bottom + s) << 4;
            if (sectionMinY > GEODE_TOP_Y) break;
            class_2826 section = sections[s];
            if (section == null || section.method_38292() || !section.method_19523(SusChunkFacet::isLining)) continue;
            for (int ly = 0; ly < 16; ly++) {
                for (int lz = 0; lz < 16; lz++) {
                    for (int lx = 0; lx < 16; lx++) {
                        class_2680 state = section.method_12254(lx, ly, lz);
                        if (!isLining(state)) continue;
                        int x = baseX + lx;
                        int y = sectionMinY + ly;
                        int z = baseZ + lz;
                        boolean seated = false;
                        int blockWait = 0;
                        for (class_2350 dir : SIDES) {
                            int nx = x + dir.method_10148();
                            int ny = y + dir.method_10164();
                            int nz = z + dir.method_10165();
                            if (level.method_31601(ny)) continue;
                            int ncx = nx >> 4;
                            int ncz = nz >> 4;
                            boolean sameChunk = ncx == cx && ncz == cz;
                            // An unloaded neighbour is noted so this chunk is rescanned once it loads.
                            if (!sameChunk && !WorldTools.isLoaded(level, ncx, ncz)) {
                                blockWait |= waitBit(ncx - cx, ncz - cz);
                                continue;
                            }
                            mutable.method_10103(nx, ny, nz);
                            if (isOpen(sameChunk ? chunkAt.method_8320(mutable) : level.method_8320(mutable))) {
                                seated = true;
                                break;
                            }
                        }
                        if (!seated) {
                            waitMask |= blockWait;
                            continue;
                        }
                        long packed = class_2338.method_10064(x, y, z);
                        lining.add(packed);
                        if (state.method_27852(class_2246.field_27160)) budding.add(packed);
                    }
                }
            }
        }
        if (waitMask != 0) geodeWaiting.put(chunk, waitMask);
        if (!lining.isEmpty()) {
            geodeSlices.put(chunk, new GeodeSlice(lining.toLongArray(), budding.toLongArray()));
            geodeClustersDirty = true;
        }
    }

    private static int waitBit(int dx, int dz) {
        return 1 << ((dx + 1) * 3 + (dz + 1));
    }

    private LongOpenHashSet computeMined(class_638 level) {
        if (geodeSlices.keySet().removeIf(chunk -> !WorldTools.isLoaded(
                level, class_1923.method_8325(chunk), class_1923.method_8332(chunk)))) {
            geodeClustersDirty = true;
        }
        geodeWaiting.keySet().removeIf(chunk -> !WorldTools.isLoaded(
                level, class_1923.method_8325(chunk), class_1923.method_8332(chunk)));
        geodeScanTicks.keySet().removeIf(chunk -> !WorldTools.isLoaded(
                level, class_1923.method_8325(chunk), class_1923.method_8332(chunk)));
        if (geodeClustersDirty) {
            geodeClusters = clusterGeodes();
            geodeClustersDirty = false;
        }

        LongOpenHashSet result = new LongOpenHashSet();
        for (GeodeCluster cluster : geodeClusters) {
            boolean enough = cluster.budding() > 0
                    ? cluster.budding() >= MIN_EXPOSED_BUDDING
                    : cluster.lining().length >= MIN_EXPOSED_LINING;
            if (!enough || !settled(level, cluster) || !unlit(level, cluster.lining())) continue;
            result.add(cluster.chunk());
        }
        return result;
    }

    private List<GeodeCluster> clusterGeodes() {
        Long2ObjectOpenHashMap<LongArrayList> cells = new Long2ObjectOpenHashMap<>();
        LongOpenHashSet totalBudding = new LongOpenHashSet();
        for (GeodeSlice slice : geodeSlices.values()) {
            for (long pos : slice.lining()) {
                long key = class_2338.method_10064(
                        class_2338.method_10061(pos) >> GEODE_CELL_SHIFT,
                        class_2338.method_10071(pos) >> GEODE_CELL_SHIFT,
                        class_2338.method_10083(pos) >> GEODE_CELL_SHIFT);
                LongArrayList cell = cells.get(key);
                if (cell == null) cells.put(key, cell = new LongArrayList());
                cell.add(pos);
            }
            for (long pos : slice.budding()) totalBudding.add(pos);
        }

        List<GeodeCluster> clusters = new ArrayList<>();
        LongOpenHashSet visited = new LongOpenHashSet();
        LongArrayFIFOQueue frontier = new LongArrayFIFOQueue();
        for (long start : cells.keySet()) {
            if (!visited.add(start)) continue;
            LongArrayList members = new LongArrayList();
            frontier.enqueue(start);
            while (!frontier.isEmpty()) {
                long cell = frontier.dequeueLong();
                members.addAll(cells.get(cell));
                int cx = class_2338.method_10061(cell);
                int cy = class_2338.method_10071(cell);
                int cz = class_2338.method_10083(cell);
                for (int dx = -1; dx <= 1; dx++) {
                    for (int dy = -1; dy <= 1; dy++) {
                        for (int dz = -1; dz <= 1; dz++) {
                            long neighbour = class_2338.method_10064(cx + dx, cy + dy, cz + dz);
                            if (cells.containsKey(neighbour) && visited.add(neighbour)) {
                                frontier.enqueue(neighbour);
                            }
                        }
                    }
                }
            }
            clusters.add(toCluster(members.toLongArray(), totalBudding));
        }
        return clusters;
    }

    private static GeodeCluster toCluster(long[] lining, LongOpenHashSet totalBudding) {
        int budding = 0;
        int minX = Integer.MAX_VALUE, minZ = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE, maxZ = Integer.MIN_VALUE;
        long sumX = 0, sumZ = 0;
        for (long pos : lining) {
            if (totalBudding.contains(pos)) budding++;
            int x = class_2338.method_10061(pos);
            int z = class_2338.method_10083(pos);
            minX = Math.min(minX, x);
            minZ = Math.min(minZ, z);
            maxX = Math.max(maxX, x);
            maxZ = Math.max(maxZ, z);
            sumX += x;
            sumZ += z;
        }
        int centerX = (int) Math.floorDiv(sumX, (long) lining.length);
        int centerZ = (int) Math.floorDiv(sumZ, (long) lining.length);
        return new GeodeCluster(lining, budding, minX, minZ, maxX, maxZ,
                class_1923.method_8331(centerX >> 4, centerZ >> 4));
    }

    /** Whether every chunk around the cluster was scanned at least {@link #GEODE_SETTLE_TICKS} ago. */
    private boolean settled(class_638 level, GeodeCluster cluster) {
        for (int cx = (cluster.minX() - 1) >> 4; cx <= (cluster.maxX() + 1) >> 4; cx++) {
            for (int cz = (cluster.minZ() - 1) >> 4; cz <= (cluster.maxZ() + 1) >> 4; cz++) {
                long chunk = class_1923.method_8331(cx, cz);
                if (!WorldTools.isLoaded(level, cx, cz) || !geodeScanTicks.containsKey(chunk)) return false;
                if (ticks - geodeScanTicks.get(chunk) < GEODE_SETTLE_TICKS) return false;
            }
        }
        return true;
    }

    private static boolean unlit(class_638 level, long[] lining) {
        class_2338.class_2339 mutable = new class_2338.class_2339();
        Long2IntOpenHashMap sources = new Long2IntOpenHashMap();
        for (long packed : lining) {
            int x = class_2338.method_10061(packed);
            int y = class_2338.method_10071(packed);
            int z = class_2338.method_10083(packed);
            for (class_2350 dir : SIDES) {
                mutable.method_10103(x + dir.method_10148(), y + dir.method_10164(), z + dir.method_10165());
                // Amethyst growth next to the lining, or block light from anything
                // but a torch-level source, rules the cluster out.
                if (isAmethystGrowth(level.method_8320(mutable))) return false;
                int faceLight = level.method_8314(class_1944.field_9282, mutable);
                if (faceLight > 0 && sourceLight(level, mutable, faceLight, sources) != TORCH_LIGHT) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Climbs towards brighter neighbours to find the level of the light's
     * source. Every cell on the way is memoized with the result.
     */
    private static int sourceLight(class_638 level, class_2338 start, int faceLight, Long2IntOpenHashMap sources) {
        LongArrayList trace = new LongArrayList();
        class_2338.class_2339 mutable = start.method_25503();
        class_2338.class_2339 step = new class_2338.class_2339();
        int result = faceLight;
        while (true) {
            long cell = mutable.method_10063();
            if (sources.containsKey(cell)) {
                result = sources.get(cell);
                break;
            }
            trace.add(cell);
            class_2350 best = null;
            int bestLight = faceLight;
            for (class_2350 dir : SIDES) {
                int neighbour = level.method_8314(class_1944.field_9282, step.method_25505(mutable, dir));
                if (neighbour > bestLight) {
                    bestLight = neighbour;
                    best = dir;
                }
            }
            if (best == null) {
                result = faceLight;
                break;
            }
            mutable.method_10098(best);
            faceLight = bestLight;
        }
        for (int i = 0; i < trace.size(); i++) sources.put(trace.getLong(i), result);
        return result;
    }

    /** Geode lining blocks. */
    private static boolean isLining(class_2680 state) {
        return state.method_27852(class_2246.field_27159) || state.method_27852(class_2246.field_27160);
    }

    /** Whether the neighbouring block leaves the lining face exposed. */
    private static boolean isOpen(class_2680 state) {
        return class_5543.method_31626(state) || isAmethystGrowth(state);
    }

    private static boolean isBud(class_2680 state) {
        class_2248 block = state.method_26204();
        return block == class_2246.field_27164
                || block == class_2246.field_27163
                || block == class_2246.field_27162;
    }

    private static boolean isAmethystGrowth(class_2680 state) {
        return state.method_27852(class_2246.field_27161) || isBud(state);
    }

    // ---- visible set ------------------------------------------------------

    private Long2IntOpenHashMap computeVisible(class_638 level) {
        Long2IntOpenHashMap combined = new Long2IntOpenHashMap();
        for (int kind = 0; kind < GROWTH_KINDS; kind++) {
            Long2IntOpenHashMap vetoMap = vetoes[kind];
            for (var entry : heat[kind].long2IntEntrySet()) {
                if (!vetoMap.containsKey(entry.getLongKey())) {
                    combined.addTo(entry.getLongKey(), entry.getIntValue());
                }
            }
        }

        Long2IntOpenHashMap confirmed = new Long2IntOpenHashMap();
        for (var entry : combined.long2IntEntrySet()) {
            long chunk = entry.getLongKey();
            int cx = class_1923.method_8325(chunk);
            int cz = class_1923.method_8332(chunk);
            if (WorldTools.isLoaded(level, cx, cz)
                    && scannedNeighbours(cx, cz) >= MIN_SCANNED_NEIGHBOURS) {
                confirmed.put(chunk, entry.getIntValue());
            }
        }

        // A chunk passes on its score, or, with no blocks in the packet band,
        // on any unvetoed amethyst heat.
        int minimum = sensitivity.getInt();
        int spread = appliedRadius;
        Long2IntOpenHashMap result = new Long2IntOpenHashMap();
        for (var entry : confirmed.long2IntEntrySet()) {
            long chunk = entry.getLongKey();
            int score = entry.getIntValue();
            boolean strong = score >= minimum
                    || (!chunkHasPacket.getOrDefault(chunk, true) && amethystHeat(chunk) >= NO_PACKET_SENSITIVITY);
            if (strong && isPeak(confirmed, chunk, score, spread)) {
                result.put(chunk, score);
            }
        }
        return result;
    }

    private int amethystHeat(long chunk) {
        return vetoes[AMETHYST].containsKey(chunk) ? 0 : heat[AMETHYST].get(chunk);
    }

    /** Whether no other chunk within the spread scores higher. */
    private static boolean isPeak(Long2IntOpenHashMap map, long chunk, int score, int spread) {
        int cx = class_1923.method_8325(chunk);
        int cz = class_1923.method_8332(chunk);
        for (int dx = -spread; dx <= spread; dx++) {
            for (int dz = -spread; dz <= spread; dz++) {
                if (dx == 0 && dz == 0) continue;
                if (map.get(class_1923.method_8331(cx + dx, cz + dz)) > score) return false;
            }
        }
        return true;
    }

    private int scannedNeighbours(int cx, int cz) {
        int count = 0;
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -1; dz <= 1; dz++) {
                if ((dx != 0 || dz != 0) && scannedChunks.contains(class_1923.method_8331(cx + dx, cz + dz))) {
                    count++;
                }
            }
        }
        return count;
    }

    // ---- public API & rendering ------------------------------------------

    public LongSet flaggedChunks() {
        return LongSets.unmodifiable(visible.keySet());
    }

    @OnSignal
    public void onRender3D(Draw3D event) {
        if (class_310.method_1551().field_1687 == null) return;
        chunkOverlay.draw(visible.keySet(), chunkColor.argb(), event.partialTick);
        if (tracers.get()) chunkAreas.drawTracers(visible.keySet(), 63.0, class_9848.method_61334(chunkColor.argb()));
        minedOverlay.draw(minedChunks, minedColor.argb(), event.partialTick);
        if (tracers.get()) minedAreas.drawTracers(minedChunks, 63.0, class_9848.method_61334(minedColor.argb()));
    }

    @Environment(EnvType.CLIENT)
    record GeodeSlice(long[] lining, long[] budding) {
    }

    @Environment(EnvType.CLIENT)
    record GeodeCluster(long[] lining, int budding,
                        int minX, int minZ, int maxX, int maxZ, long chunk) {
    }
}
