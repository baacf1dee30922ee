package com.renvivio.client.scan.assist.act;

import java.util.function.Predicate;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_4174;
import net.minecraft.class_746;
import net.minecraft.class_9334;

/**
 * Eats something from the hotbar: holds the food, looks up and holds use until the food level
 * rises.
 */
@Environment(EnvType.CLIENT)
final class Snacker {

    /** Food level at or below which the player counts as hungry. */
    static final int HUNGRY = 14;

    /** Ticks allowed before the eat is abandoned. */
    private static final int EAT_TICKS = 70;
    private final Predicate<class_1799> food;
    private int ticks;
    /**
     * -1 until the first tick reads the food level.
     */
    private int startFood = -1;

    Snacker() {
        this(Snacker::edible);
    }

    Snacker(Predicate<class_1799> food) {
        this.food = food;
    }

    /** Whether the food level is low, or the player is hurt and not close to full. */
    static boolean hungry(class_746 player) {
        // For example, a hurt player at food 16 is hungry, but at food 18 is not.
        return player.method_7344().method_7586() <= HUNGRY
                || (player.method_6032() < player.method_6063()
                && player.method_7344().method_7586() < 18);
    }

    static boolean hasFood(class_746 player) {
        return HandGear.has(player, Snacker::edible);
    }

    /** Food with nutrition that is not one of the excluded items. */
    static boolean edible(class_1799 stack) {
        class_4174 food = stack.method_58694(class_9334.field_50075);
        // No food component or no nutrition.
        if (food == null || food.comp_2491() <= 0) return false;
        return !stack.method_31574(class_1802.field_8233) && !stack.method_31574(class_1802.field_8511)
                && !stack.method_31574(class_1802.field_8680) && !stack.method_31574(class_1802.field_8635)
                && !stack.method_31574(class_1802.field_8323) && !stack.method_31574(class_1802.field_8766)
                && !stack.method_31574(class_1802.field_8367) && !stack.method_31574(class_1802.field_8463)
                && !stack.method_31574(class_1802.field_8726);
    }

    /** One tick of eating. {@link Result#DONE} once the food level has risen. */
    Result tick(class_310 client) {
        class_746 player = client.field_1724;
        if (player == null || client.field_1761 == null) return Result.FAILED;
        if (startFood < 0) startFood = player.method_7344().method_7586();

        // Success is judged by the food level rising, not by the item being used up.
        if (player.method_7344().method_7586() > startFood) {
            release(client);
            return Result.DONE;
        }
        if (++ticks > EAT_TICKS) {
            release(client);
            return Result.FAILED;
        }

        // While no matching food can be held, the tick keeps running until EAT_TICKS runs out.
        if (!HandGear.hold(client, player, food)) return Result.RUNNING;
        // Look up before eating and hold use only once the view is high enough.
        Gaze.turn(client, player.method_36454(), -75f, Gaze.HAND_TURN);
        // Negative pitch is upward. Use is held only once above -60° on the way to -75°.
        client.field_1690.field_1904.method_23481(player.method_36455() < -60f);

        return Result.RUNNING;
    }

    /** Let go of use. */
    void release(class_310 client) {
        client.field_1690.field_1904.method_23481(false);
    }

    @Environment(EnvType.CLIENT)
    enum Result {
        RUNNING, DONE, FAILED
    }
}
