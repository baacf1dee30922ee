package com.renvivio.client.scan.facet.extra;

import com.renvivio.client.scan.draw.DrawSink;
import com.renvivio.client.scan.facet.Facet;
import com.renvivio.client.scan.facet.FacetGroup;
import com.renvivio.client.scan.facet.OverlayProvider;
import com.renvivio.client.scan.option.AmountOption;
import com.renvivio.client.scan.option.FlagOption;
import com.renvivio.client.scan.say.ChatNote;
import com.renvivio.client.scan.screen.OverlayBox;
import com.renvivio.client.scan.screen.TextOnScreen;
import com.renvivio.client.scan.signal.OnSignal;
import com.renvivio.client.scan.signal.Phase;
import com.renvivio.client.scan.signal.kind.Draw2D;
import com.renvivio.client.scan.signal.kind.NetInRaw;
import com.renvivio.client.scan.signal.kind.NetOut;
import com.renvivio.client.scan.signal.kind.Pulse;
import com.renvivio.client.scan.support.NameGate;
import com.renvivio.client.scan.support.crew.CrewTracker;
import com.renvivio.client.scan.support.shop.GiantList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Queue;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_1937;
import net.minecraft.class_2596;
import net.minecraft.class_268;
import net.minecraft.class_2703;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_634;
import net.minecraft.class_640;
import net.minecraft.class_746;
import net.minecraft.class_7472;
import net.minecraft.class_8042;
import net.minecraft.class_9449;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Media base finder. Lists members of media teams on the current goliath, and marks media team
 * players as proven when a game mode update arrives for them.
 */
@Environment(EnvType.CLIENT)
public final class StreamerBaseFacet extends Facet implements OverlayProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger("21KID");

    private static final String MEDIA_PREFIX = "📹";
    private static final String MEDIA_TEAM = "09-";

    /**
     * Ticks to wait after arriving before the first read.
     */
    private static final int SETTLE_TICKS = 60;
    private static final int SCAN_TICKS = 10;
    private static final int MAX_LISTED = 8;

    /**
     * How long after sending /rtp an arrival still counts as following it.
     */
    private static final long RTP_WINDOW_NANOS = 60_000_000_000L;

    private final FlagOption reportEmpty = addSetting(
            "report-empty",
            new FlagOption("Report Empty Goliaths", true)
    );
    private final FlagOption statusBox = addSetting(
            "status-box",
            new FlagOption("Status Box", true)
    );
    private final AmountOption scale = addSetting(
            "scale",
            new AmountOption("Scale", 1.0f, 0.5f, 3.0f).step(0.05f)
    );
    private final AmountOption opacity = addSetting("opacity", OverlayBox.opacitySetting());
    private final OverlayBox panel = new OverlayBox(
            addSetting("pos-x", OverlayBox.coordinate("X")),
            addSetting("pos-y", OverlayBox.coordinate("Y")),
            scale,
            opacity
    );

    private final CrewTracker shard = new CrewTracker();
    private final TextOnScreen screenText = new TextOnScreen(0xFF55FF, 3.0f);

    /**
     * Recipients of gamemode changes, fed from the netty thread.
     */
    private final Queue<UUID> modeUpdates = new ConcurrentLinkedQueue<>();
    private final Set<String> proven = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);

    private Set<String> here = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
    private String goliath = "—";
    private int settle;
    private int ticks;
    private boolean reported;
    private boolean afterRtp;
    private volatile long rtpAt;

    public StreamerBaseFacet() {
        super("media-base-finder", "media", "it tells u if a media joins in donutsmp", FacetGroup.BASE_RAID);
        usesNotifications();
        scale.visibleWhen(statusBox::get);
        opacity.visibleWhen(statusBox::get);
    }

    @Override
    public void onEnable() {
        arrive(class_310.method_1551());
    }

    @Override
    public void onDisable() {
        shard.clear();
        modeUpdates.clear();
        proven.clear();
        here = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
    }

    private void arrive(class_310 client) {
        modeUpdates.clear();
        proven.clear();
        here = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        settle = SETTLE_TICKS;
        reported = false;
        goliath = label(client);
        long rtpAt = this.rtpAt;
        afterRtp = rtpAt != 0 && System.nanoTime() - rtpAt < RTP_WINDOW_NANOS;
    }

    @OnSignal
    public void onPacketSend(NetOut out) {
        String command;
        if (out.packet instanceof class_7472 chat) {
            command = chat.comp_808();
        } else if (out.packet instanceof class_9449 signed) {
            command = signed.comp_2532();
        } else {
            return;
        }
        if (command == null) {
            return;
        }
        String trimmed = command.trim().toLowerCase(Locale.ROOT);
        if (trimmed.equals("rtp") || trimmed.startsWith("rtp ")) {
            rtpAt = System.nanoTime();
        }
    }

    @OnSignal(stage = Phase.POST)
    public void onTick(Pulse pulse) {
        class_310 client = class_310.method_1551();
        class_634 conn = client.method_1562();
        class_746 player = client.field_1724;
        if (conn == null || player == null || client.field_1687 == null) {
            shard.clear();
            return;
        }
        if (shard.moved(client)) {
            arrive(client);
        }

        drainModeUpdates(conn);

        if (settle > 0) {
            settle--;
            return;
        }
        if (reported && ++ticks % SCAN_TICKS != 0) {
            return;
        }

        Set<String> found = scan(client, conn, player);
        goliath = label(client);

        if (!reported) {
            reported = true;
            here = found;
            report(found);
            return;
        }

        List<String> newcomers = new ArrayList<>();
        for (String name : found) {
            if (!here.contains(name)) {
                newcomers.add(name);
            }
        }
        here = found;
        if (!newcomers.isEmpty()) {
            announce(newcomers, found.size(), false);
        }
    }

    private Set<String> scan(class_310 client, class_634 conn, class_746 player) {
        Set<String> found = new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
        String self = player.method_7334().name();
        var teams = client.field_1687.method_8428().method_1159();
        for (class_268 team : teams) {
            if (!isMedia(team)) {
                continue;
            }
            for (String name : team.method_1204()) {
                if (name.equalsIgnoreCase(self)) {
                    continue;
                }
                /* Only names missing from the tab list count, unless a game mode update already
                   proved them. */
                if (conn.method_2874(name) != null && !proven.contains(name)) {
                    continue;
                }
                found.add(name);
            }
        }
        return found;
    }

    private static boolean isMedia(class_268 team) {
        return team.method_1197().startsWith(MEDIA_TEAM)
                || team.method_1144().getString().contains(MEDIA_PREFIX);
    }

    @OnSignal
    public void onPacketReceiveNetty(NetInRaw raw) {
        collect(raw.packet);
    }

    private void collect(class_2596<?> packet) {
        if (packet instanceof class_8042 bundle) {
            for (class_2596<?> sub : bundle.method_48324()) {
                collect(sub);
            }
            return;
        }
        if (!(packet instanceof class_2703 update)) {
            return;
        }
        var acts = update.method_46327();
        if (!acts.contains(class_2703.class_5893.field_29137)
                || acts.contains(class_2703.class_5893.field_29136)) {
            return;
        }
        for (class_2703.class_2705 entry : update.method_46329()) {
            if (entry != null && entry.comp_1106() != null) {
                modeUpdates.offer(entry.comp_1106());
            }
        }
    }

    private void drainModeUpdates(class_634 conn) {
        UUID id;
        while ((id = modeUpdates.poll()) != null) {
            class_640 entry = conn.method_2871(id);
            if (entry == null || entry.method_2955() == null) {
                continue;
            }
            /* Only game mode updates for players on a media team mark them as proven. */
            if (!isMedia(entry.method_2955())) {
                continue;
            }
            String name = entry.method_2966().name();
            if (proven.add(name)) {
                LOGGER.info("[Media Base Finder] game mode update places {} on {}",
                        name, goliath);
            }
        }
    }

    private void report(Set<String> found) {
        /* Consume the /rtp so a later arrival doesn't count as following it. */
        rtpAt = 0;
        LOGGER.info("[Media Base Finder] {}: {} media {}", goliath, found.size(), found);
        if (found.isEmpty()) {
            if (reportEmpty.get()) {
                ChatNote.send(this, ChatNote.body()
                        .text("No media on ").name(goliath).text("."));
            }
            return;
        }
        announce(new ArrayList<>(found), found.size(), true);
    }

    private void announce(List<String> names, int total, boolean join) {
        class_310 client = class_310.method_1551();
        String list = names(names);
        String area = area(client);
        String where = total + (total == 1 ? " media base" : " media bases")
                + (area != null ? " within " + area + " blocks" : "");

        if (join) {
            ChatNote.send(this, ChatNote.body()
                    .text(where + " on ").name(goliath).text(": ").name(list));
        } else {
            ChatNote.send(this, ChatNote.body()
                    .name(list).text(" joined ").name(goliath)
                    .text(", now " + where + "."));
            LOGGER.info("[Media Base Finder] {} joined {}, now {}", list, goliath, total);
        }

        if (join) {
            LOGGER.info("[Media Base Finder] screen text: afterRtp={} notifications={}",
                    afterRtp, notificationsOn());
        }
        /* Screen text and sound only for the first report after our own /rtp. */
        if (join && afterRtp && notificationsOn()) {
            screenText.show(total + (total == 1 ? " Media Base" : " Media Bases"),
                    area != null ? "within " + area + " blocks" : "on this goliath");
            client.method_1483().method_4873(class_1109.method_47978(
                    class_3417.field_14622, 1.4f));
        }
    }

    /**
     * Size of the current goliath's grid cell in blocks. Null outside the overworld or off the map.
     */
    private static String area(class_310 client) {
        if (client.field_1724 == null || client.field_1687 == null
                || client.field_1687.method_27983() != class_1937.field_25179) {
            return null;
        }
        GiantList.Goliath goliath = GiantList.at(client.field_1724.method_23317(), client.field_1724.method_23321());
        if (goliath == null) {
            return null;
        }
        int[] b = GiantList.CELLS[goliath.region()][goliath.index()];
        String width = blocks(b[2] - b[0]);
        String length = blocks(b[3] - b[1]);
        return width.equals(length) ? width : width + " × " + length;
    }

    /** "25k", or "12.5k". */
    private static String blocks(int squares) {
        int blocks = squares * GiantList.SQUARE;
        return blocks % 1000 == 0
                ? (blocks / 1000) + "k"
                : String.format(Locale.ROOT, "%.1fk", blocks / 1000.0);
    }

    private static String names(List<String> names) {
        StringBuilder list = new StringBuilder();
        int shown = Math.min(names.size(), MAX_LISTED);
        for (int i = 0; i < shown; i++) {
            list.append(i == 0 ? "" : ", ").append(NameGate.apply(names.get(i)));
        }
        if (names.size() > shown) {
            list.append(" +").append(names.size() - shown);
        }
        return list.toString();
    }

    private static String label(class_310 client) {
        if (client.field_1724 == null || client.field_1687 == null
                || client.field_1687.method_27983() != class_1937.field_25179) {
            return "—";
        }
        GiantList.Goliath goliath = GiantList.at(client.field_1724.method_23317(), client.field_1724.method_23321());
        return goliath == null ? "Off the map" : goliath.label();
    }

    @Override
    public boolean isHudOverlayEnabled() {
        return isEnabled() && statusBox.get() && class_310.method_1551().field_1724 != null;
    }

    @Override
    public void renderHudOverlay(DrawSink draw, float screenW, float screenH) {
        List<OverlayBox.Line> lines = new ArrayList<>();
        if (settle > 0) {
            lines.add(new OverlayBox.Line("Checking…", -19648));
        } else if (!here.isEmpty()) {
            int shown = 0;
            for (String name : here) {
                if (shown++ == MAX_LISTED) {
                    lines.add(new OverlayBox.Line("+" + (here.size() - MAX_LISTED) + " more",
                            -6052949));
                    break;
                }
                lines.add(new OverlayBox.Line(OverlayBox.face(name),
                        NameGate.apply(name), -1, "", -6052949));
            }
        } else {
            lines.add(new OverlayBox.Line("None here", -6052949));
        }

        String header = here.size() > 1 ? "MEDIA BASES ON YOUR GOLIATH" : "MEDIA BASE ON YOUR GOLIATH";
        panel.card(draw, header, "", -1, lines,
                "staff_list", screenW, screenH, 1.0f, 220);
    }

    @OnSignal
    public void onRender2D(Draw2D event) {
        screenText.render(event.graphics);
    }
}
