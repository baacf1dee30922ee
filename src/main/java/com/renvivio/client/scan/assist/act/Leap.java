package com.renvivio.client.scan.assist.act;

import java.util.function.Predicate;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_746;

/**
 * Moves the player onto a neighbouring spot. It first centres on the starting block, then
 * walks over to the spot and jumps when the spot's floor lies above the player.
 */
@Environment(EnvType.CLIENT)
final class Leap {

    /** Ticks allowed before the move is abandoned. */
    private static final int TIME_LIMIT = 60;
    /** How close to the starting block's centre counts as centred. */
    private static final double CENTERED = 0.15;
    /** Height difference above which the spot counts as a step up. */
    private static final double STEP = 0.55;
    /** How close to the line towards the spot counts as lined up. */
    private static final double LINED_UP = .25;
    /** Distance from the spot within which walking may stop, and progress from which a leap jumps. */
    private static final double LEAP_AT = 0.3;
    /** Height above the spot's floor that still counts as standing on it. */
    private static final double LANDED = 0.55;
    /** Deepest drop that may be walked into. */
    private static final int SAFE_DROP = 3;
    /** Turn rate, degrees per tick. */
    private static final float TURN = 22f;
    /** Largest remaining turn at which the player still walks forward. */
    private static final float WALK_OFF = 30f;
    /** Progress past the starting centre from which a step-up jump may be taken. */
    private static final double JUMP_AT = .15;

    /**
     * Target block. The player has to stop on the x/z centre of its column (+0.5 on each axis).
     */
    private final class_2338 spot;
    /**
     * Set when the spot only has to be passed through: centring is looser, the player need not
     * come to rest, and the keys stay held on arrival.
     */
    private final boolean through;
    /** Set to jump while crossing towards the spot. */
    private final boolean leap;
    /** Hold sprint while approaching. */
    private boolean sprint;
    /** Hold sneak for the whole move. */
    private boolean careful;
    /** Walk in slowly - see {@link #slow()}. */
    private boolean slow;

    /** Where the player stood when the move started. */
    private class_2338 from;
    /** Floor height at the spot, read once the world is available. */
    private double floor = Double.NaN;
    /** Whether the player has been centred on the starting block. */
    private boolean centered;
    /**
     * Counted only after the arrival check. A move that arrives on the tick the limit would pass
     * still succeeds, so at most 60 ticks run before failing.
     */
    private int ticks;

    Leap(class_2338 spot) {
        this(spot, false);
    }

    Leap(class_2338 spot, boolean through) {
        this(spot, through, false);
    }

    Leap(class_2338 spot, boolean through, boolean leap) {
        this.spot = spot;
        this.through = through;
        this.leap = leap;
    }

    /** The block being moved to. */
    class_2338 spot() {
        return spot;
    }

    /** Sprint while approaching. */
    Leap sprinting() {
        sprint = true;
        return this;
    }

    /** Sneak for the whole move, without sprinting. */
    Leap careful() {
        careful = true;
        sprint = false;
        return this;
    }

    /**
     * Walk in at a low speed instead of sprinting: forward is let off whenever the player moves
     * faster than a crawl, and slower still once close to the spot.
     */
    Leap slow() {
        slow = true;
        sprint = false;
        return this;
    }

    /**
     * The highest of the player's own {@link Strider#steps} that rises more than 0.45 above the
     * current floor and is not rejected by {@code bad}, or null when the player is off the ground
     * or no step qualifies.
     */
    static class_2338 spot(class_638 world, class_746 player, Predicate<class_2338> bad) {
        // Step heights are measured from the floor under the player, so a player in the air has
        // nothing to step up from.
        if (!player.method_24828()) return null;
        class_2338 pos = player.method_24515();
        double floor = Strider.floorOr(world, pos);
        class_2338 best = null;
        // Starting the record at 0.45 means only rises above it can win. A rise of exactly 0.45 is
        // never chosen, and equal rises keep the first step found.
        double highest = 0.45;

        for (class_2338 step : Strider.steps(world, pos)) {
            double rise = Strider.floor(world, step) - floor;
            if (rise > highest && !bad.test(step)) {
                highest = rise;
                best = step;
            }
        }
        return best;
    }

    /**
     * One tick of the move. {@link Result#DONE} means the player is now standing on the spot.
     */
    Result tick(class_310 client) {
        class_746 player = client.field_1724;
        if (player == null) return Result.FAILED;

        // Taken on the first tick only, so centring and progress are always measured from the
        // block the move began on.
        if (from == null) from = player.method_24515();
        // While the world is missing, floor stays NaN. Every comparison against it is then false,
        // so the move can neither finish nor jump up.
        if (Double.isNaN(floor) && client.field_1687 != null) {
            floor = Strider.floorOr(client.field_1687, spot);
        }

        class_243 at = player.method_73189();
        client.field_1690.field_1832.method_23481(careful);

        // Offset to the spot's centre. For example, spot x 10 with the player at 10.2 gives dx
        // 0.3.
        double dx = spot.method_10263() + 0.5 - at.field_1352;
        double dz = spot.method_10260() + 0.5 - at.field_1350;
        // Passing through only has to come near the centre; stopping on the spot has to be close.
        double fit = through ? 0.35 : 0.12;
        boolean onSpot = Math.abs(dx) < fit && Math.abs(dz) < fit;
        // Passing through does not wait for the player to come to rest.
        boolean settled = through || player.method_18798().method_37268() < 0.0025;
        boolean landed = at.field_1351 < floor + LANDED;

        // Arrival needs the feet between 0.05 below and 0.55 above the spot's floor.
        if (onSpot && settled && landed && player.method_24828() && at.field_1351 >= floor - 0.05) {
            if (!through) release(client);
            return Result.DONE;
        }
        if (++ticks > TIME_LIMIT) {
            release(client);
            return Result.FAILED;
        }

        // Heading into a deep drop: let go of movement and sneak so the edge holds the player.
        if (client.field_1687 != null && player.method_24828() && intoHole(client.field_1687, player, at)) {
            // Checked before centring, so it overrides every other key for this tick.
            client.field_1690.field_1894.method_23481(false);
            client.field_1690.field_1867.method_23481(false);
            client.field_1690.field_1903.method_23481(false);
            client.field_1690.field_1832.method_23481(true);
            return Result.RUNNING;
        }

        // Once set, centring is never done again for this move.
        if (!centered) {
            double fx = from.method_10263() + 0.5 - at.field_1352;
            double fz = from.method_10260() + 0.5 - at.field_1350;
            // Distance from the starting centre across the direction of travel.
            double lateral = spot.method_10263() != from.method_10263() ? Math.abs(fz) : Math.abs(fx);
            // Already level with or above the step and lined up, so centring can be skipped.
            boolean reached = floor - at.field_1351 <= STEP && lateral < LINED_UP;
            // In the air after the first 10 ticks, centring gives up and the crossing begins.
            if (!reached && !(Math.abs(fx) < CENTERED && Math.abs(fz) < CENTERED)
                    && (player.method_24828() || ticks <= 10)) {
                // Yaw towards the starting centre: a target towards +z gives 0°, towards -x gives
                // 90°.
                float to = (float) Math.toDegrees(Math.atan2(-fx, fz));
                float offset = Gaze.turn(client, to, player.method_36455(), TURN);
                client.field_1690.field_1894.method_23481(offset < WALK_OFF);
                client.field_1690.field_1903.method_23481(false);
                return Result.RUNNING;
            }
            centered = true;
        }

        float yawLeft = Gaze.turn(client, (float) Math.toDegrees(Math.atan2(-dx, dz)), player.method_36455(), TURN);
        boolean moving = player.method_18798().method_37268() > 0.0004;
        // Sprint only while facing within 10° of the spot and not yet over it.
        client.field_1690.field_1867.method_23481(sprint && !onSpot && yawLeft < 10f);
        // Near the centre while moving and standing level, forward is let off so the player coasts
        // in. Forward stays held if the player has stopped or is still above the floor.
        boolean walk = !(onSpot && landed)
                && (through || Math.hypot(dx, dz) > LEAP_AT || !moving || !landed);
        if (slow) {
            boolean close = player.method_24828() && at.field_1351 < floor + 0.05
                    && Math.hypot(dx, dz) < 0.45;
            // Forward is held only below 0.080, or below 0.030 once standing level within 0.45 of
            // the centre.
            walk = walk && player.method_18798().method_37267() < (close ? 0.030 : 0.080);
        }
        client.field_1690.field_1894.method_23481(walk && yawLeft < WALK_OFF);
        // Progress from the starting centre along the direction of the spot.
        double along = (at.field_1352 - (from.method_10263() + 0.5)) * Integer.signum(spot.method_10263() - from.method_10263())
                + (at.field_1350 - (from.method_10260() + 0.5)) * Integer.signum(spot.method_10260() - from.method_10260());
        // A step up is jumped once under way, when blocked by a wall, or when the spot is the starting block.
        boolean mayJumpUp = player.field_5976 || along > JUMP_AT
                || spot.method_10263() == from.method_10263() && spot.method_10260() == from.method_10260();
        // A leap jumps only between 0.3 and 1.0 of progress, so it stops once past the spot's
        // centre.
        client.field_1690.field_1903.method_23481(player.method_24828() && floor - at.field_1351 > STEP && mayJumpUp
                || leap && player.method_24828() && along > LEAP_AT && along < 1.0);

        return Result.RUNNING;
    }

    /**
     * Whether the current motion carries the player, a stride ahead, into a drop deeper than
     * {@link #SAFE_DROP}. The spot's own column and the one being stood on never count.
     */
    private boolean intoHole(class_638 world, class_746 player, class_243 at) {
        class_243 v = player.method_18798();
        double speed = v.method_37267();
        // Too slow to give a direction. This also keeps the division by speed away from zero.
        if (speed < 0.02) return false;
        // Look-ahead distance. At speed 0.2 it is 0.2 × 1.3 + 0.35 = 0.61 blocks.
        double step = speed * 1.3 + .35;
        class_2338 ahead = class_2338.method_49637(at.field_1352 + v.field_1352 / speed * step,
                at.field_1351 + 0.01, at.field_1350 + v.field_1350 / speed * step);
        class_2338 standing = player.method_24515();
        if (ahead.method_10263() == spot.method_10263() && ahead.method_10260() == spot.method_10260()
                || ahead.method_10263() == standing.method_10263() && ahead.method_10260() == standing.method_10260()) return false;
        return Strider.dropAt(world, ahead) > SAFE_DROP;
    }

    /** Let go of forward, jump and sprint, and of sneak when it was held for the move. */
    void release(class_310 client) {
        client.field_1690.field_1894.method_23481(false);
        client.field_1690.field_1903.method_23481(false);
        client.field_1690.field_1867.method_23481(false);
        if (careful) client.field_1690.field_1832.method_23481(false);
    }

    @Environment(EnvType.CLIENT)
    enum Result {
        RUNNING, DONE, FAILED
    }
}
