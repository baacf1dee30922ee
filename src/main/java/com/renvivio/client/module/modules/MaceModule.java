package com.renvivio.client.module.modules;

import com.renvivio.client.melee.MeleeAttacks;
import com.renvivio.client.melee.SlotReturn;
import com.renvivio.client.module.Category;
import com.renvivio.client.module.Module;
import com.renvivio.client.module.setting.BooleanSetting;
import com.renvivio.client.module.setting.ModeSetting;
import com.renvivio.client.module.setting.NumberSetting;
import com.renvivio.client.util.InputControl;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_3966;
import net.minecraft.class_5134;
import net.minecraft.class_5321;
import net.minecraft.class_6880;
import net.minecraft.class_746;
import net.minecraft.class_9362;

/**
 * Swaps to the mace that deals the most damage on smash hits, and can optionally make the smash
 * hit itself when a falling player aims at an enemy.
 */
public class MaceModule extends Module {

    /** Subtracted from the interaction range when checking whether a held smash still reaches. */
    private static final double REACH_MARGIN = 0.35;
    /** A swap away from the held slot must beat the held item's damage by this factor. */
    private static final float SWAP_GAIN = 1.15f;

    /**
     * Smash hits are not required here: with Breach Swap on, onAttack also swaps for ordinary
     * hits, but only to a Breach mace.
     */
    private final BooleanSetting autoSwap = add(new BooleanSetting("Auto Swap", true));
    private final ModeSetting pick = add(new ModeSetting("Pick", "Damage", "Damage", "Wind Burst"));
    private final BooleanSetting breachSwap = add(new BooleanSetting("Breach Swap", false));
    private final BooleanSetting swapBack = add(new BooleanSetting("Swap Back", true));
    private final BooleanSetting smashAssist = add(new BooleanSetting("Smash Assist", false));
    private final ModeSetting smashTiming = add(new ModeSetting("Smash Timing", "Delayed", "Direct", "Delayed"));
    /**
     * Default 3, range 1.5 to 30, in steps of 0.5. smashReady compares the fall value against
     * this, so the assist never fires below it.
     */
    private final NumberSetting minFall = add(new NumberSetting("Min Fall", 3, 1.5, 30, 0.5, " blocks"));
    private final BooleanSetting mobs = add(new BooleanSetting("Mobs", false));

    private final SlotReturn slots = new SlotReturn();
    private boolean smashed;

    public MaceModule() {
        super("Mace", "Swaps to the strongest mace for smash hits, with an optional smash assist.", Category.COMBAT);
        pick.visibleWhen(autoSwap::isOn);
        breachSwap.visibleWhen(autoSwap::isOn);
        // Both the swap on attack and the assist's axe swap go through slots, so Swap Back matters
        // when either option is on.
        swapBack.visibleWhen(() -> autoSwap.isOn() || smashAssist.isOn());
        smashTiming.visibleWhen(smashAssist::isOn);
        minFall.visibleWhen(smashAssist::isOn);
        mobs.visibleWhen(smashAssist::isOn);
    }

    @Override
    public void onDisable() {
        // Clearing this lets the next enable smash again without first landing.
        smashed = false;
        slots.drop(class_310.method_1551(), swapBack.isOn());
    }

    @Override
    public void onAttack(class_1657 player, class_1297 target) {
        class_746 me = class_310.method_1551().field_1724;
        if (me == null || player != me || !autoSwap.isOn()) {
            return;
        }
        // && binds tighter than ||, so the hit is left alone when the target is not living, or
        // when its shield blocks and is not yet broken.
        if (!(target instanceof class_1309 living) || MeleeAttacks.shieldBlocks(living, me)
                && !MeleeAttacks.shieldBroken(living)) {
            return; // the target's shield would block the hit
        }
        boolean smashReady = class_9362.method_58659(me);
        // Off a smash, only a Breach mace can raise the damage, so swapping is pointless without
        // Breach Swap.
        if (!smashReady && !breachSwap.isOn()) {
            return;
        }
        int slot = bestMace(me, living, smashReady);
        if (slot < 0) {
            return;
        }
        // Staying on the held slot needs no comparison. Any other slot must beat the held item by
        // 15%: if the held item estimates 10, the mace needs at least 11.5.
        if (slot != me.method_31548().method_67532()) {
            float candidate = expected(me, me.method_31548().method_5438(slot), living);
            float held = expected(me, me.method_6047(), living);
            if (candidate < held * SWAP_GAIN) {
                return;
            }
        }
        slots.take(me, slot);
    }

    /**
     * The hotbar mace slot to swap to, or -1. Off a smash only Breach maces count; with the Wind
     * Burst pick a Wind Burst mace wins over one without, otherwise the higher damage wins.
     */
    private int bestMace(class_746 me, class_1309 target, boolean smashReady) {
        // Wind Burst only counts on a smash hit.
        boolean wind = smashReady && pick.is("Wind Burst");
        int best = -1;
        boolean bestWind = false;
        // Starting at 0 does not matter: while best is -1 the first qualifying mace is taken
        // regardless of its value.
        float bestValue = 0;
        for (int i = 0; i < class_1661.method_7368(); i++) {
            class_1799 stack = me.method_31548().method_5438(i);
            if (!stack.method_31574(class_1802.field_49814) || stack.method_63692()) {
                continue;
            }
            if (!smashReady && level(stack, class_1893.field_50158) == 0) {
                continue; // without a smash only Breach makes a mace worth swapping to
            }
            boolean burst = wind && level(stack, class_1893.field_50159) > 0;
            float value = expected(me, stack, target);
            // When the Wind Burst pick is active and this mace differs from the best in having
            // Wind Burst, that alone decides. Otherwise the strictly higher value wins, so a tie
            // keeps the lower slot.
            if (best < 0 || (wind && burst != bestWind ? burst : value > bestValue)) {
                best = i;
                bestWind = burst;
                bestValue = value;
            }
        }
        return best;
    }

    /**
     * Estimated damage of a hit with the given stack: base damage scaled by attack charge, the
     * mace smash bonus, critical hits and Sharpness, then reduced by the target's armor.
     */
    private static float expected(class_746 me, class_1799 stack, class_1309 target) {
        float charge = MeleeAttacks.charge(me);
        // Example: attack damage 5 gives 6 × (0.2 + 0.8c²): 6 at full charge, 2.4 at half charge.
        float damage = (float) (MeleeAttacks.attackDamage(stack) + 1) * (0.2f + charge * charge * 0.8f);
        if (stack.method_31574(class_1802.field_49814) && class_9362.method_58659(me)) {
            // Each level of this enchantment adds 0.5 per block fallen. Falling 5 blocks with
            // level 2 gives 16 from smashBonus plus 5, so 21.
            damage += (float) (smashBonus(me.field_6017)
                    + 0.5 * level(stack, class_1893.field_50157) * me.field_6017);
        }
        // Critical only above 0.9 charge, with a positive fall value, off the ground and not
        // sprinting. It multiplies everything added so far, but not the Sharpness added after it.
        if (charge > 0.9f && me.field_6017 > 0 && !me.method_24828() && !me.method_5624()) {
            damage *= 1.5f; // critical hit
        }
        int sharpness = level(stack, class_1893.field_9118);
        if (sharpness > 0) {
            // Level 1 adds 1.0 × charge and level 5 adds 3.0 × charge.
            damage += (0.5f * sharpness + 0.5f) * charge;
        }
        return afterArmor(target, damage, level(stack, class_1893.field_50158));
    }

    /** The smash bonus for the given fall distance. */
    private static double smashBonus(double fall) {
        // The three pieces meet without a jump: 12 at 3 blocks and 22 at 8 blocks. A 10-block fall
        // gives 24.
        if (fall <= 3) {
            return 4.0 * fall;
        }
        if (fall <= 8) {
            return 12.0 + 2.0 * (fall - 3);
        }
        return 22.0 + (fall - 8);
    }

    private static float afterArmor(class_1309 target, float damage, int breachLevel) {
        // Breach lowers the armor's effectiveness by 15% per level.
        float armor = target.method_6096();
        // The armor value after the damage offset is clamped between 20% of the armor and 20, then
        // divided by 25. Example: armor 20, attribute 0, damage 10 gives 20 − 5 = 15, so 0.6, and
        // the result is 4. Breach 2 scales 0.6 by 0.7, giving 5.8. Breach 7 or higher removes the
        // reduction entirely.
        return damage * (1.0f - class_3532.method_15363(
                armor - damage / (2.0f + (float) target.method_45325(class_5134.field_23725) / 4.0f),
                armor * 0.2f, 20.0f) / 25.0f
                * class_3532.method_15363(1.0f - 0.15f * breachLevel, 0.0f, 1.0f));
    }

    private static int level(class_1799 stack, class_5321<class_1887> enchantment) {
        // The first matching entry decides; a stack without the enchantment gives 0.
        for (Object2IntMap.Entry<class_6880<class_1887>> entry : stack.method_58657().method_57539()) {
            if (entry.getKey().method_40225(enchantment)) {
                return entry.getIntValue();
            }
        }
        return 0;
    }

    @Override
    public void onTick(class_310 client) {
        // Landing re-arms the assist, so it makes at most one smash per drop.
        if (client.field_1724 != null && client.field_1724.method_24828()) {
            smashed = false;
        }
        slots.tick(client, swapBack.isOn());
        if (smashAssist.isOn()) {
            trySmash(client);
        }
    }

    private void trySmash(class_310 client) {
        if (!MeleeAttacks.canAct(client)) {
            return;
        }
        class_746 me = client.field_1724;
        if (MeleeAttacks.actedThisTick(me) || !MeleeAttacks.handsFree(client, me)) {
            return;
        }
        // Acts only while moving downward.
        if (me.method_18798().field_1351 >= 0) {
            return;
        }
        class_3966 hit = MeleeAttacks.crosshairHit(client);
        if (hit == null || !(hit.method_17782() instanceof class_1309 target)
                || !MeleeAttacks.isEnemy(me, target)) {
            return;
        }
        if (!(target instanceof class_1657) && !mobs.isOn()) {
            return;
        }
        if (!smashReady(me, target)) {
            return;
        }
        // A raised, unbroken shield always ends the tick here, so the mace never hits into it. The
        // axe swap happens only if the fall lasts another tick, leaving the smash for later.
        if (MeleeAttacks.shieldBlocks(target, me) && !MeleeAttacks.shieldBroken(target)) {
            int axe = ShieldBreakerModule.bestAxe(me);
            // Calling slots.take last means no slot changes unless every other condition holds.
            if (canHoldOneTick(me, target) && axe >= 0 && (autoSwap.isOn() || swapBack.isOn())
                    && slots.take(me, axe)) {
                if (MeleeAttacks.attack(client, hit)) {
                    MeleeAttacks.noteShieldBroken(target);
                } else {
                    slots.drop(client, true); // a swap that produced no hit must not linger
                }
            }
            return;
        }
        if (holdsSmash(me, target)) {
            // Waiting for a later tick; stop sprinting so the held hit can still be critical.
            InputControl.dropSprint();
            return;
        }
        if (MeleeAttacks.attack(client, hit)) {
            smashed = true; // only a hit that landed spends the drop
        }
    }

    /** Whether a smash hit is possible now: falling far enough with a mace held or available. */
    public boolean smashReady(class_746 me, class_1309 target) {
        // smashed stays set until landing, which blocks a second assisted hit on the same drop.
        if (!isEnabled() || smashed || !class_9362.method_58659(me)
                || me.field_6017 < minFall.get().doubleValue()) {
            return false;
        }
        // && binds tighter than ||: a held mace suffices, otherwise Auto Swap must find one.
        return me.method_6047().method_31574(class_1802.field_49814)
                || autoSwap.isOn() && bestMace(me, target, true) >= 0;
    }

    /**
     * Whether to hold the smash for a later tick. Only when the target will still be in reach next
     * tick; then in Delayed mode, while the attack is still charging, while the target is still in
     * its hurt time, or while sprinting.
     */
    private boolean holdsSmash(class_746 me, class_1309 target) {
        // Charging means the current charge is at most 0.9 but method_7261(1.5f) is above it, so
        // waiting can still make the hit critical.
        boolean charging = MeleeAttacks.charge(me) <= 0.9f && me.method_7261(1.5f) > 0.9f;
        if (!canHoldOneTick(me, target)) {
            return false;
        }
        // Delayed holds on every tick where holding is possible. Direct holds only for charge,
        // hurt time or sprinting.
        return smashTiming.is("Delayed") || charging || target.field_6235 > 0
                || me.method_5624();
    }

    /**
     * Whether the player keeps falling freely for one more tick and the target, moved ahead by its
     * last movement, is then still within reach along a clear line of sight.
     */
    private static boolean canHoldOneTick(class_746 me, class_1309 target) {
        class_243 fall = me.method_18798();
        // If the box moved by this tick's velocity is not free, the fall may stop before the next
        // tick.
        if (!me.method_73183().method_8587(me, me.method_5829().method_997(fall))) {
            return false;
        }
        // With a reach of 3.0 the checked length is 2.65. A reach of 0.35 or less can never hold.
        double headroom = me.method_55755() - REACH_MARGIN;
        if (headroom <= 0) {
            return false;
        }
        class_243 now = me.method_33571().method_1019(fall);
        // Current position minus previous position: the target is assumed to repeat its last
        // movement once.
        class_243 at = target.method_73189().method_1023(target.field_6014, target.field_6036, target.field_5969);
        class_238 box = target.method_5829().method_997(at).method_1014(target.method_5871());
        if (box.method_1006(now)) {
            return true; // the eye is already inside the predicted box
        }
        // The ray starts at next tick's eye and runs along the look direction for the reduced
        // reach.
        var hit = box.method_992(now, now.method_1019(me.method_5828(1.0f).method_1021(headroom)));
        return hit.isPresent() && MeleeAttacks.lineIsClear(me, now, hit.get());
    }
}
