/*
 * Plans where the player should stand to work a list of target blocks, and the route on foot to
 * that spot. The constructor seeds a best-first search at the player's block. Each call to step
 * pops the lowest-ranked spot and scores it by how many targets it can work. It then relaxes walk,
 * fall, leap, pillar and bridge moves into shared cost, parent, move, bridge-count and built-block
 * maps. Once a first working spot is found, the search ends after SLACK more cost or
 * MAX_CANDIDATES working spots, and finish rebuilds the route to the best-valued one.
 */
package com.renvivio.client.scan.assist.act;

import com.renvivio.client.scan.assist.misc.StateFacing;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.function.Predicate;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2346;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_638;
import net.minecraft.class_746;

@Environment(EnvType.CLIENT)
final class FootPlanner {
    /**
     * RUNNING means the deadline passed with spots still queued, so step can be called again.
     * FOUND and APPROACH come with a route, and NONE means there is neither a working spot nor a
     * usefully closer one.
     */
    @Environment(EnvType.CLIENT)
    enum Status { RUNNING, FOUND, NONE, APPROACH }

    /**
     * NEAR needs only distance and the Support check. WATERLOG, BREAK and CLICK need a visible
     * face of the block itself, while PLACE and POUR need a visible face of a neighbouring block.
     */
    @Environment(EnvType.CLIENT)
    enum Use { PLACE, POUR, WATERLOG, NEAR, BREAK, CLICK }
    /**
     * Stored per spot as the move that last reached it. PILLAR and BRIDGE mean the block under
     * that spot is built by the plan.
     */
    @Environment(EnvType.CLIENT)
    enum Move { WALK, PILLAR, BRIDGE, LEAP }

    // `within` caps the distance the target may be worked from;
    // the default leaves only the reach as a limit.
    @Environment(EnvType.CLIENT)
    record Target(class_2338 pos, class_2680 expected, Use use,
            double within) {
        /**
         * With the default, Math.min(reach, within) is just the reach, so only the reach limits
         * the distance.
         */
        Target(class_2338 pos, class_2680 expected, Use use) {
            this(pos, expected, use, Double.MAX_VALUE);
        }
    }

    /**
     * One spot on the route together with the move that reaches it from the previous spot.
     */
    @Environment(EnvType.CLIENT)
    record Step(class_2338 pos, Move move) { }

    @Environment(EnvType.CLIENT)
    interface Support {
        /**
         * Consulted only for NEAR targets, and only once the eye is within reach minus 0.5 of the
         * target's centre.
         */
        boolean possible(class_2338 pos, class_243 eye);

        // Whether the block can be placed against something
        // behind it as seen from the eye.
        boolean behind(class_2680 expected, class_2338 pos, class_243 eye);
    }

    @Environment(EnvType.CLIENT)
    interface Exact {
        /**
         * Asked for PLACE targets after a neighbour face is seen, and in the slab-half case. A
         * null Exact accepts any seen face but fails the slab-half case.
         */
        boolean placeable(class_2680 expected, class_2338 pos,
                class_243 eye);
    }

    @Environment(EnvType.CLIENT)
    interface Pillar {
        /**
         * `built` is true when the spot itself was reached by a pillar or bridge move, so it
         * stands on a planned block.
         */
        boolean possible(class_2338 pos, boolean built);
    }

    // Climbing two blocks by pillaring.
    private static final double PILLAR_COST = 8.0;
    // Bridging one block out over a gap.
    private static final double BRIDGE_COST = 5.0;
    // Bridging onto a cell whose block below is itself a target.
    private static final double BUILD_BRIDGE_COST = 2.0;
    // Taken off a spot whose work relies on a propped placement
    // of a target that could serve as a bridge step.
    private static final double PROP_PENALTY = 8.0;
    // Jumping across a gap.
    private static final double LEAP_COST = 2.5;
    // Stepping into fluid.
    private static final double WADE_COST = 2.5;
    // Stepping onto ice.
    private static final double ICE_COST = 2.0;
    // Falling off an edge, on top of the per-block drop cost.
    private static final double FALL_COST = 40.0;
    // Widest gap a leap crosses.
    private static final int MAX_GAP = 1;
    /**
     * Charged per block of height lost, both on walking steps down and on falls.
     */
    private static final double DROP_COST = 2.0;

    // Most bridge moves along one path.
    private static final int BRIDGE_LIMIT = 10;

    /**
     * Standing eye height above the floor.
     */
    private static final double EYE = 1.62;
    /**
     * Crouching eye height; seen lowers the eye by EYE - CROUCH_EYE, which is 0.35.
     */
    private static final double CROUCH_EYE = 1.27;
    /**
     * Spots popped before the search stops with whatever best spot it has.
     */
    private static final int MAX_SPOTS = 12_000;
    /**
     * Extra cost beyond the first working spot's cost that is still explored for a better spot.
     */
    private static final double SLACK = 10.0;
    // Value of each target workable from a spot, against the
    // cost of getting there.
    private static final double GAIN = 2.0;
    /**
     * Working spots evaluated before the search stops.
     */
    private static final int MAX_CANDIDATES = 16;
    /**
     * countFrom stops here, so a spot's gain is at most GAIN * 24 = 48.
     */
    private static final int COUNT_CAP = 24;
    /**
     * Largest offset from the start, per axis, that a relaxed spot may have.
     */
    private static final int RANGE = 40;
    /**
     * Margin in blocks added around the targets' box.
     */
    private static final int AROUND = 8;

    // Sample points on a face, in face-relative coordinates.
    private static final double[][] FACE_POINTS = {
        { 0.5, 0.5 }, { 0.2, 0.5 }, { 0.8, 0.5 },
        { 0.5, 0.2 }, { 0.5, 0.8 } };
    // The same, pushed out close to the face's edges.
    private static final double[][] EDGE_POINTS = {
        { 0.5, 0.5 }, { 0.03, 0.5 }, { 0.97, 0.5 },
        { 0.5, 0.03 }, { 0.5, 0.97 } };
    // Most built blocks remembered per spot.
    private static final int MAX_LEAVES = 10;
    // One shared empty array for spots without built blocks.
    private static final long[] NO_LEAVES = {};

    private final class_638 level;
    private final class_746 player;
    private final List<Target> targets;
    private final Predicate<class_2338> avoid;
    /**
     * The player's reach less 0.25, fixed at construction.
     */
    private final double reach;
    private final Pillar canPillar;
    private final Predicate<class_2338> canBridge;
    private final Exact exact;
    private final Support support;
    /**
     * Zero unless falls is called, and while zero step never tries falls.
     */
    private double maxFall;
    /**
     * Feet are never relaxed above maxFeetY + 1, and pillaring stops at maxFeetY.
     */
    private final int maxFeetY;
    /**
     * The targets' box joined with the start, grown by AROUND. Bridging needs a spot inside it,
     * and pillaring needs that or the column under the work.
     */
    private final class_238 around;
    /**
     * The targets' box grown by AROUND, without the start; guess and lowestTargetY take the margin
     * back off.
     */
    private final class_238 targetBox;
    private final class_2338 start;

    /**
     * Ordered by rank, that is cost plus guess. Stale entries stay queued and step skips them.
     */
    private final PriorityQueue<Node> open =
            new PriorityQueue<>(Comparator.comparingDouble(Node::rank));
    /**
     * Lowest known cost per packed position; relax only accepts strictly lower costs.
     */
    private final Map<Long, Double> best = new HashMap<>();
    /**
     * Predecessor per spot. The start maps to Long.MIN_VALUE, which ends the walk in path.
     */
    private final Map<Long, Long> parent = new HashMap<>();
    private final Map<Long, Move> moves = new HashMap<>();
    // Number of bridge moves on the path to each spot.
    private final Map<Long, Integer> bridges = new HashMap<>();
    // The most recent blocks built on the path to each spot.
    private final Map<Long, long[]> leaves = new HashMap<>();
    /**
     * PLACE targets, keyed by packed position, whose block can double as a bridge step.
     */
    private final Map<Long, Target> bridgeTargets = new HashMap<>();
    private int visited;
    private List<Step> route;
    private Target found;
    private class_2338 bestSpot;
    private double bestValue = -Double.MAX_VALUE;
    /**
     * Cost of the first working spot; -1 until one is found, which keeps the SLACK and candidate
     * stop off.
     */
    private double firstCost = -1;
    private int candidates;
    /**
     * Set by placeableFrom when only Support.behind made a placement possible. step clears it
     * before workFrom and reads it right after.
     */
    private boolean propped;
    /**
     * The spot nearest the targets seen so far, used for APPROACH when no working spot exists.
     */
    private class_2338 closest;
    private double closestDistance = Double.MAX_VALUE;
    /**
     * Baseline that an APPROACH route must beat by at least 2 blocks.
     */
    private final double startDistance;

    /**
     * Only builds the search state; no spot is expanded until step is called. Either the Pillar or
     * the canBridge argument may be null, which turns that move off.
     */
    FootPlanner(class_638 level, class_746 player,
            List<Target> targets, Predicate<class_2338> avoid,
            Pillar canPillar, Predicate<class_2338> canBridge,
            Exact exact, Support support) {
        this.level = level;
        this.player = player;
        this.targets = targets;
        this.avoid = avoid;
        this.canPillar = canPillar;
        this.canBridge = canBridge;
        this.exact = exact;
        this.support = support;
        this.reach = player.method_55754() - 0.25;
        // The player's block position is the search root and the point RANGE is measured from.
        start = player.method_24515();

        // Targets whose own block works as a bridge step: placing
        // one while bridging does the work at the same time.
        for (Target target : targets) {
            class_2680 expected = target.expected();
            // Qualifies only a PLACE target that needs neither a look direction nor a flat facing,
            // whose block is not a class_2346, and whose state passes method_26234 at its
            // position.
            if (target.use() == Use.PLACE
                    && StateFacing.lookFor(expected) == null
                    && StateFacing.flatLookFor(expected) == null
                    && !(expected.method_26204() instanceof
                            class_2346)
                    && expected.method_26234(level, target.pos()))
                bridgeTargets.put(target.pos().method_10063(),
                        target);
        }

        // Union of all target cells. It stays null for an empty target list, and each derived box
        // then falls back to the start cell.
        class_238 box = null;
        for (Target target : targets) {
            box = box == null ? new class_238(target.pos())
                    : box.method_991(new class_238(target.pos()));
        }
        // Example: with the highest target at y 70 its cell's box ends at 71, so maxFeetY is 72.
        // With no targets it is the start's y.
        maxFeetY = box == null ? start.method_10264()
                : (int) box.field_1325 + 1;
        around = box == null ? new class_238(start)
                : box.method_991(new class_238(start)).method_1014(AROUND);
        targetBox = box == null ? new class_238(start)
                : box.method_1014(AROUND);
        startDistance = workDistance(start);

        // Seeds the root with zero cost and rank. Its Long.MIN_VALUE parent and empty built-block
        // list are what the rest of the search inherits from.
        open.add(new Node(start.method_10063(), 0, 0));
        best.put(start.method_10063(), 0.0);
        parent.put(start.method_10063(), Long.MIN_VALUE);
        leaves.put(start.method_10063(), NO_LEAVES);
    }

    int visited() { return visited; }

    int lowestTargetY() {
        // The grown box's lower bound plus AROUND gives back the lowest target's y. From one below
        // that height, single-block pillar rises are offered.
        return (int) Math.round(targetBox.field_1322) + AROUND;
    }

    // Where the search wandered, for debugging.
    String extent() {
        // The bounds cover every spot ever relaxed, because moves gains an entry in relax, not
        // only for expanded spots. The pillar and bridge counts use each spot's latest recorded
        // move.
        int minX = Integer.MAX_VALUE;
        int maxX = Integer.MIN_VALUE;
        int minY = Integer.MAX_VALUE;
        int maxY = Integer.MIN_VALUE;
        int minZ = Integer.MAX_VALUE;
        int maxZ = Integer.MIN_VALUE;
        int pillars = 0;
        int bridges = 0;
        for (Map.Entry<Long, Move> entry : moves.entrySet()) {
            class_2338 pos = class_2338.method_10092(entry.getKey());
            minX = Math.min(minX, pos.method_10263());
            maxX = Math.max(maxX, pos.method_10263());
            minY = Math.min(minY, pos.method_10264());
            maxY = Math.max(maxY, pos.method_10264());
            minZ = Math.min(minZ, pos.method_10260());
            maxZ = Math.max(maxZ, pos.method_10260());
            if (entry.getValue() == Move.PILLAR) pillars++;
            if (entry.getValue() == Move.BRIDGE) bridges++;
        }
        return "x " + minX + ".." + maxX + " y " + minY + ".."
                + maxY + " z " + minZ + ".." + maxZ
                + " pillars " + pillars + " bridges " + bridges
                + " targetBox " + targetBox
                + " maxFeetY " + maxFeetY
                + " | " + whyStuck();
    }

    // The gates the expansion, bridging and pillaring test at the
    // start position.
    String whyStuck() {
        // Each value repeats a gate from step or bridgeFrom, tested at the start. near mirrors the
        // around test, and avoidUp tests the cell two up where a pillar would put the feet. Per
        // side, the full-face, gap, room, fits and avoid values mirror bridgeFrom's checks.
        boolean near = around.method_1006(start.method_46558());
        StringBuilder text = new StringBuilder("near=" + near
                + " around=" + around + " maxFeetY=" + maxFeetY
                + " avoidUp=" + avoid.test(start.method_10086(2)));
        if (canPillar != null)
            text.append(" pillar=")
                    .append(canPillar.possible(start, false));
        text.append(" floor=").append(Strider.floor(level, start));
        if (canBridge != null) {
            for (class_2350 dir : class_2350.class_2353.field_11062) {
                class_2338 side = start.method_10093(dir);
                text.append(' ').append(dir).append(":side=")
                        .append(class_2248.method_9501(
                                level.method_8320(start.method_10074())
                                        .method_26218(level,
                                                start.method_10074()),
                                dir))
                        .append(",gap=")
                        .append(Double.isNaN(Strider.floor(
                                level, side)))
                        .append(",room=")
                        .append(Strider.roomAt(level, side))
                        .append(",fits=").append(canBridge.test(
                                side.method_10074()))
                        .append(",avoid=")
                        .append(avoid.test(side));
            }
        }
        return text.toString();
    }

    // Lets the search step off edges into falls up to `maxDepth`.
    FootPlanner falls(double maxDepth) {
        // Returns this so it can be chained after construction, before the first step.
        maxFall = maxDepth;
        return this;
    }

    List<Step> route() { return route; }
    Target target() { return found; }

    /**
     * Works until System.nanoTime passes the deadline, then returns RUNNING with all state kept,
     * so the next call resumes. Every other return goes through finish and sets the route.
     */
    Status step(long deadline) {
        while (!open.isEmpty()) {
            if (System.nanoTime() > deadline)
                return Status.RUNNING;
            Node node = open.poll();
            // An entry is stale when a later relax found the same spot cheaper; its cost no longer
            // matches best.
            if (node.cost() > best.getOrDefault(
                    node.pos(), Double.MAX_VALUE))
                continue;
            // Example: with a first working spot at cost 12, popping a spot that costs over 22
            // ends the search. The search also ends once 16 working spots have been counted.
            if (firstCost >= 0 && (node.cost() > firstCost + SLACK
                    || candidates >= MAX_CANDIDATES))
                return finish();
            // The 12,001st pop ends the search.
            if (++visited > MAX_SPOTS) return finish();
            class_2338 pos = class_2338.method_10092(node.pos());
            // The start is never scored as a working spot, but it still expands its moves below.
            if (!pos.equals(start)) {
                double distance = workDistance(pos);
                if (distance < closestDistance) {
                    closestDistance = distance;
                    closest = pos;
                }
                long[] builtBlocks = leaves.getOrDefault(
                        node.pos(), NO_LEAVES);
                // A bridge step built from a target's block does
                // that target's work.
                Target via = moves.get(node.pos()) == Move.BRIDGE
                        ? bridgeTargets.get(pos.method_10074().method_10063())
                        : null;
                // Reset before workFrom, which sets it when only a
                // propped placement works.
                propped = false;
                // Only when no bridge target covers this spot does the full reach and visibility
                // check run.
                if (via == null)
                    via = workFrom(pos, builtBlocks);
                boolean proppedHere = propped;
                if (via != null) {
                    int count = countFrom(pos, builtBlocks);
                    // Example: five workable targets at path cost 7 give 2 * 5 - 7 = 3.
                    // PROP_PENALTY of 8 comes off only when the chosen target needed a propped
                    // placement and is also a bridge target.
                    double value = GAIN * count - node.cost()
                            - (proppedHere
                            && bridgeTargets.containsKey(
                            via.pos().method_10063()) ? PROP_PENALTY : 0);
                    if (firstCost < 0) firstCost = node.cost();
                    ++candidates;
                    // Strictly greater, so on a tie the spot popped first is kept.
                    if (value > bestValue) {
                        bestValue = value;
                        bestSpot = pos;
                        found = via;
                    }
                }
            }
            // A walking step costs 1, plus 0.6 when rising, or DROP_COST per block when dropping,
            // plus wading and ice. Example: a two-block step down into fluid costs 1 + 4 + 2.5 =
            // 7.5.
            for (class_2338 next : Strider.steps(level, pos)) {
                int rise = next.method_10264() - pos.method_10264();
                double extra = level.method_8316(next).method_15769()
                        ? 0 : WADE_COST;
                if (Strider.icy(level, next)) extra += ICE_COST;
                relax(pos, next, node.cost() + 1
                        + (rise > 0 ? 0.6 : -rise * DROP_COST)
                        + extra, Move.WALK);
            }
            // Example: a five-block fall costs FALL_COST 40 plus 5 * 2, so 50 on top of the spot's
            // cost.
            if (maxFall > 0) for (class_2350 dir : class_2350.class_2353.field_11062) {
                class_2338 land = Strider.fall(level, pos,
                        dir, maxFall);
                if (land != null) relax(pos, land,
                        node.cost() + FALL_COST
                        + DROP_COST * (pos.method_10264() - land.method_10264()),
                        Move.WALK);
            }
            double floorHere = Strider.floorOr(level, pos);
            // The landing is gap + 1 blocks away. With MAX_GAP 1 that is two blocks over a
            // one-block gap, for a cost of 2.5 + 1 = 3.5.
            for (class_2350 dir : class_2350.class_2353.field_11062)
                for (int gap = 1; gap <= MAX_GAP; ++gap) {
                    if (!Strider.leap(level, pos, floorHere,
                            dir, gap)) continue;
                    relax(pos, pos.method_10079(dir, gap + 1),
                            node.cost() + LEAP_COST + gap, Move.LEAP);
                }
            // Building is only considered near the work or the start.
            boolean inBox = around.method_1006(pos.method_46558())
                    || pos.method_19455(start) <= 4;
            // Outside that, pillaring is still allowed from below the
            // work area, right under it.
            boolean inRange = inBox
                    || pos.method_10264() < targetBox.field_1322
                    && pos.method_10263() + 0.5 >= targetBox.field_1323
                    && pos.method_10263() + 0.5 <= targetBox.field_1320
                    && pos.method_10260() + 0.5 >= targetBox.field_1321
                    && pos.method_10260() + 0.5 <= targetBox.field_1324;
            // Passed to canPillar: true when this spot stands on a block planned by a pillar or
            // bridge move.
            boolean built = moves.get(node.pos()) == Move.PILLAR
                    || moves.get(node.pos()) == Move.BRIDGE;
            // A pillar needs the feet to stay at or under maxFeetY after at least a one-block
            // rise.
            if (inRange && canPillar != null
                    && pos.method_10264() + 1 <= maxFeetY
                    && canPillar.possible(pos, built)) {
                // Example: at y 60 with maxFeetY 62, a two-block pillar to y 62 is offered at cost
                // 8, while a single rise costs 4.8.
                if (pos.method_10264() + 2 <= maxFeetY)
                    relax(pos, pos.method_10086(2),
                            node.cost() + PILLAR_COST,
                            Move.PILLAR);
                // A single-block rise once the work's height is near.
                if (pos.method_10264() + 1 >= lowestTargetY())
                    relax(pos, pos.method_10086(1),
                            node.cost() + 4.8,
                            Move.PILLAR);
            }
            // Bridging needs the strict box rather than the pillar range, feet at or above the
            // grown box's lower bound, and fewer than BRIDGE_LIMIT bridges on the path so far.
            if (inBox && pos.method_10264() >= targetBox.field_1322
                    && canBridge != null && bridges.getOrDefault(
                            node.pos(), 0) < BRIDGE_LIMIT) bridgeFrom(
                    pos, node.cost());
        }
        return finish();
    }

    /**
     * Builds the route from the parent chain. Example: with the start 9 from the nearest target, a
     * closest spot at 6.5 qualifies for APPROACH, since 6.5 is at most 7.
     */
    private Status finish() {
        if (bestSpot == null) {
            // No working spot: walk closer if that gains enough.
            if (closest != null
                    && closestDistance <= startDistance - 2) {
                route = path(closest);
                return Status.APPROACH;
            }
            return Status.NONE;
        }
        route = path(bestSpot);
        return Status.FOUND;
    }

    /**
     * Counts the targets workable from a spot, where workFrom returns only the first. It uses
     * plain reach instead of reach + 0.9 and skips any target overlapping the body. A PLACE target
     * counts with just a seen neighbour face or a built block, without the Exact or prop checks.
     */
    private int countFrom(class_2338 pos, long[] builtBlocks) {
        // The eye sits EYE above the floor height Strider reports, not above the block's y.
        double floorY = Strider.floorOr(level, pos);
        class_243 eye = new class_243(pos.method_10263() + 0.5,
                floorY + EYE, pos.method_10260() + 0.5);
        // The space the player's body takes standing here.
        class_238 body = new class_238(pos.method_10263() + 0.2, floorY,
                pos.method_10260() + 0.2, pos.method_10263() + 0.8,
                floorY + 1.8, pos.method_10260() + 0.8);
        int count = 0;
        for (Target target : targets) {
            class_2338 aim = target.pos();
            if (aim.method_46558().method_1022(eye)
                    > Math.min(reach, target.within()))
                continue;
            if (body.method_994(new class_238(aim)))
                continue;
            if (target.use() == Use.PLACE
                    ? !seenFrom(eye, target)
                        && !onPlanned(eye, target, builtBlocks)
                    : !placeableFrom(eye, target, builtBlocks))
                continue;
            if (++count >= COUNT_CAP) break;
        }
        return count;
    }

    // Whether some face of a neighbour of the target can be hit
    // from the eye with the facing the placement needs.
    private boolean seenFrom(class_243 eye, Target target) {
        // Tries all six neighbours, skipping those whose state passes method_45474 or whose shape
        // is empty. The face tested is the neighbour's face turned back towards the target.
        class_2350 side = StateFacing.lookFor(target.expected());
        class_2350 flat = StateFacing.flatLookFor(target.expected());
        for (class_2350 dir : class_2350.values()) {
            class_2338 next = target.pos().method_10093(dir);
            class_2680 state = level.method_8320(next);
            if (state.method_45474()) continue;
            class_265 shape = state.method_26218(level, next);
            if (shape.method_1110()) continue;
            if (seen(eye, next, shape.method_1107().method_996(next),
                    dir.method_10153(), side, flat))
                return true;
        }
        return false;
    }

    // Bridges out sideways over gaps, either from solid ground
    // with a full face towards the gap or chained off a block
    // that was itself built.
    private void bridgeFrom(class_2338 pos, double cost) {
        // A spot reached by a bridge or pillar counts as chained, so the next bridge can extend
        // from the block just built.
        Move here = moves.get(pos.method_10063());
        boolean chained = here == Move.BRIDGE || here == Move.PILLAR;
        // From unbuilt ground, the floor height must equal the spot's y.
        if (!chained && Strider.floor(level, pos) != pos.method_10264())
            return;
        class_2338 floor = pos.method_10074();
        for (class_2350 dir : class_2350.class_2353.field_11062) {
            // Off natural ground, the floor block must show a full face towards dir; chained
            // bridges skip this test.
            if (!chained && !class_2248.method_9501(
                    level.method_8320(floor).method_26218(level, floor),
                    dir))
                continue;
            class_2338 next = pos.method_10093(dir);
            // The cell ahead must have no floor, which Strider reports as NaN, and must have room
            // for the player.
            if (!Double.isNaN(Strider.floor(level, next))
                    || !Strider.roomAt(level, next)) continue;
            // A target cell below counts even where canBridge refuses it, and costs
            // BUILD_BRIDGE_COST 2 instead of 5.
            boolean ours = bridgeTargets.containsKey(
                    next.method_10074().method_10063());
            if (ours || canBridge.test(next.method_10074()))
                relax(pos, next, cost + (ours
                        ? BUILD_BRIDGE_COST : BRIDGE_COST),
                        Move.BRIDGE);
        }
    }

    /**
     * Records a cheaper way to reach next and queues it. The bridge count and the built-block list
     * are inherited from pos.
     */
    private void relax(class_2338 pos, class_2338 next,
            double cost, Move move) {
        if (avoid.test(next)) return;
        if (Math.abs(next.method_10263() - start.method_10263()) > RANGE
                || Math.abs(next.method_10260() - start.method_10260()) > RANGE
                || Math.abs(next.method_10264() - start.method_10264()) > RANGE
                // Nothing above the highest target is worth standing on.
                || next.method_10264() > maxFeetY + 1
                || cost >= best.getOrDefault(
                        next.method_10063(), Double.MAX_VALUE)) return;
        long key = next.method_10063();
        best.put(key, cost);
        parent.put(key, pos.method_10063());
        moves.put(key, move);
        // Example: a bridge off a spot with 3 bridges gives 4. A spot at BRIDGE_LIMIT 10 bridges
        // no further.
        bridges.put(key, bridges.getOrDefault(pos.method_10063(), 0)
                + (move == Move.BRIDGE ? 1 : 0));
        // Non-building moves reuse the parent's array as is, so these arrays are never changed in
        // place; withLeaf always returns a new one.
        long[] kept = leaves.getOrDefault(pos.method_10063(), NO_LEAVES);
        leaves.put(key, move != Move.BRIDGE
                && move != Move.PILLAR ? kept
                : withLeaf(kept, next.method_10074(),
                        move == Move.PILLAR));
        // Rank adds the guess so spots nearer the work area pop earlier at equal cost.
        open.add(new Node(key, cost, cost + guess(next)));
    }

    // Distance from the eye at this spot to the nearest target.
    private double workDistance(class_2338 pos) {
        // The eye here is the block's y plus EYE, not the floor-based eye used by the reach
        // checks.
        class_243 eye = new class_243(pos.method_10263() + 0.5,
                pos.method_10264() + EYE, pos.method_10260() + 0.5);
        double result = Double.MAX_VALUE;
        // Only the first 32 targets are measured.
        for (int i = 0; i < Math.min(32, targets.size()); ++i)
            result = Math.min(result,
                    targets.get(i).pos().method_46558().method_1022(eye));
        return result;
    }

    // Estimated cost left to get within reach of the work area;
    // height differences weigh more than horizontal ones.
    private double guess(class_2338 pos) {
        // Each axis measures how far the eye lies outside the targets' own box, which is targetBox
        // shrunk back by AROUND. The vertical part is weighted 6.5 times. Example: with the eye 10
        // east of and 2 below that box and a reach of 4.25, sqrt(100 + 169) is about 16.4, less
        // 4.25, times 0.6 is about 7.3.
        class_243 eye = new class_243(pos.method_10263() + 0.5,
                pos.method_10264() + EYE, pos.method_10260() + 0.5);
        double dx = Math.max(0, Math.max(
                targetBox.field_1323 + AROUND - eye.field_1352,
                eye.field_1352 - (targetBox.field_1320 - AROUND)));
        double dy = Math.max(0, Math.max(
                targetBox.field_1322 + AROUND - eye.field_1351,
                eye.field_1351 - (targetBox.field_1325 - AROUND))) * 6.5;
        double dz = Math.max(0, Math.max(
                targetBox.field_1321 + AROUND - eye.field_1350,
                eye.field_1350 - (targetBox.field_1324 - AROUND)));
        return Math.max(0,
                Math.sqrt(dx * dx + dy * dy + dz * dz) - reach)
                * 0.6;
    }

    /**
     * Walks parent links back from the end and reverses them. The start itself is left out, so for
     * an end equal to the start the list is empty.
     */
    private List<Step> path(class_2338 end) {
        List<Step> result = new ArrayList<>();
        long key = end.method_10063();
        while (key != start.method_10063() && key != Long.MIN_VALUE) {
            result.add(new Step(class_2338.method_10092(key),
                    moves.getOrDefault(key, Move.WALK)));
            key = parent.get(key);
        }
        Collections.reverse(result);
        return result;
    }

    // The first target that can be worked from this spot, if any.
    private Target workFrom(class_2338 pos, long[] builtBlocks) {
        // Only dry spots or fluid sources, and never next to lava.
        if (!level.method_8316(pos).method_15769()
                && !level.method_8316(pos).method_15771()
                || Strider.nearLava(level, pos))
            return null;
        // The first test allows a looser reach + 0.9, compared squared, while within still caps
        // the plain distance.
        double floorY = Strider.floorOr(level, pos);
        class_243 eye = new class_243(pos.method_10263() + 0.5,
                floorY + EYE, pos.method_10260() + 0.5);
        class_238 body = new class_238(pos.method_10263() + 0.2, floorY,
                pos.method_10260() + 0.2, pos.method_10263() + 0.8,
                floorY + 1.8, pos.method_10260() + 0.8);
        for (Target target : targets) {
            class_2338 aim = target.pos();
            if (aim.method_46558().method_1025(eye)
                    > (reach + 0.9) * (reach + 0.9)
                    || aim.method_46558().method_1022(eye)
                    > target.within())
                continue;
            // A target overlapping the body only counts when the
            // placed block has no collision.
            if (body.method_994(new class_238(aim))
                    && (target.use() != Use.PLACE
                    || !target.expected().method_26220(
                    level, aim).method_1110()))
                continue;
            if (!placeableFrom(eye, target, builtBlocks)) continue;
            return target;
        }
        return null;
    }

    /**
     * For PLACE it tries, in order, a seen neighbour face accepted by Exact, a built block, the
     * slab-half case, and finally Support.behind, which alone sets propped. POUR gets only the
     * face and built-block tests.
     */
    private boolean placeableFrom(class_243 eye, Target target,
            long[] builtBlocks) {
        class_2338 aim = target.pos();
        switch (target.use()) {
            case NEAR:
                // Half a block tighter than reach, and a null Support never allows it.
                return aim.method_46558().method_1022(eye)
                        <= reach - 0.5
                        && support != null
                        && support.possible(aim, eye);
            case WATERLOG, BREAK, CLICK:
                // The block itself has to be hit on a visible face.
                if (aim.method_46558().method_1022(eye) > reach)
                    return false;
                class_265 shape = level.method_8320(aim)
                        .method_26218(level, aim);
                if (shape.method_1110()) return false;
                class_238 box = shape.method_1107().method_996(aim);
                for (class_2350 dir : class_2350.values()) {
                    if (!facesEye(box, dir, eye)) continue;
                    if (seen(eye, aim, box, dir, null, null))
                        return true;
                }
                return false;
            default:
                break;
        }
        // Placing and pouring hit a neighbouring block's face.
        class_2350 side = target.use() == Use.PLACE
                ? StateFacing.lookFor(target.expected()) : null;
        class_2350 flat = target.use() == Use.PLACE
                ? StateFacing.flatLookFor(target.expected()) : null;
        for (class_2350 dir : class_2350.values()) {
            class_2338 next = aim.method_10093(dir);
            class_2680 state = level.method_8320(next);
            if (state.method_45474()) continue;
            class_265 shape = state.method_26218(level, next);
            if (shape.method_1110()) continue;
            if (!seen(eye, next, shape.method_1107().method_996(next),
                    dir.method_10153(), side, flat)) continue;
            if (target.use() != Use.PLACE || exact == null
                    || exact.placeable(target.expected(),
                    aim, eye)) return true;
        }
        // Blocks built on the way can serve as the face to hit.
        if (onPlanned(eye, target, builtBlocks)) return true;
        if (target.use() != Use.PLACE) return false;
        // The slab-half case relies on Exact alone, so with no Exact it fails instead of falling
        // through to a prop.
        if (StateFacing.slabHalf(level.method_8320(aim), target.expected()))
            return exact != null && exact.placeable(
                    target.expected(), aim, eye);
        propped = support != null && support.behind(
                target.expected(), aim, eye);
        return propped;
    }

    // Whether a block built on the way to this spot offers a face
    // towards the target that a ray from the eye reaches unblocked.
    private boolean onPlanned(class_243 eye, Target target, long[] builtBlocks) {
        // An empty list, as at the start or after walking-only paths, skips all ray casts.
        if (builtBlocks.length == 0) return false;
        // Placements that need a facing are not judged this way.
        if (target.use() == Use.PLACE
                && (StateFacing.lookFor(target.expected()) != null
                || StateFacing.flatLookFor(target.expected()) != null))
            return false;
        class_2338 aim = target.pos();
        for (long key : builtBlocks) {
            class_2338 leaf = class_2338.method_10092(key);
            // Only built blocks one step from the target whose current state passes method_45474
            // are tried.
            if (leaf.method_19455(aim) != 1
                    || !level.method_8320(leaf).method_45474())
                continue;
            // The face is the unit offset from the built block to the target.
            class_2350 face = class_2350.method_10147(
                    aim.method_10263() - leaf.method_10263(),
                    aim.method_10264() - leaf.method_10264(),
                    aim.method_10260() - leaf.method_10260());
            // The built block is taken as a full cube, since its real shape is not in the level
            // yet.
            class_238 box = new class_238(leaf);
            if (!facesEye(box, face, eye)) continue;
            for (double[] uv : FACE_POINTS) {
                class_243 point = facePoint(box, face, uv[0], uv[1]);
                if (point.method_1022(eye) > reach) continue;
                class_243 in = point.method_1020(point.method_1020(eye)
                        .method_1029().method_1021(0.05));
                if (level.method_17742(new class_3959(eye, in,
                        class_3959.class_3960.field_17559,
                        class_3959.class_242.field_1348,
                        player)).method_17783()
                        == class_239.class_240.field_1333)
                    return true;
            }
        }
        return false;
    }

    // Appends a built block, keeping the newest MAX_LEAVES; a
    // pillar step drops older blocks below it in the same column.
    private static long[] withLeaf(long[] kept, class_2338 leaf,
            boolean pillar) {
        // The array keeps the newest MAX_LEAVES blocks, with the new one always last.
        long[] next = new long[Math.min(
                kept.length + 1, MAX_LEAVES)];
        int out = 0;
        // Starting here leaves room for the new block. Example: with 10 kept, i starts at 1 and
        // the oldest is dropped.
        for (int i = Math.max(0,
                kept.length + 1 - MAX_LEAVES);
                i < kept.length; ++i) {
            class_2338 old = class_2338.method_10092(kept[i]);
            // Example: a pillar leaf at y 65 drops a kept block at y 64 with the same x and z.
            if (pillar && old.method_10263() == leaf.method_10263()
                    && old.method_10260() == leaf.method_10260()
                    && old.method_10264() < leaf.method_10264())
                continue;
            next[out++] = kept[i];
        }
        next[out++] = leaf.method_10063();
        // Trimmed when the pillar rule dropped entries, so the length always equals the number of
        // blocks kept.
        return out == next.length
                ? next : Arrays.copyOf(next, out);
    }

    private boolean seen(class_243 eye, class_2338 pos, class_238 box,
            class_2350 dir, class_2350 side, class_2350 flat) {
        // Tries the centre and four off-centre points first, with a 0.2 dominance margin.
        if (seenFrom(eye, pos, box, dir, side, flat,
                FACE_POINTS, 0.2)) return true;
        // Looking up, also try from crouching eye height with
        // points close to the face's edges.
        return side == class_2350.field_11036
                && seenFrom(eye.method_1023(0.0, EYE - CROUCH_EYE, 0.0),
                pos, box, dir, side, flat, EDGE_POINTS, 0.05);
    }

    /**
     * A sample point counts only when it is within reach and passes Strider's side and flat facing
     * tests with the given margin. The ray from the eye must also report a hit on exactly this
     * block and this face.
     */
    private boolean seenFrom(class_243 eye, class_2338 pos, class_238 box,
            class_2350 dir, class_2350 side, class_2350 flat,
            double[][] points, double margin) {
        if (!facesEye(box, dir, eye)) return false;
        for (double[] uv : points) {
            class_243 point = facePoint(box, dir, uv[0], uv[1]);
            if (point.method_1022(eye) > reach) continue;
            if (side != null && !Strider.dominant(
                    point.method_1020(eye), side, margin)) continue;
            if (flat != null && !Strider.facingFlat(
                    point.method_1020(eye), flat)) continue;
            // Aim slightly past the face point so the ray hits it.
            class_243 in = point.method_1019(point.method_1020(eye)
                    .method_1029().method_1021(0.05));
            class_3965 hit = level.method_17742(new class_3959(eye, in,
                    class_3959.class_3960.field_17559,
                    class_3959.class_242.field_1348, player));
            // Matching both the position and the face rejects rays stopped by some other block or
            // reaching another side.
            if (hit.method_17783() == class_239.class_240.field_1332
                    && hit.method_17777().equals(pos)
                    && hit.method_17780() == dir) return true;
        }
        return false;
    }

    /**
     * Each direction compares one eye coordinate with the matching box bound. The 0.05 margin
     * keeps an eye lying in the face's plane from counting.
     */
    private static boolean facesEye(class_238 box,
            class_2350 dir, class_243 eye) {
        return switch (dir) {
            case field_11036 -> eye.field_1351 > box.field_1325 + 0.05;
            case field_11033 -> eye.field_1351 < box.field_1322 - 0.05;
            case field_11043 -> eye.field_1350 < box.field_1321 - 0.05;
            case field_11035 -> eye.field_1350 > box.field_1324 + 0.05;
            case field_11039 -> eye.field_1352 < box.field_1323 - 0.05;
            case field_11034 -> eye.field_1352 > box.field_1320 + 0.05;
        };
    }

    /**
     * u and v are fractions across the face. Faces compared on y span x and z, faces on z span x
     * and y, and faces on x span z and y. Example: u 0.5 and v 0.2 on the field_11043 face of a
     * unit cube give the point at mid-x, 0.2 up, on its minimum-z plane.
     */
    private static class_243 facePoint(class_238 box, class_2350 dir,
            double u, double v) {
        double x = box.field_1323 + (box.field_1320 - box.field_1323) * u;
        double y = box.field_1322 + (box.field_1325 - box.field_1322) * v;
        return switch (dir) {
            case field_11036 -> new class_243(x, box.field_1325,
                    box.field_1321 + (box.field_1324 - box.field_1321) * v);
            case field_11033 -> new class_243(x, box.field_1322,
                    box.field_1321 + (box.field_1324 - box.field_1321) * v);
            case field_11043 -> new class_243(x, y, box.field_1321);
            case field_11035 -> new class_243(x, y, box.field_1324);
            case field_11039 -> new class_243(box.field_1323, y,
                    box.field_1321 + (box.field_1324 - box.field_1321) * u);
            case field_11034 -> new class_243(box.field_1320, y,
                    box.field_1321 + (box.field_1324 - box.field_1321) * u);
        };
    }

    /**
     * cost is the exact path cost compared against best, and rank, cost plus guess, orders the
     * queue.
     */
    @Environment(EnvType.CLIENT)
    record Node(long pos, double cost, double rank) { }
}
