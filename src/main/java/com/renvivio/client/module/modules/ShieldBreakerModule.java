package com.renvivio.client.module.modules;

import com.renvivio.client.melee.MeleeAttacks;
import com.renvivio.client.melee.SlotReturn;
import com.renvivio.client.module.Category;
import com.renvivio.client.module.Module;
import com.renvivio.client.module.setting.BooleanSetting;
import com.renvivio.client.module.setting.ModeSetting;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_310;
import net.minecraft.class_3966;
import net.minecraft.class_746;
import net.minecraft.class_9334;

/**
 * Swaps to an axe for any melee hit into a raised shield. Passive only swaps on the player's own
 * attacks; Auto also makes the hit when the crosshair is on an enemy with a raised shield.
 */
public class ShieldBreakerModule extends Module {

    /** Ticks Auto waits after a hit before it may hit again. */
    private static final int REARM_TICKS = 10;
    /** Ticks the axe is kept after a swap before the slot may be returned. */
    private static final int HOLD_TICKS = 2;

    private final ModeSetting mode = add(new ModeSetting("Mode", "Passive", "Passive", "Auto"));
    private final BooleanSetting switchBack = add(new BooleanSetting("Switch Back", true));

    private final SlotReturn slots = new SlotReturn();
    private int ticks;
    private int rearmTick;
    // Tick of the last swap to an axe.
    private int takenTick;

    public ShieldBreakerModule() {
        super("Shield Breaker", "Swaps to an axe for any hit into a raised shield. Auto also makes the hit.", Category.COMBAT);
    }

    @Override
    public void onEnable() {
        ticks = 0;
        rearmTick = 0;
    }

    @Override
    public void onDisable() {
        slots.drop(class_310.method_1551(), switchBack.isOn());
    }

    /** Swaps to the axe when a hit into a raised shield is about to be made. */
    @Override
    public void onAttack(class_1657 player, class_1297 target) {
        class_746 me = class_310.method_1551().field_1724;
        // Only players count as shield targets here.
        if (me == null || player != me || !(target instanceof class_1657 blocker)) {
            return;
        }
        if (MeleeAttacks.disablesShields(me.method_6047()) || !fightingHand(me)) {
            return; // the held item already breaks shields, or it is not a melee weapon
        }
        if (MeleeAttacks.shieldBroken(blocker) || !blocksSoon(me, blocker)) {
            return;
        }
        int axe = bestAxe(me);
        // Marking the shield broken at the swap stops later hits from swapping again, because of
        // the shieldBroken check above.
        if (axe >= 0 && slots.take(me, axe)) {
            takenTick = ticks;
            MeleeAttacks.noteShieldBroken(blocker);
        }
    }

    @Override
    public void onTick(class_310 client) {
        ticks++;
        // With HOLD_TICKS 2, a swap on tick t keeps the axe until at least tick t + 2 before a
        // return is allowed.
        if (ticks - takenTick >= HOLD_TICKS) { // keep the axe for a moment after the swap
            slots.tick(client, switchBack.isOn());
        }
        if (mode.is("Auto")) {
            tryHit(client);
        }
    }

    private void tryHit(class_310 client) {
        // After a hit on tick t, Auto may not hit again before tick t + 10.
        if (ticks < rearmTick || !MeleeAttacks.canAct(client)) {
            return;
        }
        class_746 me = client.field_1724;
        if (MeleeAttacks.actedThisTick(me)) {
            return;
        }
        class_3966 hit = MeleeAttacks.crosshairHit(client);
        if (hit == null || !(hit.method_17782() instanceof class_1657 blocker)
                || !MeleeAttacks.isEnemy(me, blocker)) {
            return;
        }
        if (MeleeAttacks.shieldBroken(blocker) || !blocksSoon(me, blocker)) {
            return;
        }
        // Only hit when an axe is held, or the hand is fit for a melee hit so onAttack may swap to one.
        if (!MeleeAttacks.disablesShields(me.method_6047()) && !fightingHand(me)) {
            return;
        }
        // The rearm delay starts only after a hit that went through; a failed attack may retry on
        // the next tick.
        if (MeleeAttacks.attack(client, hit)) {
            rearmTick = ticks + REARM_TICKS;
        }
    }

    /** Whether the main hand is empty or holds a melee weapon. */
    private static boolean fightingHand(class_746 me) {
        class_1799 held = me.method_6047();
        return held.method_7960() || MeleeAttacks.isMeleeWeapon(held);
    }

    private static boolean blocksSoon(class_746 me, class_1657 blocker) {
        // The blocker must be using an item, and that item must carry the checked component,
        // before the shield test counts.
        if (!blocker.method_6115()) {
            return false;
        }
        class_1799 active = blocker.method_6030();
        return active.method_58694(class_9334.field_56396) != null && MeleeAttacks.shieldBlocks(blocker, me);
    }

    /** The hotbar slot of the shield-disabling item with the highest attack damage, or -1. */
    public static int bestAxe(class_746 player) {
        int best = -1;
        // Holds the best attack damage so far. Starting at -1 accepts any shield disabler; ties
        // keep the lower slot.
        double bestDamage = -1;
        for (int slot = 0; slot < class_1661.method_7368(); slot++) {
            class_1799 stack = player.method_31548().method_5438(slot);
            if (MeleeAttacks.disablesShields(stack) && MeleeAttacks.attackDamage(stack) > bestDamage) {
                bestDamage = MeleeAttacks.attackDamage(stack);
                best = slot;
            }
        }
        return best;
    }
}
