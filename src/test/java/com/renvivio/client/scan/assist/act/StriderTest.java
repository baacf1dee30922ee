/*
 * Tests Strider's terrain queries and the two ways of leaping on a 9x9 stone floor at y 63. floor
 * and floorOr give the height a spot is stood at, steps lists the neighbouring spots that can be
 * reached, dropAt measures a fall, and risky, icy, nearLava and roomAt check hazards. The leap
 * tests show FootPlanner choosing a LEAP step when a trench blocks walking, and a Leap pressing
 * and releasing the client's field_1903 and field_1894 bindings tick by tick. floor and STONE are
 * also used by AreaDigFacetTest.
 */
package com.renvivio.client.scan.assist.act;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvivio.client.scan.Rig;

import java.util.List;
import java.util.Set;

import net.minecraft.class_238;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_3486;
import net.minecraft.class_3610;
import net.minecraft.class_310;
import net.minecraft.class_3611;
import net.minecraft.class_638;
import net.minecraft.class_746;

import org.junit.jupiter.api.Test;

/** Standing spots, walking steps and leaps over a stand-in world of a stone floor at y 63. */
class StriderTest {

    /**
     * Builds a state with one shape for both collision and outline, no fluid and hardness 1.5;
     * callers replace fluidState afterwards where they need lava.
     */
    static class_2680 state(class_2248 block, class_265 shape) {
        class_2680 state = new class_2680(block);
        state.collisionShape = shape;
        state.outlineShape = shape;
        state.fluidState = class_3610.EMPTY;
        state.hardness = 1.5f;
        return state;
    }

    static final class_2680 STONE = state(class_2246.field_10340, class_265.FULL);

    /** A 9x9 stone floor at y 63 around the origin. */
    static class_638 floor() {
        class_2680 air = class_2246.field_10124.method_9564();
        air.collisionShape = class_265.EMPTY;
        air.fluidState = class_3610.EMPTY;
        class_638 world = new class_638();
        // Covers x and z from -4 to 4, 81 blocks, all at y 63, so the standing height on it is 64.
        for (int x = -4; x <= 4; x++) for (int z = -4; z <= 4; z++) world.setBlockState(new class_2338(x, 63, z), STONE);
        return world;
    }

    static void set(class_638 w, int x, int y, int z, class_2680 state) {
        w.setBlockState(new class_2338(x, y, z), state);
    }

    @Test
    void floorsAndStepsAroundASpot() {
        class_638 w = floor();
        set(w, 1, 63, 0, class_2246.field_10124.method_9564());            // east: a 2-block drop
        set(w, 1, 61, 0, STONE);
        set(w, -1, 64, 0, STONE);                                       // west: a block to jump onto
        set(w, 0, 64, 1, state(class_2246.field_10340, new class_265(new class_238(0, 0, 0, 1, 0.5, 1))));  // south: a slab
        set(w, 0, 63, -1, state(class_2246.field_10092, class_265.FULL)); // north: magma underfoot
        class_2338 here = new class_2338(0, 64, 0);

        // On the floor the standing height is 64.0; on the half-height slab at (0, 64, 1) it is 64
        // + 0.5 = 64.5.
        assertEquals(64.0, Strider.floor(w, here));
        assertEquals(64.5, Strider.floor(w, new class_2338(0, 64, 1)));
        // Above the slab, at y 65, there is nothing to stand on, so floor gives NaN, while floorOr
        // falls back to the block's own y, 65.
        assertTrue(Double.isNaN(Strider.floor(w, new class_2338(0, 65, 1))));
        assertEquals(65.0, Strider.floorOr(w, new class_2338(0, 65, 1)));
        // East leads down the drop to (1, 62, 0), standing on the stone at y 61; west leads up
        // onto the block at (-1, 64, 0) to stand at y 65; south leads onto the slab. North, over
        // field_10092, is not offered as a step.
        assertEquals(Set.of(new class_2338(1, 62, 0), new class_2338(-1, 65, 0), new class_2338(0, 64, 1)),
                Set.copyOf(Strider.steps(w, here)));
        // At (1, 64, 0) the blocks at y 63 and 62 are air and y 61 is stone, giving a drop of 2.0.
        assertEquals(2.0, Strider.dropAt(w, new class_2338(1, 64, 0)));
        // The spot itself is not risky, even with the 2-block drop and the field_10092 floor next
        // to it.
        assertFalse(Strider.risky(w, here));
        set(w, 1, 61, 0, class_2246.field_10124.method_9564());            // east: now a 4-block drop, too deep to walk down
        set(w, 1, 59, 0, STONE);
        // Now the stone is at y 59, so the spot below stands at y 60, 4 blocks down, and it is no
        // longer offered as a step.
        assertFalse(Strider.steps(w, here).contains(new class_2338(1, 60, 0)));

        set(w, 0, 63, 2, state(class_2246.field_10295, class_265.FULL));
        // A floor of field_10295 under (0, 64, 2) makes that spot icy.
        assertTrue(Strider.icy(w, new class_2338(0, 64, 2)));
        set(w, 3, 63, -2, class_2246.field_10124.method_9564());            // a bottomless hole
        // With nothing under (3, 64, -2) the drop is endless, so dropAt reports positive infinity.
        assertEquals(Double.POSITIVE_INFINITY, Strider.dropAt(w, new class_2338(3, 64, -2)));
        // The spot beside the hole counts as risky.
        assertTrue(Strider.risky(w, new class_2338(2, 64, -2)));
        class_2680 lava = state(class_2246.field_10164, class_265.EMPTY);
        // A full lava fluid on an empty collision shape, so the block is fluid rather than solid.
        lava.fluidState = new class_3610(new class_3611(), 8, true, class_3486.field_15518);
        set(w, -3, 64, 3, lava);
        // The spot next to the lava is nearLava, and the lava block itself has no room to stand
        // in.
        assertTrue(Strider.nearLava(w, new class_2338(-3, 64, 2)));
        assertFalse(Strider.roomAt(w, new class_2338(-3, 64, 3)));
    }

    @Test
    void leapsAOneBlockGapButNotTwo() {
        class_638 w = floor();
        set(w, 1, 63, 0, class_2246.field_10124.method_9564());
        class_2338 here = new class_2338(0, 64, 0);
        // A one-block gap at x 1 with stone under x 2 is leapable eastward to land at (2, 64, 0).
        assertTrue(Strider.leap(w, here, 64.0, class_2350.field_11034, 1));
        set(w, 0, 66, 0, STONE);                                         // no headroom to jump
        // Stone at y 66, two above the feet at 64, leaves no headroom, so the leap is refused.
        assertFalse(Strider.leap(w, here, 64.0, class_2350.field_11034, 1));
        set(w, 0, 66, 0, class_2246.field_10124.method_9564());
        set(w, 2, 63, 0, class_2246.field_10124.method_9564());
        // With (2, 63, 0) also air the gap is two wide, and the leap is refused.
        assertFalse(Strider.leap(w, here, 64.0, class_2350.field_11034, 1));
        // A trench at x 1 all along: the planner gets across to a block out of reach only by a leap.
        for (int z = -4; z <= 4; z++) set(w, 1, 63, z, class_2246.field_10124.method_9564());
        set(w, 2, 63, 0, STONE);
        set(w, 5, 64, 0, STONE);
        class_746 player = new class_746();
        player.at(0.5, 64, 0.5);
        FootPlanner planner = new FootPlanner(w, player, List.of(new FootPlanner.Target(new class_2338(5, 64, 0),
                STONE, FootPlanner.Use.BREAK)), p -> false, null, null, null, null);
        // step is given Long.MAX_VALUE, so it finishes the search in this one call.
        assertEquals(FootPlanner.Status.FOUND, planner.step(Long.MAX_VALUE));
        // The first step of the route is the leap across the trench at x 1, landing at (2, 64, 0).
        assertEquals(new FootPlanner.Step(new class_2338(2, 64, 0), FootPlanner.Move.LEAP), planner.route().get(0));
    }

    @Test
    void leapJumpsOnceUnderWayOverTheGap() {
        class_310 mc = Rig.client();
        class_638 w = floor();
        set(w, 1, 63, 0, class_2246.field_10124.method_9564());
        set(w, 1, 61, 0, STONE);
        mc.field_1687 = w;
        class_746 player = mc.field_1724;
        w.add(player);
        // The player starts at x 0.9 near the gap's edge, facing toward +x and moving that way at
        // 0.2 a tick.
        player.at(0.9, 64, 0.5).yaw = -90;
        player.velocity = new class_243(0.2, 0, 0);
        Leap leap = new Leap(new class_2338(2, 64, 0), false, true);
        // On the first tick the leap is RUNNING and holds both field_1903 and field_1894 down.
        assertEquals(Leap.Result.RUNNING, leap.tick(mc));
        assertTrue(mc.field_1690.field_1903.method_1434());
        assertTrue(mc.field_1690.field_1894.method_1434());
        player.at(2.5, 64, 0.5);
        player.velocity = class_243.field_1353;
        // Once the player stands at (2.5, 64, 0.5) with no velocity, the leap reports DONE and
        // field_1903 is released.
        assertEquals(Leap.Result.DONE, leap.tick(mc));
        assertFalse(mc.field_1690.field_1903.method_1434());
        Rig.off();
    }
}
