package com.renvivio.client.scan.support;

import com.renvivio.client.scan.facet.core.SpeedFacet;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2487;
import net.minecraft.class_2591;
import net.minecraft.class_2596;
import net.minecraft.class_2622;
import net.minecraft.class_2623;
import net.minecraft.class_2626;
import net.minecraft.class_2672;
import net.minecraft.class_2673;
import net.minecraft.class_2678;
import net.minecraft.class_2680;
import net.minecraft.class_2724;
import net.minecraft.class_2767;
import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_6603;
import net.minecraft.class_6880;
import net.minecraft.class_7923;

/**
 * Collects block-entity positions from incoming packets.
 *
 * <p>Positions come either from real block-entity data (chunk payloads and standalone
 * block-entity packets) or from hints: block events, world events and sounds that imply
 * a particular block at or near a position. Each entry records its {@link Source}, and
 * {@link #containsReal} distinguishes real data from hints.
 */
@Environment(EnvType.CLIENT)
public final class TileLeakWatch {

    /**
     * How a position was learned.
     *
     * <ul>
     *   <li><b>CHUNK</b> - the block-entity list of a chunk data packet.</li>
     *   <li><b>DATA</b> - a standalone block-entity data packet.</li>
     *   <li><b>EVENT</b> - a block event or world event at the position.</li>
     *   <li><b>SOUND</b> - a block sound whose coordinates point at the position.</li>
     *   <li><b>LIGHT</b> - light-derived hints.</li>
     * </ul>
     */
    @Environment(EnvType.CLIENT)
    public enum Source { CHUNK, DATA, EVENT, SOUND, LIGHT }

    /**
     * A known position. Entries from CHUNK or DATA are real and may carry the block-entity
     * tag; hints never carry one.
     */
    @Environment(EnvType.CLIENT)
    public record Entry(class_2248 block, class_2487 tag, Source source) {

        public boolean real() {
            return source == Source.CHUNK || source == Source.DATA;
        }
    }

    /** How far a sound coordinate may lie from a block edge or center to still count. */
    private static final double ON_EDGE = 0.07;

    /** Known positions; written from packet handling and read from elsewhere. */
    private static final Map<class_2338, Entry> FOUND = new ConcurrentHashMap<>();

    /** Newly added positions, queued only while recording is enabled. */
    private static final ConcurrentLinkedQueue<class_2338> ADDED = new ConcurrentLinkedQueue<>();

    /** Bumped on every {@link #clear} and whenever a hint is dropped. */
    private static final AtomicInteger GENERATION = new AtomicInteger();

    /** Number of entries added per {@link Source} since the last clear. */
    private static final AtomicIntegerArray COUNTS = new AtomicIntegerArray(Source.values().length);

    /** Whether additions are queued for {@link #pollAdded}. */
    private static volatile boolean recordAdditions;

    private TileLeakWatch() {
    }

    public static Map<class_2338, Entry> view() {
        return FOUND;
    }

    /** Whether any entry, real or hint, exists at the position. */
    public static boolean contains(class_2338 pos) {
        return FOUND.containsKey(pos);
    }

    /** Whether a real entry exists at the position. */
    public static boolean containsReal(class_2338 pos) {
        Entry entry = FOUND.get(pos);
        return entry != null && entry.real();
    }

    public static int count(Source source) {
        return COUNTS.get(source.ordinal());
    }

    /** Forgets all entries, resets the counts and bumps the generation. */
    public static void clear() {
        FOUND.clear();
        ADDED.clear();
        for (int i = 0; i < COUNTS.length(); i++) COUNTS.set(i, 0);
        GENERATION.incrementAndGet();
    }

    public static int generation() {
        return GENERATION.get();
    }

    /** Turns queueing of additions on or off; turning it off drops the queue. */
    public static void recordAdditions(boolean armed) {
        TileLeakWatch.recordAdditions = armed;
        if (!armed) ADDED.clear();
    }

    /** The next queued addition, or null. */
    public static class_2338 pollAdded() {
        return ADDED.poll();
    }

    /** Reads one incoming packet; unrelated packets are ignored. */
    public static void ingest(class_2596<?> packet) {
        if (packet instanceof class_2672 chunkData) {
            class_6603 data = chunkData.method_38598();
            try {
                data.method_38587(chunkData.method_11523(), chunkData.method_11524()).accept(
                        (class_6603.class_6605) (pos, type, tag) -> {
                            if (type != null) put(pos, type, tag, Source.CHUNK);
                        });
            } catch (Throwable ignored) {
                // unreadable chunk data is skipped
            }
        } else if (packet instanceof class_2622 beData) {
            put(beData.method_11293(), beData.method_11291(), beData.method_11290(), Source.DATA);
        } else if (packet instanceof class_2623 beEvent) {
            if (beEvent.method_11295() instanceof class_2343) {
                hint(beEvent.method_11298(), beEvent.method_11295(), Source.EVENT);
            }
        } else if (packet instanceof class_2673 worldEvent) {
            class_2248 block = eventBlock(worldEvent.method_11532());
            if (block != null && !worldEvent.method_11533()) {
                hint(worldEvent.method_11531(), block, Source.EVENT);
            }
        } else if (packet instanceof class_2767 sound) {
            class_2248 tile = soundBlock(sound.method_11894());
            if (tile != null) {
                hintAt(sound.method_11890(), sound.method_11889(), sound.method_11893(), tile);
            }
        } else if (packet instanceof class_2626 blockUpdate) {
            // A block update can disprove a hint at its position.
            dropRevealedHint(blockUpdate.method_11309(), blockUpdate.method_11308());
        } else if (packet instanceof class_2678 || packet instanceof class_2724) {
            // joining a world or respawning starts over
            clear();
        }
    }

    /**
     * Adds a hint. An existing entry is only replaced when it is a hint with an unknown
     * (air) block and the new hint names a block.
     */
    public static void hint(class_2338 pos, class_2248 type, Source source) {
        pos = pos.method_10062();
        Entry entry = FOUND.get(pos);
        if (entry == null
                || (!entry.real()
                        && entry.block() == class_2246.field_10124
                        && type != class_2246.field_10124)) {
            FOUND.put(pos, new Entry(type, null, source));
            COUNTS.incrementAndGet(source.ordinal());
            if (recordAdditions) ADDED.add(pos);
        }
    }

    /**
     * Adds real block-entity data. A real entry already present keeps its block and source
     * and only takes a new non-empty tag; anything else is replaced.
     */
    private static void put(class_2338 pos, class_2591<?> type, class_2487 tag, Source source) {
        // with optimizations on, positions already known from real data are skipped
        if (SpeedFacet.optimizationsEnabled() && containsReal(pos)) return;
        pos = pos.method_10062();
        tag = tag == null || tag.method_33133() ? null : tag;
        Entry entry = FOUND.get(pos);
        if (entry == null || !entry.real()) {
            FOUND.put(pos, new Entry(blockFromType(type), tag, source));
            COUNTS.incrementAndGet(source.ordinal());
            if (recordAdditions) ADDED.add(pos);
        } else if (tag != null && !tag.equals(entry.tag())) {
            FOUND.replace(pos, entry, new Entry(entry.block(), tag, entry.source()));
        }
    }

    /**
     * Drops a hint when a block update shows a non-air block at its position that is
     * neither stone, deepslate nor a block-entity block.
     */
    private static void dropRevealedHint(class_2338 pos, class_2680 state) {
        Entry entry = FOUND.get(pos);
        if (entry != null && !entry.real() && !state.method_26215()
                && !state.method_27852(class_2246.field_10340)
                && !state.method_27852(class_2246.field_28888)
                && !(state.method_26204() instanceof class_2343)
                && FOUND.remove(pos, entry)) {
            GENERATION.incrementAndGet();
        }
    }

    /**
     * Hints the block a sound came from. The sound's height must sit at a block's vertical
     * center, and each horizontal coordinate either at a block's center or just past its
     * lower edge; a coordinate on the edge also hints the neighbour on that side. A sound
     * on both lower edges at once is ignored.
     */
    private static void hintAt(double x, double y, double z, class_2248 tile) {
        int baseX = (int) Math.floor(x);
        int baseY = (int) Math.floor(y);
        int baseZ = (int) Math.floor(z);
        double fx = x - baseX;
        double fy = y - baseY;
        double fz = z - baseZ;
        if (Math.abs(fy - 0.5) > ON_EDGE) return;

        boolean nearLow = fx < ON_EDGE;
        boolean nearLowZ = fz < ON_EDGE;
        if ((nearLow || !(Math.abs(fx - 0.5) > ON_EDGE))
                && (nearLowZ || !(Math.abs(fz - 0.5) > ON_EDGE))) {
            if (!nearLow || !nearLowZ) {
                hint(new class_2338(baseX, baseY, baseZ), tile, Source.SOUND);
                // an edge may belong to the neighbour: hint both candidates
                if (nearLow) hint(new class_2338(baseX - 1, baseY, baseZ), tile, Source.SOUND);
                if (nearLowZ) hint(new class_2338(baseX, baseY, baseZ - 1), tile, Source.SOUND);
            }
        }
    }

    /** The block implied by a world event id, or null. */
    private static class_2248 eventBlock(int event) {
        return switch (event) {
            case 1000, 1001, 1002, 2000 -> class_2246.field_10200;
            case 1035 -> class_2246.field_10333;
            case 1049, 1050, 2010 -> class_2246.field_46797;
            default -> null;
        };
    }

    /**
     * The block implied by a {@code minecraft:block.<name>.*} sound, or null for other
     * sounds.
     */
    private static class_2248 soundBlock(class_6880<class_3414> sound) {
        class_2960 id = sound.comp_349().comp_3319();
        if (!id.method_12836().equals("minecraft")) return null;
        String path = id.method_12832();
        if (!path.startsWith("block.")) return null;
        String subject = path.substring("block.".length());
        int end = subject.indexOf('.');
        if (end < 0) return null;

        return switch (subject.substring(0, end)) {
            case "chest" -> class_2246.field_10034;
            case "ender_chest" -> class_2246.field_10443;
            case "barrel" -> class_2246.field_16328;
            case "shulker_box" -> class_2246.field_10603;
            case "beacon" -> class_2246.field_10327;
            case "vault" -> class_2246.field_48851;
            case "trial_spawner" -> class_2246.field_47336;
            case "chiseled_bookshelf" -> class_2246.field_40276;
            case "copper_chest" -> class_7923.field_41175.method_63535(
                    class_2960.method_60656("copper_chest"));
            default -> null;
        };
    }

    /**
     * A representative block for a block-entity type. Types whose id differs from any block
     * id are mapped explicitly; others are looked up in the block registry by the same id,
     * falling back to air.
     */
    public static class_2248 blockFromType(class_2591<?> type) {
        class_2960 id = class_7923.field_41181.method_10221(type);
        if (id == null) return class_2246.field_10124;
        class_2248 block = switch (id.method_12832()) {
            case "piston" -> class_2246.field_10008;
            case "mob_spawner" -> class_2246.field_10260;
            case "sign" -> class_2246.field_10121;
            case "hanging_sign" -> class_2246.field_40262;
            case "skull" -> class_2246.field_10481;
            case "banner" -> class_2246.field_10154;
            case "bed" -> class_2246.field_10069;
            case "brushable_block" -> class_2246.field_42728;
            default -> null;
        };
        if (block != null) return block;
        return class_7923.field_41175.method_10223(id).map(class_6880::comp_349).orElse(class_2246.field_10124);
    }
}
