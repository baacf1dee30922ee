package com.renvivio.client.module.modules;

import com.renvivio.client.melee.MeleeAttacks;
import com.renvivio.client.melee.SlotReturn;
import com.renvivio.client.module.Category;
import com.renvivio.client.module.Module;
import com.renvivio.client.module.setting.BooleanSetting;
import com.renvivio.client.module.setting.KeySetting;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.Optional;

import net.minecraft.class_12125;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_6880;
import net.minecraft.class_746;
import net.minecraft.class_9334;

import org.lwjgl.glfw.GLFW;

/**
 * Two spear helpers. Pressing the bound key swaps to the best Lunge spear in the hotbar and
 * stabs with it. Reach Poke stabs with a spear while attacking when an enemy is past normal reach
 * but within spear range.
 */
public class SpearSwapModule extends Module {

    /** Ticks a key press stays pending while waiting for a chance to lunge. */
    private static final int BUFFER_TICKS = 10;
    /** Distance along the look direction searched for enemies to poke. */
    private static final double POKE_RANGE = 4.4;
    /** Growth of an enemy's box when checking the look ray against it. */
    private static final double POKE_MARGIN = 0.125;

    /**
     * NONE means unbound, and onKeyEvent rejects it.
     */
    private final KeySetting key = add(new KeySetting("Lunge Key", KeySetting.NONE));
    private final BooleanSetting reachPoke = add(new BooleanSetting("Reach Poke", false));
    private final BooleanSetting switchBack = add(new BooleanSetting("Switch Back", true));

    private final SlotReturn slots = new SlotReturn();
    private boolean pending;
    private int pendingTicks;
    /**
     * When the client's player instance changes, a pending lunge is dropped so it never fires for
     * a different player.
     */
    private class_746 owner;

    public SpearSwapModule() {
        super("Spear Swap", "Swaps to your Lunge spear and lunges. Reach Poke stabs with a spear past sword reach.", Category.COMBAT);
    }

    @Override
    public void onEnable() {
        pending = false;
        owner = class_310.method_1551().field_1724;
    }

    @Override
    public void onDisable() {
        pending = false;
        owner = null;
        slots.drop(class_310.method_1551(), switchBack.isOn());
    }

    @Override
    public void onKeyEvent(int glfwKey, int action) {
        class_310 client = class_310.method_1551();
        if (action != GLFW.GLFW_PRESS || glfwKey == KeySetting.NONE || glfwKey != key.get().intValue() || client.field_1755 != null
                || client.field_1724 == null || client.field_1687 == null) {
            return;
        }
        // Checked now for immediate feedback, and again in tryLunge, because the hotbar can change
        // while the press is pending.
        if (bestSpear(client.field_1724.method_31548(), true) < 0) {
            client.field_1724.method_7353(class_2561.method_43470("No Lunge spear in your hotbar"), true);
            return;
        }
        pending = true;
        pendingTicks = 0;
    }

    @Override
    public void onTick(class_310 client) {
        // Runs first on every tick, before any of the checks below can return.
        slots.tick(client, switchBack.isOn());
        if (client.field_1724 != owner) {
            owner = client.field_1724;
            pending = false;
        }
        if (client.field_1724 == null || client.field_1687 == null || client.field_1761 == null) {
            return;
        }
        if (pending) {
            tryLunge(client, client.field_1724);
        }
        if (reachPoke.isOn() && client.field_1690.field_1886.method_1434()) {
            tryPoke(client, client.field_1724);
        }
    }

    private void tryLunge(class_310 client, class_746 me) {
        // The press sets 0, so ticks 1 to 10 may lunge and the 11th clears it.
        if (++pendingTicks > BUFFER_TICKS) {
            pending = false;
            return; // the key press expired
        }
        // These checks return without clearing pending, so the lunge is retried until the buffer
        // runs out.
        if (!canStab(client, me) || me.method_5799() || me.method_6128() || me.method_5765()) {
            return;
        }
        if (!me.method_7344().method_75882() && !me.method_31549().field_7478) {
            return;
        }
        int slot = bestSpear(me.method_31548(), true);
        if (slot < 0) {
            pending = false; // the spear left the hotbar
            return;
        }
        class_1799 spear = me.method_31548().method_5438(slot);
        // If the swap is refused, pending stays set and the next tick tries again.
        if (!canJab(client, me, spear) || !slots.take(me, slot)) {
            return;
        }
        pending = false;
        // The stack is read again from the slot after the swap.
        stab(client, me, me.method_31548().method_5438(slot).method_58694(class_9334.field_63631));
    }

    /**
     * Stabs with the best spear when no spear is held, nothing is under the crosshair and an enemy
     * stands past normal reach along the look direction.
     */
    private void tryPoke(class_310 client, class_746 me) {
        if (!canStab(client, me) || me.method_6047().method_57826(class_9334.field_63631)) {
            return;
        }
        // An entity under the crosshair is in normal reach, so no poke is needed.
        if (MeleeAttacks.crosshairHit(client) != null) {
            return;
        }
        int slot = bestSpear(me.method_31548(), false);
        if (slot < 0) {
            return;
        }
        class_1799 spear = me.method_31548().method_5438(slot);
        if (!canJab(client, me, spear) || !enemyPastReach(me)) {
            return;
        }
        if (slots.take(me, slot)) {
            stab(client, me, spear.method_58694(class_9334.field_63631));
        }
    }

    private static void stab(class_310 client, class_746 me, class_12125 piercing) {
        // With no component there is no stab, even when tryPoke has already swapped the slot.
        if (piercing == null) {
            return;
        }
        client.field_1761.method_75407(piercing);
        MeleeAttacks.noteAction(me);
        me.method_6104(class_1268.field_5808);
    }

    private static boolean canStab(class_310 client, class_746 me) {
        return MeleeAttacks.canAct(client) && MeleeAttacks.handsFree(client, me)
                && !MeleeAttacks.actedThisTick(me);
    }

    /** Whether the spear can be used now: not breaking a block, enabled in this world, not blocked for the player. */
    private static boolean canJab(class_310 client, class_746 me, class_1799 spear) {
        return !client.field_1761.method_2928()
                && spear.method_45435(client.field_1687.method_45162())
                && !me.method_75202(spear, 0);
    }

    /** Whether the look ray meets an enemy beyond normal reach but within spear range, with a clear line to it. */
    private static boolean enemyPastReach(class_746 me) {
        class_243 eye = me.method_33571();
        class_243 far = eye.method_1019(me.method_5828(1.0f).method_1021(POKE_RANGE));
        double trueRange = me.method_55755();
        class_238 sweep = me.method_5829()
                .method_18804(me.method_5828(1.0f).method_1021(POKE_RANGE))
                .method_1014(1.0);
        for (class_1297 other : me.method_73183().method_8335(me, sweep)) {
            if (!MeleeAttacks.isEnemy(me, other)) {
                continue;
            }
            class_238 box = other.method_5829().method_1014(POKE_MARGIN);
            Optional<class_243> at = box.method_992(eye, far);
            // Only hits beyond true reach count. With a reach of 3, the poke window runs from 3 to
            // about 4.4 plus the margin.
            if (at.isPresent() && eye.method_1022(at.get()) > trueRange && MeleeAttacks.lineIsClear(me, eye, at.get())) {
                return true;
            }
        }
        return false;
    }

    /**
     * The hotbar spear with the highest Lunge level, or -1; on a tie the selected slot wins.
     * With requireLunge, spears without Lunge are skipped.
     */
    private static int bestSpear(class_1661 inventory, boolean requireLunge) {
        int selected = inventory.method_67532();
        int best = -1;
        // Starting at -1 lets a spear without Lunge win when requireLunge is false.
        int bestLunge = -1;
        for (int slot = 0; slot < class_1661.method_7368(); slot++) {
            class_1799 stack = inventory.method_5438(slot);
            if (!stack.method_57826(class_9334.field_63631) || stack.method_63692()) {
                continue;
            }
            int lunge = lungeLevel(stack);
            if (requireLunge && lunge == 0) {
                continue;
            }
            // Reads as lunge > bestLunge || (equal && selected). With level 2 spears in slots 1
            // and 4 and slot 4 selected, slot 4 wins; with neither selected, the lower slot wins.
            if (lunge > bestLunge || lunge == bestLunge && slot == selected) {
                best = slot;
                bestLunge = lunge;
            }
        }
        return best;
    }

    private static int lungeLevel(class_1799 stack) {
        for (Object2IntMap.Entry<class_6880<class_1887>> entry : stack.method_58657().method_57539()) {
            if (entry.getKey().method_40225(class_1893.field_63420)) {
                return entry.getIntValue();
            }
        }
        return 0;
    }
}
