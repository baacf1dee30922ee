/*
 * Clears every minable block inside a box, one horizontal layer at a time from the top down, by
 * driving the client's controls. On each Pulse, step() runs a fixed priority chain: eating,
 * mending, an active break, an active leap, following a route, advancing a planner, rescanning,
 * and finally dig(). Each branch returns, so only one activity acts per pass. dig() either starts
 * a Smasher on a block in reach or starts a FootPlanner, and followRoute() turns that planner's
 * route into one Leap per step. Corners come from the settings text or from two left-clicks caught
 * by onMouse(). Per-position counters keyed by packed longs decide which blocks are given up for
 * the run.
 */
package com.renvivio.client.scan.assist.act;

import com.renvivio.client.scan.assist.stock.BagSettle;
import com.renvivio.client.scan.facet.Facet;
import com.renvivio.client.scan.facet.FacetGroup;
import com.renvivio.client.scan.option.ActionOption;
import com.renvivio.client.scan.option.AmountOption;
import com.renvivio.client.scan.option.FlagOption;
import com.renvivio.client.scan.option.TextOption;
import com.renvivio.client.scan.say.ChatNote;
import com.renvivio.client.scan.signal.Phase;
import com.renvivio.client.scan.signal.SignalRank;
import com.renvivio.client.scan.signal.kind.Draw3D;
import com.renvivio.client.scan.signal.kind.MouseIn;
import com.renvivio.client.scan.signal.kind.Pulse;
import com.renvivio.client.scan.support.ClientBits;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_12179;
import net.minecraft.class_12180;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1893;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_2404;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3489;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4184;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.lwjgl.glfw.GLFW;

/**
 * Mines out everything between two corners, top layer first, walking and turning
 * by hand like a player. A Shard Pickaxe is used where its whole 3x3 cut stays
 * inside the area. Blocks holding back lava or water stay, and blocks that prove
 * unreachable are skipped and counted. Worn tools are mended with XP bottles.
 * <p>
 * Corners can be typed, set from the feet or the crosshair with the settings
 * buttons, or picked in-world by left-clicking two blocks.
 */
@Environment(EnvType.CLIENT)
public final class AreaDigFacet extends Facet {

    /** Time budget for one routing call, in nanoseconds. */
    private static final long PLAN_BUDGET_NANOS = 3_000_000L;

    /** Most targets handed to one routing search. */
    private static final int PLAN_TARGETS = 400;

    /** Swing cycles spent on one block before leaving it. */
    private static final int BREAK_TRIES = 3;

    /** Fruitless layer rounds before the blocks left over are given up, not spun on. */
    private static final int PLAN_FAILS = 2;

    /** Ticks between re-reads of the area. */
    private static final int SCAN_TICKS = 10;

    /** Ticks spent mending one tool before stopping with whatever is left. */
    private static final int MEND_TICKS = 1200;

    /** Largest area, in blocks, that can be mined. */
    private static final int MAX_CELLS = 2_000_000;

    /**
     * Drawn for the whole area box and for the preview box while picking.
     */
    private static final int AREA_COLOR = 0xFF55C8FF;
    /**
     * Drawn for the block being broken and for the first picked corner.
     */
    private static final int TARGET_COLOR = 0xFFFFB040;

    /**
     * Used both for "somewhere in the inventory" checks through HandGear.has and for the offhand
     * check in mendDue() and mend().
     */
    private static final Predicate<class_1799> XP = stack -> stack.method_31574(class_1802.field_8287);

    /**
     * Read through parse() on enable, which accepts spaces or commas; text that does not parse
     * counts as unset and sends onEnable() into click picking.
     */
    private final TextOption corner1 = addSetting("corner-1", new TextOption("Corner 1", "")
            .hint("x y z"));
    private final TextOption corner2 = addSetting("corner-2", new TextOption("Corner 2", "")
            .hint("x y z"));
    private final ActionOption select = addSetting("select-area", new ActionOption(
            "Select Area With Clicks", this::selectArea));
    private final ActionOption feet1 = addSetting("corner-1-feet", new ActionOption(
            "Corner 1 At Feet", () -> setCorner(corner1, false)));
    private final ActionOption look1 = addSetting("corner-1-look", new ActionOption(
            "Corner 1 At Crosshair", () -> setCorner(corner1, true)));
    private final ActionOption feet2 = addSetting("corner-2-feet", new ActionOption(
            "Corner 2 At Feet", () -> setCorner(corner2, false)));
    private final ActionOption look2 = addSetting("corner-2-look", new ActionOption(
            "Corner 2 At Crosshair", () -> setCorner(corner2, true)));

    private final FlagOption useShard = addSetting("use-shard",
            new FlagOption("Use Shard Pickaxe", true));
    private final FlagOption eat = addSetting("eat", new FlagOption("Eat When Hungry", true));
    private final FlagOption mend = addSetting("mend", new FlagOption("Mend With XP Bottles",
            true));
    /**
     * Ranges from 20 to 1000 in steps of 10, default 150. It is compared with the held tool's
     * remaining durability, max minus damage, in mendDue().
     */
    private final AmountOption mendBelow = addSetting("mend-below", new AmountOption(
            "Mend Below Durability", 150.0f, 20.0f, 1000.0f).step(10.0f));
    /**
     * When on, step() calls release() on every pass while a screen is open; when off, mining goes
     * on behind the screen.
     */
    private final FlagOption pauseInMenus = addSetting("pause-in-menus",
            new FlagOption("Pause In Menus", true));
    private final FlagOption showArea = addSetting("show-area", new FlagOption("Show Area", true));
    private final FlagOption chatFeedback = addSetting("chat-feedback",
            new FlagOption("Chat Feedback", true));

    private final class_310 mc = class_310.method_1551();

    /** The two ordered corners, low corner first. */
    private class_2338 min;
    private class_2338 max;
    /**
     * The world captured by begin(). step() stops the run as soon as the current world object
     * differs from it.
     */
    private class_638 seenLevel;
    /**
     * Counts only ticks that pass step's first guards. Every cooldown and backoff is measured in
     * it, so they stand still while picking; menus do not stop them.
     */
    private long tick;
    /**
     * Counted tick at which pickLayer() runs again; setting it to 0 forces a rescan on the next
     * pass that reaches the scan step.
     */
    private long nextScan;
    /**
     * Backoff only for starting new plans; dig() still breaks blocks already in reach while it is
     * active.
     */
    private long noPlanUntil;

    private Smasher breaker;
    /**
     * Shard choice made when the break started, so step() keeps holding the same kind of tool for
     * the whole break.
     */
    private boolean breakerShard;
    private Leap hop;
    private Snacker eater;

    /**
     * Kept across passes because followPlanner() gives each call only PLAN_BUDGET_NANOS, so one
     * search can span several ticks.
     */
    private FootPlanner planner;
    private List<FootPlanner.Step> route;
    private int routeIndex;
    /**
     * Feet position when the route was accepted; followRoute() uses it as the previous position
     * for the first step.
     */
    private class_2338 routeStart;

    private boolean mending;
    private long mendStarted;

    private int mined;
    /**
     * Minable blocks counted at begin(); finish() subtracts the count left at the end to report
     * how many were mined.
     */
    private int startCount;

    /** The layer being worked now, scanned from the top down. */
    private int layer = Integer.MIN_VALUE;
    /** Blocks of the current layer still to mine. */
    private final List<class_2338> layerCells = new ArrayList<>();
    /** Swing cycles spent per block position. */
    private final Map<Long, Integer> breakTries = new HashMap<>();
    /** Fruitless plannings of the current layer, cleared when the layer changes. */
    private final Map<Long, Integer> planFails = new HashMap<>();
    /** Blocks given up on for the whole run, positions only, never the block state. */
    private final Set<Long> unreachable = new HashSet<>();
    /** Blocks refused for holding back fluid, positions only. */
    private final Set<Long> holding = new HashSet<>();
    /** Tick of the last feedback line, keyed by kind. */
    private final Map<String, Long> lastFeedback = new HashMap<>();

    /** 0 idle, 1 waiting for the first in-world corner click, 2 for the second. */
    private int picking;
    /**
     * Stored on the first click; the second click passes it to begin(), and render() outlines it
     * while picking == 2.
     */
    private class_2338 firstPick;

    public AreaDigFacet() {
        super("area-miner", "Area Miner",
                "Mines out everything between two corners, top layer first, walking and turning by hand like a player. A Shard Pickaxe cuts 3x3 wherever the whole cut stays inside the area; blocks holding back lava or water stay.",
                FacetGroup.MISC);
        usesNotifications();
        // The threshold setting is shown only while mending is switched on.
        mendBelow.visibleWhen(mend::get);
    }

    @Override
    public boolean persistEnabled() {
        return false;
    }

    /**
     * Without a player and world it turns itself back off. Handlers are registered before the
     * corner choice, so onMouse() is already live when picking starts. If both typed corners
     * parse, it mines right away; an oversized area disables it. Otherwise it waits for two
     * clicks.
     */
    @Override
    public void onEnable() {
        if (mc.field_1724 == null || mc.field_1687 == null) {
            say(ChatNote.body().warn("Join a world first."));
            requestDisable();
            return;
        }
        on(Pulse.TYPE, Phase.PRE, pulse -> step());
        on(Draw3D.TYPE, Phase.POST, this::render);
        on(MouseIn.TYPE, Phase.PRE, SignalRank.HIGH, this::onMouse);
        class_2338 a = parse(corner1.get());
        class_2338 b = parse(corner2.get());
        // A single valid corner is not enough: both must parse, or the typed corners are ignored
        // and picking starts.
        if (a != null && b != null) {
            if (!begin(a, b)) {
                requestDisable();
            }
            return;
        }
        startPicking();
    }

    /** Orders both corners and arms the mining. Returns false when the area is too big. */
    private boolean begin(class_2338 a, class_2338 b) {
        class_2338 lo = new class_2338(Math.min(a.method_10263(), b.method_10263()),
                Math.min(a.method_10264(), b.method_10264()),
                Math.min(a.method_10260(), b.method_10260()));
        class_2338 hi = new class_2338(Math.max(a.method_10263(), b.method_10263()),
                Math.max(a.method_10264(), b.method_10264()),
                Math.max(a.method_10260(), b.method_10260()));
        // The first span is cast to long before multiplying, so a wide area such as 2000 by 2000
        // by 2000 cannot overflow int before the size check.
        long volume = (long) (hi.method_10263() - lo.method_10263() + 1)
                * (hi.method_10264() - lo.method_10264() + 1)
                * (hi.method_10260() - lo.method_10260() + 1);
        if (volume > MAX_CELLS) {
            say(ChatNote.body().warn("The area is too big")
                    .text(" (" + volume + " blocks, at most " + MAX_CELLS + ")."));
            return false;
        }
        // Clears the previous run's counters and sets before the new corners go in. startCount
        // only counts positions in loaded chunks at this moment.
        reset();
        min = lo;
        max = hi;
        seenLevel = mc.field_1687;
        startCount = countLeft(mc.field_1687);
        say(ChatNote.body().text("Mining " + startCount + " blocks between "
                + min.method_23854() + " and " + max.method_23854() + "."));
        return true;
    }

    /** Starts waiting for two left-clicks on blocks that become the corners. */
    private void startPicking() {
        release();
        min = null;
        max = null;
        firstPick = null;
        picking = 1;
        say(ChatNote.body().text("Hit the first corner block")
                .text(" (or type both corners in the settings)."));
    }

    /** The Select Area With Clicks button: wipes both corners, then starts picking them in-world. */
    private void selectArea() {
        // Both texts are wiped, so the enable path through onEnable() finds no usable corners and
        // starts picking. An already running facet restarts picking directly.
        corner1.set("");
        corner2.set("");
        if (isEnabled()) {
            startPicking();
        } else {
            setEnabled(true);
        }
    }

    /**
     * Acts only while picking, on a left-button press with no screen open. The click is marked
     * cancelled so it is taken as a corner pick rather than passed on.
     */
    private void onMouse(MouseIn in) {
        if (picking == 0 || in.button != GLFW.GLFW_MOUSE_BUTTON_LEFT || in.action != GLFW.GLFW_PRESS || mc.field_1755 != null
                || mc.field_1724 == null || mc.field_1687 == null) {
            return;
        }
        in.setCancelled(true);
        class_2338 aimed = aimedBlock();
        // A miss leaves the picking stage as it was, so the same corner can be clicked again.
        if (aimed == null) {
            say(ChatNote.body().warn("No block there").text(", look at a block."));
            return;
        }
        String coords = aimed.method_10263() + " " + aimed.method_10264() + " " + aimed.method_10260();
        // The coordinates go into the settings as well, so a later enable can reuse them without
        // clicking.
        if (picking == 1) {
            firstPick = aimed;
            corner1.set(coords);
            picking = 2;
            say(ChatNote.body().text("Corner 1 set to " + aimed.method_23854()
                    + ". Hit the second corner block."));
        } else {
            corner2.set(coords);
            say(ChatNote.body().text("Corner 2 set to " + aimed.method_23854() + "."));
            // If begin() refuses an area that is too big, picking stays at 2 and firstPick is
            // kept, so only the second corner has to be clicked again.
            if (begin(firstPick, aimed)) {
                picking = 0;
            } else {
                say(ChatNote.body().text("Hit the second corner block again."));
            }
        }
    }

    /** The block under the crosshair, from the view the player actually sees. */
    private class_2338 aimedBlock() {
        class_746 player = mc.field_1724;
        if (player == null || mc.field_1687 == null) {
            return null;
        }
        class_243 eye;
        class_243 look;
        if (ClientBits.freecamOn()) {
            class_4184 cam = mc.field_1773.method_19418();
            eye = cam.method_71156();
            look = class_243.method_1030(cam.method_19329(), cam.method_19330());
        } else {
            eye = player.method_5836(1.0f);
            look = player.method_5828(1.0f);
        }
        double reach = mc.field_1690.method_38521() * 16.0;
        class_3965 hit = mc.field_1687.method_17742(new class_3959(eye,
                eye.method_1019(look.method_1021(reach)),
                class_3959.class_3960.field_17559,
                class_3959.class_242.field_1348, player));
        return hit.method_17783() == class_239.class_240.field_1332 ? hit.method_17777() : null;
    }

    /**
     * Leaves the area and counters in place; they are cleared the next time begin() runs.
     */
    @Override
    public void onDisable() {
        release();
        planner = null;
        route = null;
        picking = 0;
        firstPick = null;
    }

    /**
     * Clears every per-run field except the corners and startCount, which begin() sets right
     * after. Picking state is left alone.
     */
    private void reset() {
        tick = 0;
        nextScan = 0;
        noPlanUntil = 0;
        breaker = null;
        hop = null;
        eater = null;
        planner = null;
        route = null;
        mending = false;
        mined = 0;
        layer = Integer.MIN_VALUE;
        layerCells.clear();
        breakTries.clear();
        planFails.clear();
        unreachable.clear();
        holding.clear();
        lastFeedback.clear();
    }

    /**
     * The null and picking guards come before tick++, so counted time stands still outside a run.
     */
    private void step() {
        class_746 player = mc.field_1724;
        class_638 world = mc.field_1687;
        if (player == null || world == null || mc.field_1761 == null || picking != 0
                || min == null) {
            return;
        }
        tick++;
        // A changed world object or a dead player ends the run rather than mining somewhere else.
        if (world != seenLevel || !player.method_5805()) {
            say(ChatNote.body().warn("Stopped").text(", the world changed or you died."));
            requestDisable();
            return;
        }
        if (mc.field_1755 != null && pauseInMenus.get()) {
            // release() also drops eater and the mending flag, so both start again from their own
            // checks once the screen closes.
            release();
            return;
        }
        if (eater != null) {
            if (eater.tick(mc) != Snacker.Result.RUNNING) {
                eater = null;
            }
            return;
        }
        if (mending) {
            mend(player);
            return;
        }
        if (breaker != null) {
            class_2680 state = world.method_8320(breaker.pos());
            // While the block is still there, the matching tool must be in hand before the Smasher
            // may tick. If holding fails, nothing advances this pass and no try is counted. Once
            // the block is air, the hand is not checked, so the Smasher can finish.
            if (state.method_26215() || HandGear.hold(mc, player, toolFor(player, state,
                    breakerShard))) {
                if (breaker.tick(mc) != Smasher.Result.RUNNING) {
                    class_2338 spot = breaker.pos();
                    breaker = null;
                    // A try counts only when the block is still minable after the Smasher ends.
                    // Example: a third unsuccessful cycle brings the count to 3, which reaches
                    // BREAK_TRIES, so the block is skipped for the rest of the run.
                    if (minable(world, spot)
                            && breakTries.merge(spot.method_10063(), 1, Integer::sum) >= BREAK_TRIES) {
                        unreachable.add(spot.method_10063());
                        feedback("gave-up", "Could not mine " + spot.method_23854()
                                + ", leaving it", 40);
                    }
                    // Forces a rescan so layerCells drops the broken block before the next choice.
                    nextScan = 0;
                }
            }
            return;
        }
        if (hop != null) {
            Leap.Result result = hop.tick(mc);
            if (result != Leap.Result.RUNNING) {
                hop = null;
                // A failed leap drops the whole route and waits 20 counted ticks before planning
                // again. A finished leap lets the route continue with its next step.
                if (result == Leap.Result.FAILED) {
                    route = null;
                    noPlanUntil = tick + 20;
                }
            }
            return;
        }
        if (eat.get() && Snacker.hungry(player) && Snacker.hasFood(player) && BagSettle.still(player)) {
            // Releases the keys a break or walk might hold before eating starts.
            release();
            eater = new Snacker();
            return;
        }
        if (mendDue(player)) {
            mending = true;
            mendStarted = tick;
            feedback("mend", "Tool is worn, mending it with XP bottles", 200);
            return;
        }
        // An active route or planner goes before rescanning, so the area is only re-read between
        // movements.
        if (route != null) {
            followRoute(world, player);
            return;
        }
        if (planner != null) {
            followPlanner();
            return;
        }
        if (tick >= nextScan) {
            nextScan = tick + SCAN_TICKS;
            // No layer with anything left to mine ends the run with a summary.
            if (!pickLayer(world)) {
                finish();
                return;
            }
        }
        // Between scans, dig() works from the last scan's list; it re-checks each cell with
        // minable() before breaking.
        dig(world, player);
    }

    /** Picks the highest layer that still holds blocks to mine. False when none do. */
    private boolean pickLayer(class_638 world) {
        layerCells.clear();
        class_2338.class_2339 probe = new class_2338.class_2339();
        for (int y = max.method_10264(); y >= min.method_10264(); y--) {
            for (int x = min.method_10263(); x <= max.method_10263(); x++) {
                for (int z = min.method_10260(); z <= max.method_10260(); z++) {
                    probe.method_10103(x, y, z);
                    long key = probe.method_10063();
                    if (unreachable.contains(key) || !world.method_22340(probe) || !minable(world, probe)) {
                        continue;
                    }
                    if (holdsFluid(world, probe)) {
                        if (holding.add(key)) {
                            feedback("fluid", "Leaving " + probe.method_23854()
                                    + ", it holds back lava or water", 100);
                        }
                        continue;
                    }
                    holding.remove(key);
                    // The probe is reused for every cell, so the list gets the result of
                    // method_10062 rather than the probe itself.
                    layerCells.add(probe.method_10062());
                }
            }
            if (!layerCells.isEmpty()) {
                // Moving to a new layer clears planFails, so planning failures only count within
                // one layer.
                if (y != layer) {
                    layer = y;
                    planFails.clear();
                    feedback("layer", "Layer Y=" + y + ", " + layerCells.size()
                            + (layerCells.size() == 1 ? " block" : " blocks"), 1);
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Works on the current layer: breaks a block in reach, or else plans a walk
     * toward the rest.
     */
    private void dig(class_638 world, class_746 player) {
        if (layerCells.isEmpty()) {
            return;
        }
        class_243 eye = player.method_33571();
        double reach = player.method_55754() - 0.3;
        List<class_2338> near = new ArrayList<>();
        for (class_2338 cell : layerCells) {
            if (cell.method_46558().method_1022(eye) <= reach && minable(world, cell)) {
                near.add(cell);
            }
        }
        /* The block under the feet goes last, the rest nearest first. */
        class_2338 below = player.method_24515().method_10074();
        near.sort(Comparator.<class_2338>comparingInt(p -> p.equals(below) ? 1 : 0)
                .thenComparingDouble(p -> p.method_46558().method_1025(eye)));
        for (class_2338 cell : near) {
            // Gaze.at returning null passes over the cell, leaving it for a later pass or another
            // position.
            if (Gaze.at(mc, cell) != null) {
                class_2680 state = world.method_8320(cell);
                // The shard is used only when the whole 3x3x3 cut around the cell passes
                // cutInside().
                breakerShard = useShard.get() && cutInside(world, cell);
                // If the right tool cannot be put in hand, this pass ends without breaking; the
                // same choice is tried again next pass.
                if (!HandGear.hold(mc, player, toolFor(player, state, breakerShard))) {
                    return;
                }
                breaker = new Smasher(cell, true);
                return;
            }
        }
        if (tick < noPlanUntil) {
            return;
        }
        /* Hand the closest blocks of the layer to the planner as break targets. */
        List<FootPlanner.Target> targets = new ArrayList<>();
        class_243 here = player.method_73189();
        List<class_2338> byDistance = new ArrayList<>(layerCells);
        byDistance.sort(Comparator.comparingDouble(p -> p.method_19770(here)));
        for (class_2338 cell : byDistance) {
            if (targets.size() >= PLAN_TARGETS) {
                break;
            }
            targets.add(new FootPlanner.Target(cell, world.method_8320(cell), FootPlanner.Use.BREAK));
        }
        // The planner gets a predicate that refuses every position and null for its other inputs.
        planner = new FootPlanner(world, player, targets, p -> false,
                null, null, null, null);
        // Called at once, so the first slice of the search runs in the same pass that created it.
        followPlanner();
    }

    /**
     * Each call gives the planner a deadline of now plus 3 ms of wall-clock time, and RUNNING
     * keeps it for the next pass. A FOUND or APPROACH status with a non-empty route is accepted.
     * Anything else counts as a fruitless round.
     */
    private void followPlanner() {
        FootPlanner.Status status = planner.step(System.nanoTime() + PLAN_BUDGET_NANOS);
        if (status == FootPlanner.Status.RUNNING) {
            return;
        }
        FootPlanner done = planner;
        planner = null;
        if ((status == FootPlanner.Status.FOUND || status == FootPlanner.Status.APPROACH)
                && !done.route().isEmpty()) {
            route = done.route();
            routeIndex = 0;
            routeStart = mc.field_1724 == null ? null : mc.field_1724.method_24515();
        } else {
            /* Every block of the layer counts the fruitless round. */
            noPlanUntil = tick + 40;
            boolean given = false;
            for (class_2338 cell : layerCells) {
                if (planFails.merge(cell.method_10063(), 1, Integer::sum) >= PLAN_FAILS) {
                    unreachable.add(cell.method_10063());
                    given = true;
                }
            }
            if (given) {
                feedback("unreachable", "No spot gets at the rest of layer Y=" + layer
                        + ", leaving those blocks", 40);
            }
            // Forces a rescan so the given-up cells leave layerCells at once.
            nextScan = 0;
        }
    }

    /**
     * Takes one step per call and hands it to a Leap, which step() then ticks until it ends. It
     * waits while the player is in the air. If the feet are not in the previous step's column, or
     * are more than one block higher or lower, the player has drifted and the route is dropped.
     * Example: with the previous step at (5,64,5), feet at (5,65,5) go on, while (6,64,5) abandons
     * the route for 10 counted ticks.
     */
    private void followRoute(class_638 world, class_746 player) {
        if (routeIndex >= route.size()) {
            route = null;
            nextScan = 0;
            return;
        }
        if (!player.method_24828()) {
            return;
        }
        class_2338 prev = routeIndex == 0 ? routeStart : route.get(routeIndex - 1).pos();
        class_2338 now = player.method_24515();
        if (prev != null && (now.method_10263() != prev.method_10263()
                || now.method_10260() != prev.method_10260()
                || Math.abs(now.method_10264() - prev.method_10264()) > 1)) {
            release();
            route = null;
            noPlanUntil = tick + 10;
            return;
        }
        FootPlanner.Step step = route.get(routeIndex++);
        if (step.move() != FootPlanner.Move.WALK && step.move() != FootPlanner.Move.LEAP) {
            /* Only walks and leaps are followed; anything else drops the route. */
            route = null;
            noPlanUntil = tick + 40;
            return;
        }
        // True only when this step and the next are both walks, and is passed to the Leap as such.
        boolean walkOn = step.move() == FootPlanner.Move.WALK && routeIndex < route.size()
                && route.get(routeIndex).move() == FootPlanner.Move.WALK;
        hop = new Leap(step.pos(), walkOn, step.move() == FootPlanner.Move.LEAP);
        // A walk whose start or target Strider.risky flags uses careful() when going level or up
        // and slow() when going down.
        if (step.move() == FootPlanner.Move.WALK
                && (Strider.risky(world, now) || Strider.risky(world, step.pos()))) {
            if (step.pos().method_10264() >= now.method_10264()) {
                hop.careful();
            } else {
                hop.slow();
            }
        }
    }

    /** Not air, not a fluid block and not unbreakable: something worth breaking. */
    private static boolean minable(class_638 world, class_2338 pos) {
        class_2680 state = world.method_8320(pos);
        return !state.method_26215() && !(state.method_26204() instanceof class_2404)
                && state.method_26214(world, pos) >= 0;
    }

    /** Holding liquid or touching it on any side but below: breaking it lets lava or water in. */
    private boolean holdsFluid(class_638 world, class_2338 pos) {
        // The block's own fluid state counts first, then all neighbours except the one below.
        if (!world.method_8320(pos).method_26227().method_15769()) {
            return true;
        }
        for (class_2350 dir : class_2350.values()) {
            if (dir != class_2350.field_11033 && !world.method_8316(pos.method_10093(dir)).method_15769()) {
                return true;
            }
        }
        return false;
    }

    /**
     * True when the whole 3x3 cut around a block is inside the area and none of
     * it holds back liquid.
     */
    private boolean cutInside(class_638 world, class_2338 pos) {
        for (int dx = -1; dx <= 1; dx++) {
            for (int dy = -1; dy <= 1; dy++) {
                for (int dz = -1; dz <= 1; dz++) {
                    class_2338 near = pos.method_10069(dx, dy, dz);
                    if (!inside(near)) {
                        return false;
                    }
                    if (minable(world, near) && holdsFluid(world, near)) {
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * Returns false with no area set.
     */
    private boolean inside(class_2338 p) {
        return min != null
                && p.method_10263() >= min.method_10263() && p.method_10263() <= max.method_10263()
                && p.method_10264() >= min.method_10264() && p.method_10264() <= max.method_10264()
                && p.method_10260() >= min.method_10260() && p.method_10260() <= max.method_10260();
    }

    /** The fastest shard or non-shard tool for the block, as asked; with none, the best non-shard tool. */
    private static Predicate<class_1799> toolFor(class_746 player, class_2680 state, boolean shard) {
        class_1661 inv = player.method_31548();
        class_1799 best = class_1799.field_8037;
        float bestSpeed = 1.0f;
        for (int i = 0; i < 36; i++) {
            class_1799 stack = inv.method_5438(i);
            if (stack.method_7960() || isShard(stack) != shard) {
                continue;
            }
            float speed = stack.method_7924(state);
            if (speed > bestSpeed || (speed == bestSpeed && !best.method_7960()
                    && stack.method_7951(state) && !best.method_7951(state))) {
                best = stack;
                bestSpeed = speed;
            }
        }
        // When nothing beats 1.0: with the shard asked for, the best other tool; else any non-shard stack.
        if (best.method_7960()) {
            // A shard request with no fast shard falls back to the non-shard search. A non-shard
            // request with no fast tool accepts any stack that is not a shard, including an empty
            // hand.
            return shard ? toolFor(player, state, false) : s -> !isShard(s);
        }
        final class_1799 chosen = best;
        return s -> class_1799.method_31577(s, chosen);
    }

    /**
     * Both the item tag and ClientBits.shardName must agree.
     */
    static boolean isShard(class_1799 stack) {
        return stack.method_31573(class_3489.field_42614) && ClientBits.shardName(stack);
    }

    /**
     * Needs mending switched on, an XP item in the inventory or offhand, and a damageable
     * main-hand item with the field_9101 enchantment. Example: max durability 250 with 120 damage
     * leaves 130, below the default 150, so mending starts.
     */
    private boolean mendDue(class_746 player) {
        if (!mend.get() || !(HandGear.has(player, XP)
                || XP.test(player.method_6079()))) {
            return false;
        }
        class_1799 held = player.method_6047();
        return held.method_7963() && mendable(held)
                && held.method_7936() - held.method_7919() < mendBelow.get();
    }

    /** Looks down and throws XP bottles from the offhand until the held tool is repaired. */
    private void mend(class_746 player) {
        class_1799 held = player.method_6047();
        boolean repaired = held.method_7963() && held.method_7919() == 0;
        boolean noXp = !XP.test(player.method_6079()) && !HandGear.has(player, XP);
        // Stops on a repaired tool, no XP left, more than MEND_TICKS counted ticks spent, or a
        // held item that cannot take damage. The key option field_1904 is let go so throwing does
        // not continue into mining.
        if (repaired || noXp || tick - mendStarted > MEND_TICKS || !held.method_7963()) {
            mc.field_1690.field_1904.method_23481(false);
            mending = false;
            if (repaired) {
                feedback("mended", "Tool mended", 200);
            } else if (noXp) {
                feedback("no-xp", "Out of XP bottles, mining on", 200);
            }
            return;
        }
        // Until XP is in the offhand, the key stays up and a move to the offhand is tried on every
        // fifth counted tick while BagSettle.still holds.
        if (!XP.test(player.method_6079())) {
            mc.field_1690.field_1904.method_23481(false);
            if (tick % 5 == 0 && BagSettle.still(player)) {
                HandGear.toOffhand(mc, player, XP);
            }
            return;
        }
        // Keeps the yaw, turns the pitch toward 80 and presses the key only once the pitch passes
        // 60, so throwing starts only when looking well down.
        Gaze.turn(mc, player.method_36454(), 80.0f, Gaze.HAND_TURN);
        mc.field_1690.field_1904.method_23481(player.method_36455() > 60);
    }

    private static boolean mendable(class_1799 stack) {
        // True when any enchantment entry on the stack matches field_9101.
        return stack.method_58657().method_57534().stream()
                .anyMatch(e -> e.method_40225(class_1893.field_9101));
    }

    /** Minable blocks left in the loaded part of the area. */
    private int countLeft(class_638 world) {
        int n = 0;
        class_2338.class_2339 probe = new class_2338.class_2339();
        for (int y = min.method_10264(); y <= max.method_10264(); y++) {
            for (int x = min.method_10263(); x <= max.method_10263(); x++) {
                for (int z = min.method_10260(); z <= max.method_10260(); z++) {
                    probe.method_10103(x, y, z);
                    if (world.method_22340(probe) && minable(world, probe)) {
                        n++;
                    }
                }
            }
        }
        return n;
    }

    private void finish() {
        release();
        class_638 world = mc.field_1687;
        int left = world == null ? 0 : countLeft(world);
        // Clamped at 0 because loading chunks or new blocks can make the final count exceed
        // startCount.
        int done = Math.max(0, startCount - left);
        ChatNote.Body body = ChatNote.body().good("Area cleared").text(", " + done + " blocks mined.");
        if (!unreachable.isEmpty()) {
            body.text(" ").warn(unreachable.size() + (unreachable.size() == 1 ? " block" : " blocks")
                    + " could not be reached").text(" (" + some(unreachable) + ").");
        }
        if (!holding.isEmpty()) {
            body.text(" " + holding.size() + (holding.size() == 1 ? " block was" : " blocks were")
                    + " left to hold back lava or water (" + some(holding) + ").");
        }
        say(body);
        requestDisable();
    }

    /** A few positions as coordinates, for the summary. */
    private static String some(Set<Long> set) {
        List<String> names = new ArrayList<>();
        for (long key : set) {
            if (names.size() == 4) {
                break;
            }
            names.add(class_2338.method_10092(key).method_23854());
        }
        return String.join("; ", names) + (set.size() > 4 ? "; ..." : "");
    }

    /**
     * While picking, it outlines the box from the first pick, or from the aimed block in stage 1,
     * to the aimed block. In stage 2 with nothing aimed, it falls back to just the first pick. The
     * high side gets +1 so the box encloses the far blocks whole. After picking, the area box and
     * the block under the Smasher are drawn when Show Area is on.
     */
    private void render(Draw3D draw) {
        if (picking != 0) {
            class_2338 aimed = aimedBlock();
            class_2338 a = picking == 2 ? firstPick : aimed;
            class_2338 b = aimed != null ? aimed : a;
            if (a == null) {
                return;
            }
            class_12180.method_75541(new class_238(
                    Math.min(a.method_10263(), b.method_10263()),
                    Math.min(a.method_10264(), b.method_10264()),
                    Math.min(a.method_10260(), b.method_10260()),
                    Math.max(a.method_10263(), b.method_10263()) + 1,
                    Math.max(a.method_10264(), b.method_10264()) + 1,
                    Math.max(a.method_10260(), b.method_10260()) + 1),
                    class_12179.method_75536(AREA_COLOR, 2.0f));
            if (picking == 2) {
                class_12180.method_75541(new class_238(firstPick),
                        class_12179.method_75536(TARGET_COLOR, 2.0f));
            }
            return;
        }
        if (!showArea.get() || min == null) {
            return;
        }
        class_12180.method_75541(new class_238(min.method_10263(), min.method_10264(), min.method_10260(),
                max.method_10263() + 1, max.method_10264() + 1, max.method_10260() + 1),
                class_12179.method_75536(AREA_COLOR, 2.0f));
        if (breaker != null) {
            class_12180.method_75550(breaker.pos(), class_12179.method_75536(TARGET_COLOR, 2.0f));
        }
    }

    /** Fills a corner setting from the feet or from the crosshair block. */
    private void setCorner(TextOption option, boolean look) {
        class_746 player = mc.field_1724;
        if (player == null) {
            return;
        }
        class_2338 pos = player.method_24515();
        if (look) {
            if (!(mc.field_1765 instanceof class_3965 hit)
                    || hit.method_17783() != class_239.class_240.field_1332) {
                say(ChatNote.body().warn("Look at a block first."));
                return;
            }
            pos = hit.method_17777();
        }
        option.set(pos.method_10263() + " " + pos.method_10264() + " " + pos.method_10260());
        say(ChatNote.body().text(option.name() + " set to " + pos.method_23854() + "."));
    }

    /**
     * Commas turn into spaces, so "10, 64, -3" and "10 64 -3" both parse. Any count other than
     * three parts, or a part that is not an int, gives null; an empty string splits to one part
     * and so gives null.
     */
    private static class_2338 parse(String text) {
        String[] parts = text.trim().replace(",", " ").split("\\s+");
        if (parts.length != 3) {
            return null;
        }
        try {
            return new class_2338(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]),
                    Integer.parseInt(parts[2]));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Lets go of every control the mining held. */
    private void release() {
        if (breaker != null) {
            breaker.release(mc);
        }
        breaker = null;
        if (hop != null) {
            hop.release(mc);
        }
        hop = null;
        if (eater != null) {
            eater.release(mc);
        }
        eater = null;
        mending = false;
        mc.field_1690.field_1904.method_23481(false);
        mc.field_1690.field_1894.method_23481(false);
        mc.field_1690.field_1881.method_23481(false);
        mc.field_1690.field_1913.method_23481(false);
        mc.field_1690.field_1849.method_23481(false);
        mc.field_1690.field_1903.method_23481(false);
        mc.field_1690.field_1867.method_23481(false);
        mc.field_1690.field_1832.method_23481(false);
        if (mc.field_1761 != null) {
            mc.field_1761.method_2925();
        }
    }

    private void say(ChatNote.Body body) {
        ChatNote.send(this, body);
    }

    /**
     * Throttles each message kind by its own cooldown in counted ticks. The default of
     * Long.MIN_VALUE / 2 lets the first message through without the subtraction overflowing.
     * Example: at tick 5, 5 minus that default is a huge positive number, well past any cooldown.
     */
    private void feedback(String key, String message, int cooldown) {
        if (!chatFeedback.get()) {
            return;
        }
        long last = lastFeedback.getOrDefault(key, Long.MIN_VALUE / 2);
        if (tick - last < cooldown) {
            return;
        }
        lastFeedback.put(key, tick);
        ChatNote.send(this, message);
    }
}
