package com.renvivio.client.scan.assist.act;

import java.util.Random;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1268;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_3965;
import net.minecraft.class_746;

/**
 * Breaks a block with the hand: turns to it, waits a moment once the aim has settled, then
 * starts the break and keeps it going until the block is gone. A block out of sight may be
 * reached by sneaking forward to lean over an edge.
 */
@Environment(EnvType.CLIENT)
final class Smasher {

    /** Ticks allowed before the break is abandoned. */
    private static final int TIME_LIMIT = 100;
    /** Ticks during which leaning may still look for a line of sight. */
    private static final int LEAN_TICKS = 40;
    /** Turn rate, degrees per tick. */
    private static final float TURN = 22f;
    /**
     * One generator shared by every break.
     */
    private static final Random HAND = new Random();
    /** Chance per mining tick of a small aim wobble. */
    private static final float WOBBLE_CHANCE = 0.3f;
    /** Spread of the aim wobble, in degrees. */
    private static final double WOBBLE_DEGREES = 0.35;
    private final class_2338 pos;
    /** Whether a block out of sight may be reached by leaning. */
    private final boolean mayLean;
    /** Face to mine at, or null to aim anywhere on the block. */
    private final class_2350 side;
    /** Chance that a break varies its aim point and reaction time. */
    private static final float VARIED_CHANCE = 0.2f;
    /**
     * Rolled once per break, so the aim offsets, the reaction delay and the wobble all follow the
     * same roll.
     */
    private final boolean varied = HAND.nextFloat() < VARIED_CHANCE;
    /** Aim offsets on {@link #side}, drawn once per block. */
    private final double u = varied ? class_3532.method_15350(0.5 + HAND.nextGaussian() * 0.12, 0.22, 0.78)
            : 0.5;
    private final double v = varied ? class_3532.method_15350(0.5 + HAND.nextGaussian() * 0.12, 0.22, 0.78)
            : 0.5;
    /**
     * The face the view actually hit. It is the one mined, and it may differ from side.
     */
    private class_2350 face;
    private class_2350 leanWay;
    private boolean leaning;
    /**
     * Angles re-applied every mining tick.
     */
    private float yaw, pitch;
    /** 0 = find the line of sight; 1 = wait until the gaze has reached the spot; 2 = mining. */
    private int phase;
    private int ticks;
    /** Ticks left before striking once the aim has settled; -1 while still aiming. */
    private int react = -1;

    Smasher(class_2338 pos, boolean mayLean) {
        this(pos, mayLean, null);
    }

    Smasher(class_2338 pos, boolean mayLean, class_2350 side) {
        this.pos = pos;
        this.mayLean = mayLean;
        this.side = side;
    }

    private Gaze.Shot shot(class_310 client) {
        return side == null ? Gaze.at(client, pos)
                : Gaze.mine(client, pos, side, u, v);
    }

    class_2338 pos() {
        return pos;
    }

    Result tick(class_310 client) {
        class_746 player = client.field_1724;
        if (player == null || client.field_1687 == null || client.field_1761 == null) {
            return finish(client, Result.FAILED);
        }
        // Once the block is air, the move is done. A break in progress is stopped only if one was
        // started.
        if (client.field_1687.method_8320(pos).method_26215()) {
            if (phase >= 2) client.field_1761.method_2925();
            return finish(client, Result.DONE);
        }
        if (++ticks > TIME_LIMIT) {
            client.field_1761.method_2925();
            return finish(client, Result.FAILED);
        }

        switch (phase) {
            // Arrow cases do not fall through. After aiming is set up, this tick returns and
            // waiting starts on the next one.
            case 0 -> {
                Gaze.Shot shot = shot(client);
                if (shot == null) {
                    if (!mayLean || ticks > LEAN_TICKS) return finish(client, Result.FAILED);
                    // Chosen once and kept for the rest of the lean.
                    if (leanWay == null) leanWay = leanWay(client, player);
                    if (leanWay == null) return finish(client, Result.FAILED);

                    // Sneak forward towards the open side, looking down, until the block comes into view.
                    leaning = true;
                    client.field_1690.field_1832.method_23481(true);
                    // Pitch 70 looks down over the edge while turning towards the lean.
                    float turn = Gaze.turn(client, leanWay.method_10144(), 70f, TURN);
                    client.field_1690.field_1894.method_23481(turn < 20f);
                    return Result.RUNNING;
                }
                if (leaning) {
                    client.field_1690.field_1894.method_23481(false);
                }
                face = shot.hit().method_17780();
                yaw = shot.yaw();
                pitch = shot.pitch();
                phase = 1;
            }
            case 1 -> {
                if (react < 0) {
                    // Settled needs the remaining turn and the pitch error both within 1°.
                    boolean settled = !(Gaze.turn(client, yaw, pitch, TURN) > 1f)
                            && !(Math.abs(player.method_36455() - pitch) > 1f);
                    if (!settled) return Result.RUNNING;
                    Gaze.Shot shot = shot(client);
                    if (shot == null) { phase = 0; return Result.RUNNING; }
                    face = shot.hit().method_17780();
                    Gaze.look(client, shot.yaw(), shot.pitch());
                    // Later ticks hold the angles the player actually has, not the requested ones.
                    yaw = player.method_36454();
                    pitch = player.method_36455();
                    // Wait a couple of ticks before striking; varied breaks draw the delay.
                    react = varied ? (int) class_3532.method_53062(
                                    Math.round(Math.exp(Math.log(2.6) + HAND.nextGaussian() * 0.35)), 2L, 6L)
                            : 2;
                    return Result.RUNNING;
                }
                // A delay of 2 strikes on the second tick after aiming settled.
                if (--react > 0) return Result.RUNNING;

                // Strike only if the view still lands on the chosen face of this block.
                class_3965 fresh = Gaze.trace(client, player,
                        player.method_36454(), player.method_36455(), player.method_55754());
                boolean on = fresh != null
                        && fresh.method_17783() == class_239.class_240.field_1332
                        && fresh.method_17777().equals(pos)
                        && fresh.method_17780() == face;
                // Off target: aim again without going back to finding the line of sight.
                if (!on) { react = -1; return Result.RUNNING; }

                client.field_1761.method_2910(pos, face);
                player.method_6104(class_1268.field_5808);
                phase = 2;
            }
            default -> {
                // Only aimed breaks that rolled varied wobble.
                if (side != null && varied && HAND.nextFloat() < WOBBLE_CHANCE) {
                    wobble(client, player);
                }
                Gaze.look(client, yaw, pitch);
                client.field_1761.method_2902(pos, face);
                player.method_6104(class_1268.field_5808);
            }
        }
        return Result.RUNNING;
    }

    /**
     * Shifts the aim slightly, keeping the new angles only when they still strike the chosen
     * face of this block.
     */
    private void wobble(class_310 client, class_746 player) {
        float y = yaw + (float) (HAND.nextGaussian() * WOBBLE_DEGREES);
        // Vertical spread is 0.7 of the horizontal one.
        float p = pitch + (float) (HAND.nextGaussian() * WOBBLE_DEGREES * 0.7);
        class_3965 check = Gaze.trace(client, player, y, p, player.method_55754());
        if (check == null || check.method_17783() != class_239.class_240.field_1332) return;
        if (!check.method_17777().equals(pos) || check.method_17780() != face) return;

        Gaze.look(client, y, p);
        yaw = player.method_36454();
        pitch = player.method_36455();
    }

    /**
     * The horizontal direction to lean in: the block's neighbour that way must be replaceable and
     * the player's neighbour that way clear for two blocks. Prefers the one closest to the current
     * facing, or null when there is none.
     */
    private class_2350 leanWay(class_310 client, class_746 player) {
        class_2338 at = player.method_24515();
        class_2350 best = null;
        for (class_2350 dir : class_2350.class_2353.field_11062) {
            if (!client.field_1687.method_8320(pos.method_10093(dir)).method_45474()) continue;
            class_2338 step = at.method_10093(dir);
            if (client.field_1687.method_8320(step).method_26220(client.field_1687, step).method_1110()
                    && client.field_1687.method_8320(step.method_10084())
                    .method_26220(client.field_1687, step.method_10084()).method_1110()
                    && (best == null
                    || Math.abs(class_3532.method_15393(dir.method_10144() - player.method_36454()))
                    < Math.abs(class_3532.method_15393(best.method_10144() - player.method_36454())))) {
                best = dir;
            }
        }
        return best;
    }

    /**
     * Only lets go of the lean's keys. The result is discarded.
     */
    void release(class_310 client) {
        finish(client, Result.FAILED);
    }

    /** Lets go of the lean's keys, if leaning, and passes the result on. */
    private Result finish(class_310 client, Result result) {
        if (leaning) {
            client.field_1690.field_1894.method_23481(false);
            client.field_1690.field_1832.method_23481(false);
            leaning = false;
        }
        return result;
    }

    @Environment(EnvType.CLIENT)
    enum Result {
        RUNNING, DONE, FAILED
    }
}
