package com.renvivio.client.scan.support.lightgate;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1132;
import net.minecraft.class_1923;
import net.minecraft.class_2596;
import net.minecraft.class_2672;
import net.minecraft.class_2676;
import net.minecraft.class_310;
import net.minecraft.class_5218;
import net.minecraft.class_638;
import net.minecraft.class_642;
import net.minecraft.class_6606;
import net.minecraft.class_746;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Tracks every light packet applied this session and flags chunks whose light data carries a base signal.
 * Chunks received while the player is below Y=0 are held separately. Per-level state is reset whenever the
 * active level changes.
 */
@Environment(EnvType.CLIENT)
public final class LightGateTracker {

    private static final Logger LOGGER = LoggerFactory.getLogger("21KID");

    private static final Long2ObjectOpenHashMap<AreaGlowFrame> SNAPSHOTS = new Long2ObjectOpenHashMap<>();
    /** Chunks that have been reported as spotted; cleared when the level changes. */
    private static final LongOpenHashSet ALERTED = new LongOpenHashSet();
    /** Chunks with a base signal that still lack confirming evidence. */
    private static final LongOpenHashSet SUSPECT = new LongOpenHashSet();

    /** Evidence bits returned by the suspicion check. */
    static final int SUSPECT_TURNED_DARK = 1;
    static final int SUSPECT_AIRLESS = 1 << 1;

    /** Per chunk a bitmask of sections reported by the sorter's not-dark check; kept per place and dimension. Capped in size. */
    private static final Long2IntOpenHashMap SENT_NOT_DARK = new Long2IntOpenHashMap();
    private static final int MAX_REMEMBERED_CHUNKS = 250_000;
    private static String sentPlace;

    private static final Long2ObjectOpenHashMap<AreaGlowFrame> HELD = new Long2ObjectOpenHashMap<>();

    private static final AreaEntryGuard ENTRY_GUARD = new AreaEntryGuard();
    private static final GuardedAreaStore PROTECTED_CHUNKS = GuardedAreaStore.get();

    private static class_638 lastLevel;
    private static SpottedListener spottedListener;
    // Bumped whenever chunk visibility may have changed; never reset, so a change is always detectable.
    private static long visibilityRevision;

    private LightGateTracker() {}

    /** Per tick: keeps tracker state in sync with the level and updates the entry guard. */
    public static void onTick() {
        class_310 client = class_310.method_1551();
        syncLevel(client);

        class_746 player = client.field_1724;
        if (lastLevel != null && player != null) {
            ENTRY_GUARD.update(player.method_31476().method_8324(), LightGateTracker::isLoaded, LightGateTracker::isFlaggedOrHeld, PROTECTED_CHUNKS);
        }
        PROTECTED_CHUNKS.tickAutosave();
    }

    /** Called after a chunk or light packet has been applied on the client. */
    public static void onPacketApplied(class_2596<?> packet) {
        int chunkX, chunkZ;
        class_6606 data;
        if (packet instanceof class_2672 chunkPacket) {
            chunkX = chunkPacket.method_11523();
            chunkZ = chunkPacket.method_11524();
            data = chunkPacket.method_38599();
        } else if (packet instanceof class_2676 lightPacket) {
            chunkX = lightPacket.method_11558();
            chunkZ = lightPacket.method_11554();
            data = lightPacket.method_38600();
        } else {
            return;
        }

        class_310 client = class_310.method_1551();
        class_638 world = client.field_1687;
        syncLevel(client);
        if (world == null || data == null) {
            return;
        }

        // Below Y=0 the packet goes to the held set instead of the flag tracker.
        if (client.field_1724 != null && client.field_1724.method_23318() < 0) {
            hold(chunkX, chunkZ, data, world.method_32890(), world.method_32891());
        } else {
            ingest(chunkX, chunkZ, data, world.method_32890(), world.method_32891());
        }
        rememberNotDark(chunkX, chunkZ, data, world.method_32890(), world.method_32891());
        visibilityRevision++;
    }

    private static void rememberNotDark(int chunkX, int chunkZ, class_6606 data, int sections, int minSectionY) {
        int mask = GlowDataSorter.sentNotDark(data, sections, minSectionY);
        if (mask != 0) {
            // Clear rather than evict once the cap is reached.
            if (SENT_NOT_DARK.size() >= MAX_REMEMBERED_CHUNKS) {
                SENT_NOT_DARK.clear();
            }
            long key = class_1923.method_8331(chunkX, chunkZ);
            SENT_NOT_DARK.put(key, SENT_NOT_DARK.get(key) | mask);
        }
    }

    /** Drops all per-level tracker state when the active level changes. */
    private static void syncLevel(class_310 client) {
        class_638 world = client.field_1687;
        if (world != lastLevel) {
            visibilityRevision++;
            SNAPSHOTS.clear();
            ALERTED.clear();
            SUSPECT.clear();
            HELD.clear();
            ENTRY_GUARD.reset();
            lastLevel = world;
            PROTECTED_CHUNKS.flush();
            if (world == null) {
                PROTECTED_CHUNKS.select(null, null);
            } else {
                String worldKey = worldKey(client);
                String dimension = world.method_27983().method_29177().toString();
                // The not-dark memory is per place and dimension, since coordinates repeat across them.
                String place = worldKey + "\n" + dimension;
                if (!place.equals(sentPlace)) {
                    SENT_NOT_DARK.clear();
                    sentPlace = place;
                }
                PROTECTED_CHUNKS.select(worldKey, dimension);
            }
        }
    }

    private static String worldKey(class_310 client) {
        class_1132 server = client.method_1576();
        if (server != null) {
            Path dir = server.method_27050(class_5218.field_24188).normalize().getFileName();
            return GuardedAreaStore.singleplayerKey(dir == null ? "world" : dir.toString());
        }
        class_642 serverData = client.method_1558();
        return GuardedAreaStore.serverKey(serverData == null ? null : serverData.field_3761);
    }

    /** Feeds one applied light packet into the flag tracker and notifies the listener for newly spotted chunks. */
    private static void ingest(int chunkX, int chunkZ, class_6606 data, int sections, int minSectionY) {
        long key = class_1923.method_8331(chunkX, chunkZ);

        if (HELD.containsKey(key)) {
            hold(chunkX, chunkZ, data, sections, minSectionY);
        }

        AreaGlowFrame frame = SNAPSHOTS.get(key);
        boolean wasFlagged = frame != null && isFlagged(key, frame);
        if (frame == null || frame.sectionCount != sections || frame.bottomSectionY != minSectionY) {
            frame = new AreaGlowFrame(sections, minSectionY);
            SNAPSHOTS.put(key, frame);
        }

        try {
            GlowDataSorter.apply(data, frame);
        } catch (Throwable e) {
            LOGGER.error("Player Bypass light ingest failed for chunk {}, {}", chunkX, chunkZ, e);
            return;
        }

        boolean flagged = frame.hasBaseSignal();

        // A protected area keeps the chunk out of the tracker.
        if (flagged && !PROTECTED_CHUNKS.flagAllowed(key, wasFlagged)) {
            SNAPSHOTS.remove(key);
            return;
        }

        int evidence = flagged ? suspicion(key, chunkX, chunkZ, frame) : 0;
        if (flagged && evidence != 0) {
            SUSPECT.add(key);
        } else if (flagged) {
            SUSPECT.remove(key);
            if (spottedListener != null && ALERTED.add(key)) {
                spottedListener.onChunkSpotted(chunkX, chunkZ);
            }
        } else if (!ALERTED.contains(key)) {
            // Already alerted chunks keep their snapshot.
            SNAPSHOTS.remove(key);
            SUSPECT.remove(key);
        }
    }

    /**
     * Collects evidence bits for the candidate sections whose sky light is zeroed: a remembered not-dark bit
     * counts as {@link #SUSPECT_TURNED_DARK}, otherwise the section must be airless around, giving
     * {@link #SUSPECT_AIRLESS}. Returns 0 as soon as a section matches neither.
     */
    private static int suspicion(long key, int chunkX, int chunkZ, AreaGlowFrame frame) {
        int confirmed = SENT_NOT_DARK.get(key);
        int evidence = 0;
        for (int section = 1; section < frame.sectionCount + 1; section++) {
            if (!AreaGlowFrame.candidate(section, frame.bottomSectionY) || frame.sky[section] != GlowSliceState.ZEROED_PRESENT) {
                continue;
            }

            // A remembered bit for the section skips the level check.
            if (section < 32 && (confirmed >>> section & 1) != 0) {
                evidence |= SUSPECT_TURNED_DARK;
                continue;
            }

            if (lastLevel == null || !DimSliceCheck.airlessAround(lastLevel, chunkX, frame.bottomSectionY + section - 1, chunkZ)) {
                return 0;
            }
            evidence |= SUSPECT_AIRLESS;
        }
        return evidence;
    }

    /** Applies the packet to the held frame for this chunk, keeping it only while it has a base signal and is allowed. */
    private static void hold(int chunkX, int chunkZ, class_6606 data, int sections, int minSectionY) {
        long key = class_1923.method_8331(chunkX, chunkZ);
        AreaGlowFrame frame = HELD.get(key);
        if (frame == null || frame.sectionCount != sections || frame.bottomSectionY != minSectionY) {
            frame = new AreaGlowFrame(sections, minSectionY);
        }

        try {
            GlowDataSorter.apply(data, frame);
        } catch (Throwable e) {
            LOGGER.error("Player Bypass light hold failed for chunk {}, {}", chunkX, chunkZ, e);
            return;
        }

        if (frame.hasBaseSignal() && PROTECTED_CHUNKS.flagAllowed(key, false)) {
            HELD.put(key, frame);
        } else {
            HELD.remove(key);
        }
    }

    public static void setSpottedListener(SpottedListener spottedListener) {
        LightGateTracker.spottedListener = spottedListener;
    }

    public static Long2ObjectMap<AreaGlowFrame> snapshots() {
        return SNAPSHOTS;
    }

    public static long visibilityRevision() {
        return visibilityRevision;
    }

    /** Whether the chunk has a base signal but is not yet confirmed. */
    public static boolean isSuspect(long key) {
        return SUSPECT.contains(key);
    }

    /** Whether the chunk was already alerted or its frame carries a base signal. */
    public static boolean isFlagged(long key, AreaGlowFrame frame) {
        return ALERTED.contains(key) || frame.hasBaseSignal();
    }

    public static boolean isFlagged(long key) {
        AreaGlowFrame frame = SNAPSHOTS.get(key);
        return frame != null && isFlagged(key, frame);
    }

    private static boolean isFlaggedOrHeld(long key) {
        return isFlagged(key) || HELD.containsKey(key);
    }

    private static boolean isLoaded(long key) {
        return lastLevel != null && lastLevel.method_2935().method_12123(class_1923.method_8325(key), class_1923.method_8332(key));
    }

    /** Fired once per chunk spotted in the current level. */
    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    public interface SpottedListener {
        void onChunkSpotted(int chunkX, int chunkZ);
    }
}
