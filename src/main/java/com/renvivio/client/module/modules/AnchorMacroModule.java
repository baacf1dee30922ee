package com.renvivio.client.module.modules;

import com.renvivio.client.crystal.Anchors;
import com.renvivio.client.crystal.CrystalDamage;
import com.renvivio.client.crystal.Crystals;
import com.renvivio.client.melee.MeleeAttacks;
import com.renvivio.client.module.Category;
import com.renvivio.client.module.setting.BooleanSetting;
import com.renvivio.client.module.setting.ModeSetting;
import com.renvivio.client.module.setting.NumberSetting;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_465;
import net.minecraft.class_638;
import net.minecraft.class_746;

/**
 * Drives one anchor attempt at a time as a step machine advanced from onTick; step IDLE means no
 * attempt, and stop() is the only reset of the per-attempt fields.
 */
public class AnchorMacroModule extends com.renvivio.client.module.Module {
    
    // Hard cap on actions per tick.
    private static final int MAX_STEPS_PER_TICK = 4;
    // How many times a guard that never landed is re-placed before the attempt is abandoned.
    private static final int GUARD_TRIES = 2;
    // Grace added to every step's deadline.
    private static final int SETTLE_TICKS = 5;

    private final ModeSetting mode = add(new ModeSetting("Mode", "Single", "Single", "Double"));
    private final NumberSetting delay = add(new NumberSetting("Delay", 0.0, 0.0, 5.0, 1.0));
    private final BooleanSetting safeAnchor = add(new BooleanSetting("Safe Anchor", true));
    private final ModeSetting unguarded = add(new ModeSetting("If Unguarded", "Detonate", "Detonate", "Cancel"));
    private final BooleanSetting switchBack = add(new BooleanSetting("Switch Back", false));

    private Step step = Step.IDLE;
    private int tick;
    private int readyAt;
    private int deadline;
    private int previousSlot = -1;
    private int ownSlot = -1;
    private int guardTries;
    private int guardPlacedAt;
    private boolean refilled;
    private boolean wasDown;
    private class_2338 anchorPos;
    private class_2338 guardPos;
    private class_3965 replaceHit;
    private class_638 activeWorld;
    private class_2248 guardBlock;

    public AnchorMacroModule() {
        super("Anchor Macro", "Places a blast guard, charges and blows up respawn anchors on right-click.", Category.COMBAT);
        // The unguarded choice only matters while the guard steps are on.
        unguarded.visibleWhen(safeAnchor::isOn);
    }

    @Override
    public void onEnable() {
        stop();
    }

    @Override
    public void onDisable() {
        class_310 mc = class_310.method_1551();
        // Skip the switch back while an inventory screen is open.
        if (step != Step.IDLE && mc.field_1724 != null && !(mc.field_1755 instanceof class_465<?>)
                && switchBackDue(mc.field_1724.method_31548())) {
            mc.field_1724.method_31548().method_61496(previousSlot);
        }
        stop();
    }

    @Override
    public void onTick(class_310 mc) {
        // Counts every call, even without a player, so readyAt and deadline stay comparable across
        // ticks.
        tick++;
        class_746 player = mc.field_1724;
        // The press is tracked before the early returns below, so a key held through a stop cannot
        // count as a fresh click later.
        boolean pressed = player != null && Crystals.isPhysicallyDown(mc, mc.field_1690.field_1904);
        boolean pressedNow = pressed && !wasDown;
        wasDown = pressed;

        if (player == null || mc.field_1687 == null || mc.field_1761 == null || player.method_29504()) {
            stop(); return;
        }
        class_1661 inventory = player.method_31548();
        if (AutoInvTotemModule.wantsHotbar()) {
            stop(); return;
        }

        // 1. Screen check:
        if (mc.field_1755 != null) {
            // Wind down a running attempt while a screen is open.
            if (step != Step.IDLE && step != Step.SWITCH_BACK) {
                wrapUp(inventory);
            } 
            return;
        }

        // 2. Abort when the player changed the slot or the world changed.
        if (step != Step.IDLE && (movedByPlayer(inventory) || mc.field_1687 != activeWorld)) {
            // After this stop the step is IDLE, so a fresh click this same tick can start a new
            // attempt below.
            stop();
        }

        // 3. Start when needed.
        if (step == Step.IDLE && !tryStart(mc, player, pressedNow)) {
            return;
        }

        // 4. Keep the vanilla use key from firing while the macro runs.
        suppressUse(mc);

        // 5. Switch back once no melee action happened this tick.
        if (step == Step.SWITCH_BACK) {
            if (!MeleeAttacks.actedThisTick(player)) {
                if (switchBackDue(inventory)) {
                    inventory.method_61496(previousSlot);
                }
                stop();
            } return;
        }

        // 6. Run up to MAX_STEPS_PER_TICK ready steps this tick.
        for (int i = 0; i < MAX_STEPS_PER_TICK && tick >= readyAt && step != Step.IDLE && step != Step.SWITCH_BACK; i++) {

            // 7. Give up on a step whose deadline passed.
            if (tick >= deadline) { 
                // An expired guard step reschedules CHARGE for this tick, so continue can run it
                // at once; MAX_STEPS_PER_TICK bounds such chains.
                expire(inventory);
                continue;
            }

            // 8. Wait while a melee action happened this tick.
            if (MeleeAttacks.actedThisTick(player)) {
                // Returning keeps the step and its deadline, so the wait still counts toward
                // expiry.
                return; 
            }

            // 9. Wait until the hands are free.
            if (!MeleeAttacks.handsFree(mc, player)) {
                return;
            } runStep(mc, player);
        }
    }

    @Override
    public void onAttack(class_1657 attacker, class_1297 target) {
    }

    // HOOKS :: Starts an attempt on a fresh right-click at a respawn anchor.
    private boolean tryStart(class_310 mc, class_746 player, boolean pressedNow) {
        if (!pressedNow || player.method_7325() || !canClick(player)
                || MeleeAttacks.actedThisTick(player) || !MeleeAttacks.handsFree(mc, player)
                // Bail out while glowstone sits in the off hand.
                || player.method_6079().method_31574(class_1802.field_8801) || !Anchors.explodes(mc.field_1687)) {
            return false;
        }
        // Only a block under the crosshair can be an anchor.
        if (!(mc.field_1765 instanceof class_3965 hit)
                || hit.method_17783() != class_239.class_240.field_1332) {
            return false;
        }
        class_2338 pos = hit.method_17777().method_10062();
        class_2680 state = mc.field_1687.method_8320(pos);
        if (!Anchors.isAnchor(state)) {
            return false;
        }

        class_1661 inventory = player.method_31548();
        // An uncharged anchor cannot blow until the glowstone charges it.
        boolean charged = Anchors.chargeOf(state) > 0;
        // A charged anchor can start with no glowstone in the hotbar, unless Double mode later
        // asks for a refill.
        if (!charged && Anchors.findHotbar(inventory, class_1802.field_8801) == -1) {
            return false;
        }
        if (Anchors.detonatorSlot(inventory) == -1) {
            return false;
        }
        // With Cancel, give up before starting when no guard block is at hand.
        if (safeAnchor.isOn() && unguarded.is("Cancel") && Anchors.guardSlot(inventory) == -1) {
            return false;
        }

        // Recorded before any select, so a switch back returns to the slot held at the click.
        previousSlot = inventory.method_67532();
        activeWorld = mc.field_1687;
        anchorPos = pos;
        // Begin with the guard when Safe Anchor is on.
        scheduleNow(safeAnchor.isOn() ? Step.GUARD : Step.CHARGE);
        return true;
    }

    // HOOKS :: Runs the step that is now ready.
    private void runStep(class_310 mc, class_746 player) {
        switch (step) {
            case GUARD -> placeGuard(mc, player);
            case AWAIT_GUARD -> awaitGuard(mc, player);
            case CHARGE -> charge(mc, player);
            case DETONATE -> detonate(mc, player);
            case REPLACE -> replace(mc, player);
        }
    }

    // HOOKS :: An expired guard step skips the guard; any other expired step ends the attempt.
    private void expire(class_1661 inventory) {
        if (step == Step.GUARD || step == Step.AWAIT_GUARD) {
            skipGuard();
        } else {
            wrapUp(inventory);
        }
    }

    // HOOKS :: Places a block next to the anchor that shields the player from its blast.
    private void placeGuard(class_310 mc, class_746 player) {
        class_1661 inventory = player.method_31548();
        class_2680 anchor = mc.field_1687.method_8320(anchorPos);
        // The anchor is gone; end the attempt.
        if (!Anchors.isAnchor(anchor)) {
            wrapUp(inventory);
            return;
        }
        boolean charged = Anchors.chargeOf(anchor) > 0;
        // Only an uncharged anchor whose blast would hurt the player gets a guard.
        class_243 anchorCenter = class_243.method_24953(anchorPos);
        float bare = CrystalDamage.estimate(anchorCenter, player, Anchors.POWER, anchorPos, null);
        // The negated test also treats a NaN estimate as harmful; a charged or harmless anchor
        // goes straight to guarded().
        if (!charged && !(bare <= 1.0F)) {
            int slot = Anchors.guardSlot(inventory);
            // Pick the free neighbour that lowers the estimated damage the most.
            float guarded = bare;
            class_2350 best = null;
            for (class_2350 dir : class_2350.values()) {
                class_2338 candidate = anchorPos.method_10093(dir);
                // A spot qualifies only if its own state passes method_45474 and the block under
                // it passes Crystals.canHost.
                if (!mc.field_1687.method_8320(candidate).method_45474()
                        || !Crystals.canHost(mc.field_1687, candidate.method_10074(), null)) {
                    continue;
                }
                float shielded = CrystalDamage.estimate(anchorCenter, player, Anchors.POWER, anchorPos, candidate);
                // A guard has to cut the damage by more than half a point.
                if (shielded < guarded - 0.5F) {
                    guarded = shielded;
                    best = dir;
                }
            }
            // Without a guard block or a useful spot, skip the guard.
            if (slot == -1 || best == null) {
                skipGuard();
                return;
            }
            guardPos = anchorPos.method_10093(best);
            // Kept so awaitGuard can tell whether this exact block landed.
            guardBlock = class_2248.method_9503(inventory.method_5438(slot).method_7909());
            select(inventory, slot);
            Anchors.click(mc, player, Anchors.faceToward(anchorPos, best));
            // Counts placements; with GUARD_TRIES at 2, at most two guards are clicked per
            // attempt.
            guardTries++;
            guardPlacedAt = tick;
            if (unguarded.is("Cancel")) {
                step = Step.AWAIT_GUARD;
                readyAt = tick + 1;
                // Tick 100 with a confirm window of 3 gives readyAt 101 and deadline 109.
                deadline = readyAt + Crystals.confirmWindow(mc, player) + SETTLE_TICKS;
            } else {
                // With Detonate, carry on without waiting for the guard to land.
                schedule(Step.CHARGE);
            }
            return;
        }
        guarded();
    }

    // HOOKS :: Waits for the placed guard to show up, then retries or skips it after the confirm window.
    private void awaitGuard(class_310 mc, class_746 player) {
        boolean landed = guardPos != null
                && mc.field_1687.method_8320(guardPos).method_27852(guardBlock);
        // Until the confirm window passes, the step only polls; readyAt one tick ahead ends this
        // tick's loop.
        if (tick - guardPlacedAt < Crystals.confirmWindow(mc, player)) {
            readyAt = tick + 1;
        } else if (landed) {
            guarded();
        } else if (guardTries < GUARD_TRIES) {
            // Try placing the guard again.
            scheduleNow(Step.GUARD);
        } else {
            skipGuard();
        }
    }

    private void guarded() {
        guardPos = null;
        scheduleNow(Step.CHARGE);
    }

    private void skipGuard() {
        guardPos = null;
        // With Cancel, end the attempt; otherwise charge without a guard.
        if (unguarded.is("Cancel")) {
            // Reached only from tick paths where the player was checked non-null.
            wrapUp(class_310.method_1551().field_1724.method_31548());
        } else {
            scheduleNow(Step.CHARGE);
        }
    }

    private void charge(class_310 mc, class_746 player) {
        class_1661 inventory = player.method_31548();
        class_2680 anchor = mc.field_1687.method_8320(anchorPos);
        if (!Anchors.isAnchor(anchor)) {
            wrapUp(inventory);
            return;
        }
        // Already charged: go straight to detonating.
        if (Anchors.chargeOf(anchor) > 0 && !refilled) {
            scheduleNow(Step.DETONATE);
            return;
        }
        int slot = Anchors.findHotbar(inventory, class_1802.field_8801);
        if (slot == -1 || !canClick(player)) {
            wrapUp(inventory);
            return;
        }
        // Aim at the anchor itself rather than the crosshair.
        class_3965 hit = Anchors.anchorHit(mc.field_1687, player, anchorPos);
        if (hit == null) {
            // No hit on the anchor yet; try again next tick.
            readyAt = tick + 1;
            return;
        }
        select(inventory, slot);
        Anchors.click(mc, player, hit);
        schedule(Step.DETONATE);
    }

    private void detonate(class_310 mc, class_746 player) {
        class_1661 inventory = player.method_31548();
        // Nothing to detonate or no way to click it: end the attempt.
        if (Anchors.chargeOf(mc.field_1687.method_8320(anchorPos)) == 0 || !canClick(player)
                || player.method_6079().method_31574(class_1802.field_8801)) {
            wrapUp(inventory);
            return;
        }
        class_3965 hit = Anchors.anchorHit(mc.field_1687, player, anchorPos);
        if (hit == null) {
            // No hit on the anchor yet; try again next tick.
            readyAt = tick + 1;
            return;
        }
        // In Double mode, a top-face hit on an anchor at or above the player's feet detonates with a
        // respawn anchor, so a fresh one can be placed and charged right after.
        int refillSlot = -1;
        // refilled allows one refill per attempt; the anchor must sit at or above the player's
        // block y.
        if (mode.is("Double") && !refilled && hit.method_17780() == class_2350.field_11036
                && anchorPos.method_10264() >= player.method_31478()
                && Anchors.findHotbar(inventory, class_1802.field_8801) != -1) {
            refillSlot = Anchors.findHotbar(inventory, class_1802.field_23141);
        }
        int slot = refillSlot != -1 ? refillSlot : Anchors.detonatorSlot(inventory);
        // Skip a blast that would endanger the player.
        if (slot == -1 || lethal(player, inventory.method_5438(slot))) {
            wrapUp(inventory);
            return;
        }
        select(inventory, slot);
        Anchors.click(mc, player, hit);
        // After a refill detonation, place the new anchor next.
        if (refillSlot != -1 && slot == refillSlot) {
            refilled = true;
            replaceHit = hit;
            schedule(Step.REPLACE);
        } else {
            wrapUp(inventory);
        }
    }

    // HOOKS :: Places the held respawn anchor using the hit from the detonation.
    private void replace(class_310 mc, class_746 player) {
        // Without an anchor in the main hand nothing is placed, yet the attempt still moves on to
        // CHARGE.
        if (replaceHit != null && player.method_6047().method_31574(class_1802.field_23141)) { 
            if (!canClick(player)) {
                wrapUp(player.method_31548());
                return;
            }
            Anchors.click(mc, player, replaceHit);
        }
        replaceHit = null;
        // Charge the new anchor next.
        schedule(Step.CHARGE);
    }

    // HOOKS :: Whether the blast would endanger the player; a totem in either hand counts as safe.
    private boolean lethal(class_746 player, class_1799 rightHand) {
        if (rightHand.method_31574(class_1802.field_8288) || player.method_6079().method_31574(class_1802.field_8288)) {
            return false;
        }
        return CrystalDamage.endangers(player, CrystalDamage.estimate(
                class_243.method_24953(anchorPos), player, Anchors.POWER, anchorPos, null));
    }

    // HOOKS :: Ends the attempt, switching back first when due.
    private void wrapUp(class_1661 inventory) {
        // SWITCH_BACK is handled on a later tick and only after a tick with no melee action.
        if (switchBackDue(inventory)) {
            // Switch back on a later tick.
            step = Step.SWITCH_BACK;
        } else {
            stop();
        }
    }

    // HOOKS :: Switch back only when enabled and the selected slot is still the one this module chose.
    private boolean switchBackDue(class_1661 inventory) {
        return switchBack.isOn() && class_1661.method_7380(previousSlot)
                && ownSlot != -1 && ownSlot != previousSlot && inventory.method_67532() == ownSlot;
    }

    // HOOKS :: The selected slot is no longer the one this module left.
    private boolean movedByPlayer(class_1661 inventory) {
        // Before the module selects any slot, ownSlot is -1 and the slot held at the start is the
        // reference.
        return inventory.method_67532() != (ownSlot != -1 ? ownSlot : previousSlot);
    }

    /**
     * tick, wasDown, readyAt and deadline are kept; every start reschedules the last two.
     */
    private void stop() {
        step = Step.IDLE;
        anchorPos = null;
        guardPos = null;
        replaceHit = null;
        activeWorld = null;
        previousSlot = -1;
        ownSlot = -1;
        refilled = false;
        guardBlock = null;
        guardTries = 0;
    }

    // Runs the step after the configured delay.
    private void schedule(Step next) {
        step = next;
        // Delay ranges 0 to 5; with delay 2 at tick 50, readyAt is 53 and deadline 58.
        readyAt = tick + 1 + delay.getInt();
        deadline = readyAt + SETTLE_TICKS;
    }

    // Runs the step this tick.
    private void scheduleNow(Step next) {
        step = next;
        readyAt = tick;
        deadline = tick + SETTLE_TICKS;
    }

    // Selects a hotbar slot and remembers it as this module's.
    private void select(class_1661 inventory, int slot) {
        // Selecting the slot already held leaves ownSlot unset, so no switch back becomes due for
        // it.
        if (slot == inventory.method_67532()) {
            return;
        }
        inventory.method_61496(slot);
        ownSlot = slot;
    }

    private static boolean canClick(class_746 player) {
        return !player.method_21823();
    }

    // Releases the use key and drains its queued presses.
    private static void suppressUse(class_310 mc) {
        mc.field_1690.field_1904.method_23481(false);
        // Every queued press is consumed so none reaches vanilla handling this tick.
        while (mc.field_1690.field_1904.method_1436()) {
        }
    }

    enum Step { IDLE, GUARD, AWAIT_GUARD, CHARGE, DETONATE, REPLACE, SWITCH_BACK }
}
