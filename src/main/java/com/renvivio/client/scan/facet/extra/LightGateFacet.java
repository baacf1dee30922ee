package com.renvivio.client.scan.facet.extra;

import com.renvivio.client.scan.facet.Facet;
import com.renvivio.client.scan.facet.FacetGroup;
import com.renvivio.client.scan.facet.core.SpeedFacet;
import com.renvivio.client.scan.option.AmountOption;
import com.renvivio.client.scan.option.FlagOption;
import com.renvivio.client.scan.option.Option;
import com.renvivio.client.scan.option.TextOption;
import com.renvivio.client.scan.say.ChatNote;
import com.renvivio.client.scan.screen.NoticeToast;
import com.renvivio.client.scan.screen.ShineHeadPainter;
import com.renvivio.client.scan.signal.OnSignal;
import com.renvivio.client.scan.signal.Phase;
import com.renvivio.client.scan.signal.kind.Draw3D;
import com.renvivio.client.scan.signal.kind.Pulse;
import com.renvivio.client.scan.support.AreaSets;
import com.renvivio.client.scan.support.ClearLines;
import com.renvivio.client.scan.support.lightgate.AreaGlowFrame;
import com.renvivio.client.scan.support.lightgate.LightGateTracker;
import com.renvivio.client.scan.support.lightgate.SeenAreaCache;
import com.renvivio.client.scan.support.sim.SimHints;

import it.unimi.dsi.fastutil.longs.Long2FloatOpenHashMap;
import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.LongLinkedOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_12179;
import net.minecraft.class_12180;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1923;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_5321;
import net.minecraft.class_634;
import net.minecraft.class_7134;
import net.minecraft.class_746;
import net.minecraft.class_9848;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Finds hidden players from light data and from chunks that keep ticking outside the simulation distance.
 */
@Environment(EnvType.CLIENT)
public final class LightGateFacet extends Facet {
    private static final int RENDER_DISTANCE_CHUNKS = 16;
    private static final double MARKER_Y = 64.0;
    private static final float LINE_WIDTH = 2.0F;
    private static final int MARK_FILL_ALPHA = 34;
    private static final int BASE_COLOR         = 0xFFD99A00;
    private static final int SUSPECT_COLOR = 0xFFFFE97A;
    private static final int ACTIVITY_COLOR     = 0xFFFFD43B;
    private static final int MEMORY_SECONDS = 45;
    private static final float FALLOFF = 0.30f;
    private static final float MIN_SOURCE = 0.5f;
    private static final int MAX_FOUND = 256;
    private static final int ALERT_SPACING = 4;
    private static final int PIN_SPACING = 1;
    private static final float FROZEN_NEIGHBOUR = 0.5f;
    private static final int REPORT_SOURCES = 4;
    private static final Logger LOGGER = LoggerFactory.getLogger("21KID");

    private final AmountOption opacity = addSetting("opacity", new AmountOption("Opacity", 140, 10, 255).step(1));
    private final FlagOption tracers = addSetting("tracers", new FlagOption("Tracers", false));
    private final AmountOption sensitivity = addSetting("sens", new AmountOption("Sensitivity", 5, 1, 10).step(1));
    private final AreaSets chunkAreas = new AreaSets();
    private final SeenAreaCache visibleChunks = new SeenAreaCache(RENDER_DISTANCE_CHUNKS);

    // Alerts.
    private final FlagOption sound = addSetting("sound", new FlagOption("Sound", true));
    private final FlagOption showCoordinates = addSetting("show-coordinates", new FlagOption("Show Coordinates", true));
    private final FlagOption disconnect = addSetting("disconnect-on-spotted", new FlagOption("Auto Disconnect", false));

    // Auto random teleport.
    private final FlagOption autoRtp = addSetting("auto-rtp", new FlagOption("Auto RTP", false));
    private final TextOption rtpCommand = addSetting("rtp-command",
            new TextOption("RTP Command", "rtp").hint("Without the slash, e.g. rtp"));
    private final AmountOption rtpScanTime = addSetting("rtp-scan-time",
            new AmountOption("Scan Time (s)", 5, 2, 30).step(0.5f));
    private final AmountOption rtpDelay = addSetting("rtp-delay",
            new AmountOption("RTP Delay (s)", 6, 3, 120).step(0.5f));
    private final AmountOption rtpTimeout = addSetting("rtp-max-timeout",
            new AmountOption("RTP Timeout (s)", 10, 3, 60).step(1));
    private final AmountOption rtpMax = addSetting("rtp-max",
            new AmountOption("Max RTPs (0 = unlimited)", 100, 0, 500).step(1));
    private final FlagOption rtpStopOnSuspect = addSetting("rtp-stop-on-suspect",
            new FlagOption("Stop On Suspect", false));
    private final TextOption rtpMenuItem = addSetting("rtp-menu-item", new TextOption("Menu Item", "")
            .hint("Clicked if the command opens a menu, e.g. overworld"));
    private final AutoWildJump autoRtpRunner = new AutoWildJump(this, autoRtp, rtpCommand, rtpScanTime,
            rtpDelay, rtpTimeout, rtpMax, rtpStopOnSuspect, rtpMenuItem, sound, showCoordinates);

    private final LongOpenHashSet peaks = new LongOpenHashSet();
    /** Found areas per dimension - a position belongs to exactly one. */
    private final Map<class_5321<class_1937>, LongLinkedOpenHashSet> foundByDimension = new HashMap<>();
    private LongLinkedOpenHashSet found = new LongLinkedOpenHashSet();
    private int session = -1;
    /** Found areas near the player, rebuilt every fifth tick. */
    private final LongOpenHashSet shown = new LongOpenHashSet();
    // Reused across cycles - clear() keeps the grown tables, so only the first cycle allocates.
    private final Long2FloatOpenHashMap field = new Long2FloatOpenHashMap();
    private final Long2FloatOpenHashMap raw = new Long2FloatOpenHashMap();
    private int ticks;

    public LightGateFacet() {
        super("player-bypass", "Player Bypass",
                "Finds hidden players from light data and from chunks that keep ticking outside your simulation distance.",
                FacetGroup.BASE_RAID);
        FlagOption option = usesNotifications();
        sound.visibleWhen(() -> option.get() || autoRtp.get());
        showCoordinates.visibleWhen(() -> option.get() || disconnect.get() || autoRtp.get());
        autoRtp.sessionOnly();
        for (Option setting : new Option[] {
                rtpCommand, rtpScanTime, rtpDelay, rtpTimeout, rtpMax, rtpStopOnSuspect, rtpMenuItem }) {
            setting.visibleWhen(autoRtp::get);
        }
        autoRtp.onChange(() -> {
            if (isEnabled()) {
                if (autoRtp.get()) {
                    autoRtpRunner.start();
                } else {
                    autoRtpRunner.stopByUser();
                }
            }
        });
    }

    @Override
    public void onEnable() {
        visibleChunks.invalidate();
        LightGateTracker.setSpottedListener(this::onChunkSpotted);
        if (autoRtp.get()) {
            autoRtpRunner.start();
        }
        foundByDimension.clear();
        found = new LongLinkedOpenHashSet();
        session = SimHints.session();
        SimHints.clear();
        configure();
        on(Pulse.TYPE, Phase.POST, this::onTick);
    }

    @Override
    public void onDisable() {
        visibleChunks.invalidate();
        LightGateTracker.setSpottedListener(null);
        autoRtpRunner.stopByUser();
        autoRtpRunner.forgetCooldown();
        autoRtp.set(false);
        SimHints.configure(false, 0, 0, true, 30);
        peaks.clear();
        foundByDimension.clear();
        found = new LongLinkedOpenHashSet();
        shown.clear();
        field.clear();
        raw.clear();
    }

    private void onChunkSpotted(int chunkX, int chunkZ) {
        spotted((chunkX << 4) + 8, (chunkZ << 4) + 8, new class_1799(class_1802.field_8575));
    }

    private void spotted(int x, int z, class_1799 stack) {
        class_310 client = class_310.method_1551();
        boolean showCoords = showCoordinates.get();
        if (!autoRtpRunner.baseSpotted(x, z, disconnect.get()) && notificationsOn()) {
            NoticeToast.addOrUpdate(stack, "Player Bypass",
                    showCoords ? class_2561.method_43470("at " + x + ", " + z) : class_2561.method_43473(),
                    sound.get());
        }
        if (disconnect.get()) {
            class_634 connection = client.method_1562();
            if (connection != null && connection.method_48296().method_10758()) {
                ChatNote.send(this, ChatNote.body().text("Auto Disconnect ").warn("triggered"));
                RejoinFacet.holdOff();
                connection.method_48296().method_10747(class_2561.method_43470("[Player Bypass] Player detected"
                        + (showCoords ? " at " + x + ", " + z : "")));
            }
        }
    }

    private void configure() {
        SimHints.configure(true, 0, 0, true, MEMORY_SECONDS);
    }

    private static boolean netherOrEnd(class_1937 world) {
        class_5321<class_1937> key = world.method_27983();
        return key.equals(class_1937.field_25180) || key.equals(class_1937.field_25181)
                || world.method_40134().method_40225(class_7134.field_37667)
                || world.method_40134().method_40225(class_7134.field_37668)
                || !world.method_8597().comp_642();
    }

    private float threshold() {
        // Higher sensitivity lowers the mass a peak needs.
        return 8f * (float) Math.pow(2d, (5d - sensitivity.get()) / 2.5d);
    }

    private void onTick(Pulse pulse) {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1724 == null) return;
        if (session != SimHints.session()) {
            session = SimHints.session();
            foundByDimension.clear();
            peaks.clear();
            shown.clear();
        }
        found = foundByDimension.computeIfAbsent(client.field_1687.method_27983(), key -> new LongLinkedOpenHashSet());
        configure();
        SimHints.tick();
        if (netherOrEnd(client.field_1687)) {
            SimHints.dropPins();
            shown.clear();
            return;
        }
        drainPins();
        if (++ticks % 5 != 0) return;
        collect(client.field_1724);
        alert();
        refreshShown(client.field_1724);
    }

    /** Every reported chunk paints its neighbourhood through the {@code sim^2} footprints it lies in. */
    private void collect(class_746 player) {
        peaks.clear();
        field.clear();
        raw.clear();
        long now = SimHints.now();
        int simulation = SimHints.simulation();
        int playerCx = player.method_24515().method_10263() >> 4;
        int playerCz = player.method_24515().method_10260() >> 4;
        int ringStart = SimHints.ringStart();
        int view = SimHints.view();
        // Weights fall off with distance from the source chunk.
        int side = 2 * simulation + 1;
        float[] weights = new float[side * side];
        float norm = simulation * 1.4143f + 1f;
        for (int dx = -simulation; dx <= simulation; dx++) {
            for (int dz = -simulation; dz <= simulation; dz++) {
                weights[(dx + simulation) * side + (dz + simulation)]
                        = 1f - FALLOFF * (float) Math.sqrt(dx * dx + dz * dz) / norm;
            }
        }
        for (var entry : SimHints.chunks().long2ObjectEntrySet()) {
            long key = entry.getLongKey();
            int cx = class_1923.method_8325(key);
            int cz = class_1923.method_8332(key);
            int distance = SimHints.distance(cx, cz, playerCx, playerCz);
            // Only chunks in the ring between the ring start and the view distance count.
            if (distance < ringStart || distance > view) continue;
            float s = entry.getValue().score(now);
            // Weak sources are ignored.
            if (s < MIN_SOURCE) continue;
            for (int dx = -simulation; dx <= simulation; dx++) {
                for (int dz = -simulation; dz <= simulation; dz++) {
                    long center = class_1923.method_8331(cx + dx, cz + dz);
                    field.addTo(center, s * weights[(dx + simulation) * side + (dz + simulation)]);
                    raw.addTo(center, s);
                }
            }
        }
        // Frozen chunks are dropped and their direct neighbours halved.
        for (long key : SimHints.frozen()) {
            field.remove(key);
            raw.remove(key);
            int fcx = class_1923.method_8325(key);
            int fcz = class_1923.method_8332(key);
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -1; dz <= 1; dz++) {
                    long center = class_1923.method_8331(fcx + dx, fcz + dz);
                    if (field.containsKey(center)) {
                        field.put(center, field.get(center) * FROZEN_NEIGHBOUR);
                        raw.put(center, raw.get(center) * FROZEN_NEIGHBOUR);
                    }
                }
            }
        }
        float threshold = threshold();
        for (var entry : field.long2FloatEntrySet()) {
            long key = entry.getLongKey();
            if (raw.get(key) < threshold) continue;
            if (isPeak(key, entry.getFloatValue(), simulation)) peaks.add(key);
        }
    }

    /** A chunk is a peak when no neighbour within the radius has a higher value; ties go to the lower key. */
    private boolean isPeak(long key, float value, int radius) {
        int cx = class_1923.method_8325(key);
        int cz = class_1923.method_8332(key);
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                if (dx == 0 && dz == 0) continue;
                long nkey = class_1923.method_8331(cx + dx, cz + dz);
                float neighbour = field.get(nkey);
                if (neighbour > value || neighbour == value && nkey < key) return false;
            }
        }
        return true;
    }

    private void drainPins() {
        for (SimHints.Pin pin; (pin = SimHints.pollPin()) != null; ) {
            class_2338 pos = pin.pos();
            long key = class_1923.method_8331(pos.method_10263() >> 4, pos.method_10260() >> 4);
            LOGGER.info("[Player Bypass] {}", pin.detail());
            if (near(key, PIN_SPACING)) continue;
            remember(key);
            ChatNote.send(this, pin.detail());
            spotted(pos.method_10263(), pos.method_10260(), ShineHeadPainter.stack());
        }
    }

    /** A new area is reported only when no area found before lies within the spacing. */
    private void alert() {
        long now = SimHints.now();
        // Spacing between alerts grows with the simulation distance.
        int spacing = Math.max(ALERT_SPACING, 2 * SimHints.simulation());
        for (long key : peaks) {
            if (near(key, spacing)) continue;
            remember(key);
            int x = (class_1923.method_8325(key) << 4) + 8;
            int z = (class_1923.method_8332(key) << 4) + 8;
            report(key, x, z, now);
            spotted(x, z, ShineHeadPainter.stack());
        }
    }

    private boolean near(long key, int radius) {
        for (long other : found) {
            if (SimHints.distance(class_1923.method_8325(other), class_1923.method_8332(other),
                    class_1923.method_8325(key), class_1923.method_8332(key)) <= radius) return true;
        }
        return false;
    }

    private void remember(long key) {
        found.add(key);
        while (found.size() > MAX_FOUND) found.removeFirstLong();
    }

    private void refreshShown(class_746 player) {
        shown.clear();
        int cx = player.method_24515().method_10263() >> 4;
        int cz = player.method_24515().method_10260() >> 4;
        int radius = SimHints.view() + SimHints.simulation() + 2;
        for (long key : found) {
            if (SimHints.distance(class_1923.method_8325(key), class_1923.method_8332(key), cx, cz) <= radius) {
                shown.add(key);
            }
        }
    }

    /**
     * Logs and prints the strongest chunks behind a reported position, with their counts and recent details.
     */
    private void report(long key, int x, int z, long now) {
        int simulation = SimHints.simulation();
        int cx = class_1923.method_8325(key);
        int cz = class_1923.method_8332(key);
        List<Long2ObjectMap.Entry<SimHints.ChunkSignal>> sources = new ArrayList<>();
        for (var entry : SimHints.chunks().long2ObjectEntrySet()) {
            long other = entry.getLongKey();
            if (SimHints.distance(class_1923.method_8325(other), class_1923.method_8332(other), cx, cz) > simulation) continue;
            if (!(entry.getValue().score(now) < MIN_SOURCE)) sources.add(entry);
        }
        sources.sort((a, b) -> Float.compare(b.getValue().score(now), a.getValue().score(now)));
        List<String> lines = new ArrayList<>();
        lines.add("Found " + x + ", " + z + " from " + sources.size() + " chunks"
                + " (sim " + simulation + ", ring " + SimHints.ringStart() + "-" + SimHints.view() + ")");
        for (int i = 0; i < Math.min(REPORT_SOURCES, sources.size()); i++) {
            SimHints.ChunkSignal chunk = sources.get(i).getValue();
            long at = sources.get(i).getLongKey();
            StringBuilder counts = new StringBuilder();
            for (SimHints.Kind kind : SimHints.Kind.values()) {
                if (chunk.count(kind) > 0) {
                    counts.append(counts.isEmpty() ? "" : ", ").append(kind.title)
                            .append(" x").append(chunk.count(kind));
                }
            }
            lines.add(" chunk " + ((class_1923.method_8325(at) << 4) + 8) + ", "
                    + ((class_1923.method_8332(at) << 4) + 8)
                    + String.format(Locale.ROOT, " score %.1f: ", chunk.score(now)) + counts);
            for (String detail : chunk.recent()) lines.add("   " + detail);
        }
        for (String line : lines) {
            LOGGER.info("[Player Bypass] {}", line);
            ChatNote.send(this, line);
        }
    }

    @OnSignal
    public void onRender3D(Draw3D draw) {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1724 == null) return;
        LongOpenHashSet bases = new LongOpenHashSet();
        LongOpenHashSet suspects = new LongOpenHashSet();
        Long2ObjectMap<AreaGlowFrame> snapshots = LightGateTracker.snapshots();
        if (!snapshots.isEmpty()) {
            int playerCx = client.field_1724.method_24515().method_10263() >> 4;
            int playerCz = client.field_1724.method_24515().method_10260() >> 4;
            if (SpeedFacet.optimizationsEnabled()) {
                visibleChunks.update(LightGateTracker.visibilityRevision(), playerCx, playerCz,
                        snapshots, LightGateTracker::isFlagged, LightGateTracker::isSuspect);
                bases.addAll(visibleChunks.bases());
                suspects.addAll(visibleChunks.suspects());
            } else {
                visibleChunks.invalidate();
                for (var entry : snapshots.long2ObjectEntrySet()) {
                    long key = entry.getLongKey();
                    if (Math.abs(class_1923.method_8325(key) - playerCx) > RENDER_DISTANCE_CHUNKS
                            || Math.abs(class_1923.method_8332(key) - playerCz) > RENDER_DISTANCE_CHUNKS) continue;
                    AreaGlowFrame snapshot = entry.getValue();
                    if (!LightGateTracker.isFlagged(key, snapshot)) continue;
                    (LightGateTracker.isSuspect(key) ? suspects : bases).add(key);
                }
            }
        }
        LongOpenHashSet shownOnly = new LongOpenHashSet();
        if (!netherOrEnd(client.field_1687)) {
            for (long key : shown) {
                if (!bases.contains(key) && !suspects.contains(key)) shownOnly.add(key);
            }
        }
        if (bases.isEmpty() && suspects.isEmpty() && shownOnly.isEmpty()) return;
        ClearLines lines = ClearLines.forFrame(draw.partialTick);
        double bottom = client.field_1687.method_31607();
        double top = client.field_1687.method_31600() + 1;
        mark(lines, suspects, SUSPECT_COLOR, bottom, top);
        mark(lines, shownOnly, ACTIVITY_COLOR, bottom, top);
        mark(lines, bases, BASE_COLOR, bottom, top);
        if (!tracers.get()) return;
        chunkAreas.drawTracers(bases, MARKER_Y, class_9848.method_61334(BASE_COLOR));
        chunkAreas.drawTracers(suspects, MARKER_Y, class_9848.method_61334(SUSPECT_COLOR));
        chunkAreas.drawTracers(shownOnly, MARKER_Y, class_9848.method_61334(ACTIVITY_COLOR));
    }

    /**
     * Fills each chunk column faintly and outlines its edges and vertical corners.
     */
    private void mark(ClearLines lines, LongOpenHashSet set, int color, double bottom, double top) {
        if (set.isEmpty()) return;
        float alpha = Math.max(10, Math.min(255, opacity.getInt())) / 255f;
        class_12179 fill = class_12179.method_75539(
                class_9848.method_61330(Math.round(MARK_FILL_ALPHA * alpha), color));
        int outline = class_9848.method_61330(Math.round(255 * alpha), color);
        for (long key : set) {
            double x0 = class_1923.method_8325(key) << 4;
            double z0 = class_1923.method_8332(key) << 4;
            double x1 = x0 + 16.0;
            double z1 = z0 + 16.0;
            class_12180.method_75541(new class_238(x0, bottom, z0, x1, top, z1), fill).method_75533();
            column(lines, x0, z0, x1, z1, bottom, top, outline);
        }
    }

    private static void column(
            ClearLines lines, double x0, double z0, double x1, double z1, double bottom, double top,
            int color
    ) {
        double[][] corners = {{x0, z0}, {x1, z0}, {x1, z1}, {x0, z1}};
        for (int i = 0; i < corners.length; i++) {
            double[] a = corners[i];
            double[] b = corners[(i + 1) % corners.length];
            lines.line(new class_243(a[0], bottom, a[1]), new class_243(a[0], top, a[1]), color, LINE_WIDTH);
            lines.line(new class_243(a[0], bottom, a[1]), new class_243(b[0], bottom, b[1]), color, LINE_WIDTH);
            lines.line(new class_243(a[0], top, a[1]), new class_243(b[0], top, b[1]), color, LINE_WIDTH);
        }
    }

}
