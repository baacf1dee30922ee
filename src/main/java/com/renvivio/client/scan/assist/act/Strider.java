/*
 * Answers movement questions for a walker in the client world. It finds where the feet rest in a
 * cell, which neighbouring cells one move reaches, whether a drop, an edge fall or a running jump
 * works, and whether a spot is dangerous. floor underlies almost everything: steps, fall and leap
 * combine it with roomAt and safeFloor, while risky and dropAt judge the surroundings. Every
 * method is static, keeps no state and reads block and fluid states straight from the world it is
 * given.
 */
package com.renvivio.client.scan.assist.act;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3486;
import net.minecraft.class_638;

/**
 * Standing and walking geometry. A spot is a feet cell: the block the player's feet are in while
 * standing there. Its floor is the height the feet rest on, from the collision shape in the cell
 * itself when that shape is lower than a full block (slab, carpet, snow, chest), otherwise from
 * the shape below when that reaches the top of its cell (full block, stairs, fence).
 */
@Environment(EnvType.CLIENT)
final class Strider {

    /** Height of the player's body. */
    private static final double BODY = 1.8;
    /** Highest rise walked onto without a jump. */
    private static final double STEP_UP = 0.6;
    /** Highest rise a jump gets onto. */
    private static final double JUMP = 1.25;
    /** Deepest drop walked down without fall damage. */
    private static final int SAFE_DROP = 3;
    /** How far down a column is searched for a floor before it counts as bottomless. */
    private static final int DEPTH = 64;

    /**
     * Holds static helpers only and is never instantiated.
     */
    private Strider() {}

    /**
     * Height the feet rest on when standing in {@code feet}, or NaN when there is nothing to stand
     * on there (air below, or a shape too tall to stand inside). For example, a full block below
     * gives {@code feet.y}, a bottom slab in the cell {@code feet.y + 0.5}.
     */
    static double floor(class_638 w, class_2338 feet) {
        // The cell's own collision shape comes first: any non-empty shape here decides the answer
        // without looking below.
        class_265 own = shape(w, feet);
        if (!own.method_1110()) {
            double top = own.method_1107().field_1325;
            // A full block in the cell has top 1.0 and gives NaN, since the feet cannot stand
            // inside it; a shape reaching 0.875 gives feet.y + 0.875.
            return top < 1.0 ? feet.method_10264() + top : Double.NaN;
        }
        class_2338 below = feet.method_10074();
        class_265 under = shape(w, below);
        // Nothing with collision below means nothing to stand on.
        if (under.method_1110()) return Double.NaN;
        // Shapes taller than their cell count too: a fence below, 1.5 high, gives below.y + 1.5,
        // which is feet.y + 0.5.
        double top = under.method_1107().field_1325;
        // A shape below that stays under the top of its cell is stood on from inside its own
        // cell, not from this one.
        return top >= 1.0 ? below.method_10264() + top : Double.NaN;
    }

    /** {@link #floor}, or the feet cell's own height when there is nothing to stand on. */
    static double floorOr(class_638 w, class_2338 feet) {
        double floor = floor(w, feet);
        // Gives moves from an unsupported spot, such as mid-air, a finite reference height, so
        // rise and drop sums never become NaN.
        return Double.isNaN(floor) ? feet.method_10264() : floor;
    }

    /**
     * Standing spots one walking move away in the four flat directions: the neighbour on the same
     * level, a step or jump up onto it, or a walk down of at most {@value #SAFE_DROP} blocks off
     * its edge. Each has a floor, room for the body and no harm in it.
     */
    static List<class_2338> steps(class_638 w, class_2338 feet) {
        List<class_2338> out = new ArrayList<>(4);
        // Rises and drops are measured from here; a floorless spot uses its cell's base.
        double here = floorOr(w, feet);
        // A jump lifts the head into the second cell above the feet.
        boolean jump = clear(w, feet.method_10086(2));
        // Only the four horizontal directions are tried, and each adds at most one spot.
        for (class_2350 dir : class_2350.class_2353.field_11062) {
            class_2338 next = feet.method_10093(dir);
            // A neighbour with room at this level is either stood on directly or, lacking a floor,
            // used as an edge to drop from; a blocked one is handled after this branch.
            if (roomAt(w, next)) {
                double floor = floor(w, next);
                if (!Double.isNaN(floor)) {
                    // A floor here ends this direction even when the rise is out of reach or the
                    // floor is harmful; no drop is searched then.
                    if (reachable(floor - here, jump) && safeFloor(w, next)) out.add(next);
                    continue;
                }
                // No floor at this level: walk off the edge and drop onto the first floor below.
                for (int down = 1; down <= SAFE_DROP + 1; down++) {
                    class_2338 cell = next.method_10069(0, -down, 0);
                    // A harmful cell on the way down ends this direction with no spot added, so
                    // the walker never falls through a hazard.
                    if (harmful(w.method_8320(cell))) break;
                    floor = floor(w, cell);
                    if (Double.isNaN(floor)) continue;
                    // The first floor found ends the search, accepted or not. Example: from a
                    // floor at 70, a full block under the cell three down gives 67, a drop of 3,
                    // which is accepted; one cell deeper gives 66 and is rejected.
                    if (here - floor <= SAFE_DROP && roomAt(w, cell) && safeFloor(w, cell)) out.add(cell);
                    break;
                }
                continue;
            }
            // Blocked at this level: the spot on top of the neighbour.
            class_2338 up = next.method_10084();
            double floor = floor(w, up);
            // Example: a full block beside flat ground gives a floor of feet.y + 1, a rise of 1.0
            // that needs jump headroom. A bottom slab is not blocked, so the first branch takes it
            // as a 0.5 step.
            if (!Double.isNaN(floor) && reachable(floor - here, jump) && roomAt(w, up) && safeFloor(w, up)) {
                out.add(up);
            }
        }
        return out;
    }

    private static boolean reachable(double rise, boolean jump) {
        // Example: a rise of 0.5 is a plain step, 1.0 needs the jump flag, and 1.5 (a fence top)
        // is never reachable. Drops give negative rises and always pass.
        return rise <= STEP_UP || jump && rise <= JUMP;
    }

    /**
     * The body fits in {@code feet}: its own shape is empty or low, the cell above is free, the
     * third cell too when a low floor lifts the head into it, and none of them holds anything
     * harmful.
     */
    static boolean roomAt(class_638 w, class_2338 feet) {
        class_265 own = shape(w, feet);
        // low is how high a shape inside the cell lifts the feet, 0 for an empty cell; 1.0 or more
        // means the body cannot be there.
        double low = own.method_1110() ? 0 : own.method_1107().field_1325;
        class_2338 head = feet.method_10084();
        if (low >= 1.0 || !clear(w, head)
                || harmful(w.method_8320(feet)) || harmful(w.method_8320(head))) {
            return false;
        }
        // Example: on a carpet, about 0.06 high, the head stays within two cells. On a bottom
        // slab, 0.5 + 1.8 = 2.3 reaches the third cell, which must then be clear and harmless.
        return low + BODY <= 2.0 || clear(w, feet.method_10086(2)) && !harmful(w.method_8320(feet.method_10086(2)));
    }

    /** The floor under {@code feet} is ice, packed, blue or frosted ice. */
    static boolean icy(class_638 w, class_2338 feet) {
        // floorCell looks below an empty feet cell, so an ice block under the spot is found; a low
        // shape in the cell is itself what gets checked.
        class_2248 block = w.method_8320(floorCell(w, feet)).method_26204();
        return block == class_2246.field_10295 || block == class_2246.field_10225
                || block == class_2246.field_10384 || block == class_2246.field_10110;
    }

    /** Lava in the floor, the two body cells, or any cell touching one of them. */
    static boolean nearLava(class_638 w, class_2338 feet) {
        // Checks the floor, feet and head cells and the six neighbours of each: at most 21 fluid
        // reads.
        for (int dy = -1; dy <= 1; dy++) {
            class_2338 cell = feet.method_10069(0, dy, 0);
            if (lava(w, cell)) return true;
            for (class_2350 dir : class_2350.values()) {
                if (lava(w, cell.method_10093(dir))) return true;
            }
        }
        return false;
    }

    /**
     * Walking here needs care: the spot is in fluid or near lava, a neighbour holds fire, or a
     * neighbour opens onto a drop deeper than {@value #SAFE_DROP}.
     */
    static boolean risky(class_638 w, class_2338 feet) {
        // Any non-empty fluid in the feet cell counts, water included.
        if (!w.method_8316(feet).method_15769() || nearLava(w, feet)) return true;
        for (class_2350 dir : class_2350.class_2353.field_11062) {
            class_2338 side = feet.method_10093(dir);
            // Example: a side cell over a hole whose floor is 4 below gives dropAt 4, so the spot
            // is risky even if the walker never steps that way.
            if (burning(w.method_8320(side)) || burning(w.method_8320(side.method_10074()))
                    || dropAt(w, side) > SAFE_DROP) {
                return true;
            }
        }
        return false;
    }

    /**
     * How far the feet would fall from {@code feet} to the first floor in its column: 0 or less
     * where there is a floor at that level or the cell is blocked, {@link Double#POSITIVE_INFINITY}
     * when no floor lies within {@value #DEPTH} blocks.
     */
    static double dropAt(class_638 w, class_2338 feet) {
        // A blocked cell with no floor, such as a full block, gives 0 at once without scanning the
        // column.
        if (!clear(w, feet) && Double.isNaN(floor(w, feet))) return 0;
        for (int down = 0; down <= DEPTH; down++) {
            double floor = floor(w, feet.method_10069(0, -down, 0));
            // Measured from the cell's base, not from the current floor. A full block under the
            // cell two below gives 2.0, and a bottom slab in the cell itself gives -0.5.
            if (!Double.isNaN(floor)) return feet.method_10264() - floor;
        }
        // After 65 cells, offsets 0 through 64, the column counts as bottomless, which always
        // exceeds SAFE_DROP in risky.
        return Double.POSITIVE_INFINITY;
    }

    /**
     * Stepping off the edge towards {@code dir}: the feet cell landed in, when the neighbour has
     * room and no floor and a safe floor lies at most {@code maxFall} below the current one;
     * null otherwise.
     */
    static class_2338 fall(class_638 w, class_2338 feet, class_2350 dir, double maxFall) {
        class_2338 edge = feet.method_10093(dir);
        // The neighbour must be an open edge, with room for the body and no floor of its own; a
        // floored neighbour is a walk, not a fall.
        if (!roomAt(w, edge) || !Double.isNaN(floor(w, edge))) return null;
        double here = floorOr(w, feet);
        // The bound keeps cells whose base is at most maxFall + 1 below the current floor.
        // Example: with a floor at 70, maxFall 3 and the edge at y 70, cells 69 down to 66 are
        // searched.
        for (int down = 1; here - (edge.method_10264() - down) <= maxFall + 1; down++) {
            class_2338 cell = edge.method_10069(0, -down, 0);
            if (harmful(w.method_8320(cell))) return null;
            double floor = floor(w, cell);
            if (Double.isNaN(floor)) continue;
            // The first floor found ends the search: a landing that is too deep, cramped or
            // harmful gives null rather than a look further down.
            return here - floor <= maxFall && roomAt(w, cell) && safeFloor(w, cell) ? cell : null;
        }
        return null;
    }

    /**
     * A running jump from {@code feet} over {@code gap} cells without a floor, landing on the
     * next cell out at about the same level: up to 0.5 higher or 1 lower than {@code floorHere}.
     * The take-off and the gap need headroom for the jump; the landing needs room and no lava.
     */
    static boolean leap(class_638 w, class_2338 feet, double floorHere, class_2350 dir, int gap) {
        // The jump lifts the head into the second cell above the take-off, so that cell must be
        // clear.
        if (!clear(w, feet.method_10086(2))) return false;
        for (int i = 1; i <= gap; i++) {
            class_2338 cell = feet.method_10079(dir, i);
            // Every gap cell must be floorless, fit the body and keep jump headroom; a floored
            // cell in the gap makes this a walk, not a leap.
            if (!Double.isNaN(floor(w, cell)) || !roomAt(w, cell) || !clear(w, cell.method_10086(2))) {
                return false;
            }
        }
        class_2338 land = feet.method_10079(dir, gap + 1);
        double floor = floor(w, land);
        // Example: leaving a floor at 70 over a gap of 2, the landing three cells out may rest
        // anywhere from 69.0 to 70.5.
        return !Double.isNaN(floor) && floor - floorHere <= 0.5 && floorHere - floor <= 1.0
                && roomAt(w, land) && safeFloor(w, land) && !nearLava(w, land);
    }

    /**
     * The look vector {@code v} points mostly along {@code side}: its part along that axis is
     * positive and beats each other axis by {@code margin}, measured on the unit vector.
     */
    static boolean dominant(class_243 v, class_2350 side, double margin) {
        // The vector is normalised first, so margin compares fractions of a unit length whatever
        // the scale of v.
        double length = Math.sqrt(v.field_1352 * v.field_1352 + v.field_1351 * v.field_1351 + v.field_1350 * v.field_1350);
        // A zero vector faces nowhere and is rejected rather than divided.
        if (length == 0) return false;
        double x = v.field_1352 / length;
        double y = v.field_1351 / length;
        double z = v.field_1350 / length;
        // Dot product with the side's unit normal, giving the signed component along it; for
        // example, a look of (0.8, 0.6, 0) against a side pointing along +x gives 0.8.
        double along = x * side.method_10148() + y * side.method_10164() + z * side.method_10165();
        if (along <= 0) return false;
        // The two axes that are not the side's own.
        double other1 = side.method_10148() != 0 ? Math.abs(y) : Math.abs(x);
        double other2 = side.method_10165() != 0 ? Math.abs(y) : Math.abs(z);
        // For that look with margin 0.1 both tests pass: 0.8 - 0.6 = 0.2 and 0.8 - 0 = 0.8.
        return along - other1 >= margin && along - other2 >= margin;
    }

    /** The flat direction {@code v} faces (its larger horizontal part, with its sign) is {@code flat}. */
    static boolean facingFlat(class_243 v, class_2350 flat) {
        // Ties between the horizontal parts go to the z axis; a vector with no horizontal part
        // reads as the negative-z branch.
        class_2350 facing = Math.abs(v.field_1352) > Math.abs(v.field_1350)
                ? (v.field_1352 > 0 ? class_2350.field_11034 : class_2350.field_11039)
                : (v.field_1350 > 0 ? class_2350.field_11035 : class_2350.field_11043);
        return facing == flat;
    }

    private static class_265 shape(class_638 w, class_2338 pos) {
        return w.method_8320(pos).method_26220(w, pos);
    }

    private static boolean clear(class_638 w, class_2338 pos) {
        // Clear means an empty collision shape, so any passable block counts, not only air.
        return shape(w, pos).method_1110();
    }

    /** The cell holding the floor: the feet cell when a low shape is in it, else the one below. */
    private static class_2338 floorCell(class_638 w, class_2338 feet) {
        return clear(w, feet) ? feet.method_10074() : feet;
    }

    private static boolean safeFloor(class_638 w, class_2338 feet) {
        // Harm is judged in the floor cell only; roomAt checks the body cells separately.
        return !harmful(w.method_8320(floorCell(w, feet)));
    }

    private static boolean lava(class_638 w, class_2338 pos) {
        // Tests the fluid tag, so any lava fluid state matches.
        return w.method_8316(pos).method_15767(class_3486.field_15518);
    }

    private static boolean burning(class_2680 state) {
        // A state with lava in its fluid counts as burning whatever its block is.
        class_2248 block = state.method_26204();
        return block == class_2246.field_10036 || block == class_2246.field_22089
                || block == class_2246.field_17350 || block == class_2246.field_23860
                || state.method_26227().method_15767(class_3486.field_15518);
    }

    /** Hurts or traps whoever stands in or on it: lava, fire, magma, cactus, berry bushes, cobweb, powder snow. */
    private static boolean harmful(class_2680 state) {
        class_2248 block = state.method_26204();
        // Extends burning's list with the non-burning hazards; used for floors, body cells and
        // drop paths alike.
        return burning(state) || block == class_2246.field_10092 || block == class_2246.field_10029
                || block == class_2246.field_16999 || block == class_2246.field_10343
                || block == class_2246.field_27879;
    }
}
