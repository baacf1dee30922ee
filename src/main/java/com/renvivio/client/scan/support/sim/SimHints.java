package com.renvivio.client.scan.support.sim;

import com.renvivio.client.scan.signal.kind.NetApplied;

import it.unimi.dsi.fastutil.ints.Int2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2LongMap;
import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.lang.reflect.RecordComponent;
import java.util.ArrayDeque;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_156;
import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2596;
import net.minecraft.class_2626;
import net.minecraft.class_2637;
import net.minecraft.class_2663;
import net.minecraft.class_2678;
import net.minecraft.class_2680;
import net.minecraft.class_2743;
import net.minecraft.class_310;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_746;

/**
 * Evidence that the server simulates chunks beyond the local player's simulation distance, which
 * means another player is near them. It listens to the packets the game applies: block and section
 * updates, entity events and entity motion in chunks of the ring between the simulation distance
 * and the view distance. Each such chunk keeps a decaying score, counts per {@link Kind} and a few
 * recent details. A block entity placed in the ring pinpoints a player and becomes a {@link Pin}.
 * Chunks where a mob hangs in the air without moving are not simulated: they are {@link #frozen()}.
 */
@Environment(EnvType.CLIENT)
public final class SimHints {
    private static final int RECENT = 3;
    private static final int MAX_PINS = 32;
    /** How long a mob must hang unmoved in the air before its chunk counts as frozen. */
    private static final long HANG_MS = 3_000L;
    private static final int HANG_CHECK_TICKS = 20;

    /** What was seen happen in a chunk. */
    @Environment(EnvType.CLIENT)
    public enum Kind {
        BLOCK("block update"),
        SECTION("section update"),
        ENTITY_EVENT("entity event"),
        MOTION("entity motion");

        public final String title;

        Kind(String title) {
            this.title = title;
        }
    }

    /** One event that pinpoints a position. */
    @Environment(EnvType.CLIENT)
    public record Pin(class_2338 pos, String detail) {}

    /** The evidence gathered for one chunk. */
    @Environment(EnvType.CLIENT)
    public static final class ChunkSignal {
        private final int[] counts = new int[Kind.values().length];
        private final ArrayDeque<String> recent = new ArrayDeque<>();
        private float value;
        private long updated;

        private void add(Kind kind, long now, String detail) {
            value = score(now) + 1f;
            updated = now;
            counts[kind.ordinal()]++;
            recent.addLast(detail);
            if (recent.size() > RECENT) {
                recent.removeFirst();
            }
        }

        /** The score at {@code now}: one per event, fading with a third of the memory window. */
        public float score(long now) {
            long age = Math.max(0L, now - updated);
            return value * (float) Math.exp(-3.0 * age / memoryMs);
        }

        public int count(Kind kind) {
            return counts[kind.ordinal()];
        }

        /** The latest details, oldest first. */
        public Iterable<String> recent() {
            return recent;
        }
    }

    private static final Long2ObjectOpenHashMap<ChunkSignal> CHUNKS = new Long2ObjectOpenHashMap<>();
    /** Frozen chunks, with the time they were last seen frozen. */
    private static final Long2LongOpenHashMap FROZEN = new Long2LongOpenHashMap();
    private static final ArrayDeque<Pin> PINS = new ArrayDeque<>();
    /** Mobs hanging in the air, by entity id. */
    private static final Int2ObjectOpenHashMap<Hang> HANGING = new Int2ObjectOpenHashMap<>();

    private static boolean active;
    private static int simulationOverride;
    private static int viewOverride;
    private static boolean pins = true;
    private static long memoryMs = 45_000L;

    private static int session;
    private static class_638 world;
    private static class_634 connection;
    /** The server's view and simulation distance from the join packet; 0 until one is seen. */
    private static int serverView;
    private static int serverSimulation;
    private static int ticks;

    static {
        NetApplied.TYPE.listen(SimHints.class, SimHints::onPacket);
    }

    private SimHints() {}

    /** Changes whenever the world or the connection changes. */
    public static int session() {
        return session;
    }

    /** Drops all evidence, pins and frozen chunks. */
    public static void clear() {
        CHUNKS.clear();
        FROZEN.clear();
        PINS.clear();
        HANGING.clear();
    }

    /**
     * Switches collection on or off. {@code simulation} and {@code view} replace the server's
     * distances when above 0; {@code withPins} turns pins on; evidence fades over
     * {@code memorySeconds}.
     */
    public static void configure(boolean active, int simulation, int view, boolean withPins, int memorySeconds) {
        if (SimHints.active && !active) {
            clear();
        }
        SimHints.active = active;
        simulationOverride = simulation;
        viewOverride = view;
        pins = withPins;
        memoryMs = memorySeconds * 1000L;
    }

    /** Per tick: follows the world and connection, forgets old evidence and looks for frozen chunks. */
    public static void tick() {
        class_310 client = class_310.method_1551();
        if (client.field_1687 != world || client.method_1562() != connection) {
            world = client.field_1687;
            connection = client.method_1562();
            session++;
            clear();
        }
        long now = now();
        CHUNKS.values().removeIf(signal -> now - signal.updated > memoryMs);
        FROZEN.long2LongEntrySet().removeIf((Long2LongMap.Entry entry) -> now - entry.getLongValue() > memoryMs);
        if (active && world != null && client.field_1724 != null && ++ticks % HANG_CHECK_TICKS == 0) {
            findFrozen(world, client.field_1724, now);
        }
    }

    public static void dropPins() {
        PINS.clear();
    }

    /** The oldest pin not yet taken, or null. */
    public static Pin pollPin() {
        return PINS.poll();
    }

    public static long now() {
        return class_156.method_658();
    }

    /** The server's simulation distance in chunks; the client's own setting until a join packet is seen. */
    public static int simulation() {
        if (simulationOverride > 0) {
            return simulationOverride;
        }
        if (serverSimulation > 0) {
            return serverSimulation;
        }
        return class_310.method_1551().field_1690.method_42504().method_41753();
    }

    /** The first chunk distance the local player does not simulate. */
    public static int ringStart() {
        return simulation() + 1;
    }

    /** The view distance the server sends chunks in: its own, capped by the client's, once a join packet is seen. */
    public static int view() {
        if (viewOverride > 0) {
            return viewOverride;
        }
        int clientView = class_310.method_1551().field_1690.method_38521();
        return serverView > 0 ? Math.min(serverView, clientView) : clientView;
    }

    /** Evidence per chunk, keyed by chunk position. */
    public static Long2ObjectMap<ChunkSignal> chunks() {
        return CHUNKS;
    }

    /** Chebyshev distance between two chunks: the ring they lie apart. */
    public static int distance(int cx, int cz, int px, int pz) {
        return Math.max(Math.abs(cx - px), Math.abs(cz - pz));
    }

    /** Chunks seen not simulated. */
    public static LongSet frozen() {
        return FROZEN.keySet();
    }

    private static void onPacket(NetApplied event) {
        class_2596<?> packet = event.packet;
        if (packet instanceof class_2678 join) {
            serverView = joinInt(join, 2);
            serverSimulation = joinInt(join, 3);
            return;
        }
        class_310 client = class_310.method_1551();
        class_638 level = client.field_1687;
        class_746 player = client.field_1724;
        if (!active || level == null || player == null) {
            return;
        }
        long now = now();
        if (packet instanceof class_2626 update) {
            class_2338 pos = update.method_11309();
            class_2680 state = update.method_11308();
            if (note(player, pos, Kind.BLOCK, now, Kind.BLOCK.title + ": " + name(state) + " at " + at(pos))) {
                pin(player, pos, state);
            }
        } else if (packet instanceof class_2637 section) {
            class_2338[] first = new class_2338[1];
            int[] blocks = new int[1];
            section.method_30621((pos, state) -> {
                if (first[0] == null) {
                    first[0] = pos.method_10062();
                }
                blocks[0]++;
            });
            if (first[0] != null && note(player, first[0], Kind.SECTION, now,
                    Kind.SECTION.title + ": " + blocks[0] + " blocks near " + at(first[0]))) {
                section.method_30621((pos, state) -> pin(player, pos.method_10062(), state));
            }
        } else if (packet instanceof class_2663 status) {
            class_1297 entity = status.method_11469(level);
            if (entity != null && entity != player) {
                note(player, entity.method_24515(), Kind.ENTITY_EVENT, now, Kind.ENTITY_EVENT.title + " "
                        + status.method_11470() + ": " + entity.method_5477().getString() + " at " + at(entity.method_24515()));
            }
        } else if (packet instanceof class_2743 motion) {
            class_1297 entity = level.method_8469(motion.method_11818());
            if (entity != null && entity != player) {
                note(player, entity.method_24515(), Kind.MOTION, now,
                        Kind.MOTION.title + ": " + entity.method_5477().getString() + " at " + at(entity.method_24515()));
            }
        }
    }

    /**
     * The {@code index}-th int of the join packet, 0 when absent. Its ints are, in order, the
     * player's entity id, the player limit, the view distance and the simulation distance; they are
     * read by position, since the record's component names are obfuscated.
     */
    private static int joinInt(class_2678 packet, int index) {
        int seen = 0;
        for (RecordComponent component : packet.getClass().getRecordComponents()) {
            if (component.getType() != int.class) {
                continue;
            }
            if (seen++ == index) {
                try {
                    return (int) component.getAccessor().invoke(packet);
                } catch (ReflectiveOperationException e) {
                    return 0;
                }
            }
        }
        return 0;
    }

    /** Records one event for the chunk at {@code pos} when it lies in the ring; true if it did. */
    private static boolean note(class_746 player, class_2338 pos, Kind kind, long now, String detail) {
        int cx = pos.method_10263() >> 4;
        int cz = pos.method_10260() >> 4;
        int distance = distance(cx, cz, player.method_31476().field_9181, player.method_31476().field_9180);
        if (distance < ringStart() || distance > view()) {
            return false;
        }
        long key = class_1923.method_8331(cx, cz);
        // Something happened there, so the chunk is simulated after all.
        FROZEN.remove(key);
        CHUNKS.computeIfAbsent(key, k -> new ChunkSignal()).add(kind, now, detail);
        return true;
    }

    /** A block entity placed in the ring: only a player places one there. */
    private static void pin(class_746 player, class_2338 pos, class_2680 state) {
        if (!pins || !state.method_31709() || PINS.size() >= MAX_PINS) {
            return;
        }
        int distance = distance(pos.method_10263() >> 4, pos.method_10260() >> 4,
                player.method_31476().field_9181, player.method_31476().field_9180);
        PINS.add(new Pin(pos, "Placed " + name(state) + " at " + at(pos) + " (" + distance + " chunks out)"));
    }

    /**
     * Mobs (not players) that hang in the air with gravity and do not move are not ticked by the
     * server; their chunks in the ring are frozen.
     */
    private static void findFrozen(class_638 level, class_746 player, long now) {
        int pcx = player.method_31476().field_9181;
        int pcz = player.method_31476().field_9180;
        int ringStart = ringStart();
        int view = view();
        Int2ObjectOpenHashMap<Hang> still = new Int2ObjectOpenHashMap<>();
        for (class_1297 entity : level.method_18112()) {
            if (!(entity instanceof class_1309) || entity instanceof class_1657 || entity.method_24828() || entity.method_5740()
                    || entity.method_5765() || entity.method_5799()) {
                continue;
            }
            int cx = entity.method_24515().method_10263() >> 4;
            int cz = entity.method_24515().method_10260() >> 4;
            int distance = distance(cx, cz, pcx, pcz);
            if (distance < ringStart || distance > view) {
                continue;
            }
            Hang hang = HANGING.get(entity.method_5628());
            if (hang == null || hang.x != entity.method_23317() || hang.y != entity.method_23318()
                    || hang.z != entity.method_23321()) {
                hang = new Hang(entity.method_23317(), entity.method_23318(), entity.method_23321(), now);
            } else if (now - hang.since >= HANG_MS) {
                FROZEN.put(class_1923.method_8331(cx, cz), now);
            }
            still.put(entity.method_5628(), hang);
        }
        HANGING.clear();
        HANGING.putAll(still);
    }

    private static String name(class_2680 state) {
        return state.method_26204().method_9518().getString();
    }

    private static String at(class_2338 pos) {
        return String.format(Locale.ROOT, "%d, %d, %d", pos.method_10263(), pos.method_10264(), pos.method_10260());
    }

    private record Hang(double x, double y, double z, long since) {}
}
