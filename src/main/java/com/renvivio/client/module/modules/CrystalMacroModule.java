package com.renvivio.client.module.modules;

import com.renvivio.client.crystal.CrystalDamage;
import com.renvivio.client.crystal.Crystals;
import com.renvivio.client.crystal.HoldSlot;
import com.renvivio.client.melee.MeleeAttacks;
import com.renvivio.client.module.Category;
import com.renvivio.client.module.Module;
import com.renvivio.client.module.setting.BooleanSetting;
import com.renvivio.client.module.setting.NumberSetting;

import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;

import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1511;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_239;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3481;
import net.minecraft.class_3489;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_638;
import net.minecraft.class_746;

/**
 * Hold right-click to act on whatever the crosshair rests on: a crystal is
 * broken, a valid base gets a crystal, and any other block can get obsidian
 * placed against it first. Hand routing, striking and clicking all go through
 * {@link Crystals}.
 */
public class CrystalMacroModule extends Module {

    /** Client ticks the main hand must have held the weapon before a hit counts. */
    private static final int WEAPON_SETTLE_TICKS = 2;

    /** Hits on one crystal before it is rested. */
    private static final int MAX_BREAK_ATTEMPTS = 3;

    /** Client ticks a crystal that absorbed {@link #MAX_BREAK_ATTEMPTS} hits is spared. */
    private static final int GHOST_REST_TICKS = 100;

    /** Gate counters saturate here instead of growing forever. */
    private static final int COUNTER_CAP = 1000;

    private final NumberSetting breakDelay = add(new NumberSetting("Break Delay", 0, 0, 10, 1));
    private final NumberSetting placeDelay = add(new NumberSetting("Place Delay", 0, 0, 10, 1));
    private final BooleanSetting autoObsidian = add(new BooleanSetting("Auto Obsidian", true));
    private final NumberSetting obsidianDelay = add(new NumberSetting("Obsidian Delay", 2, 0, 10, 1));
    private final BooleanSetting switchBack = add(new BooleanSetting("Switch Back", true));
    private final NumberSetting maxSelfDamage = add(new NumberSetting("Max Self Damage", 8.0, 0.0, 20.0, 0.5));
    private final BooleanSetting humanize = add(new BooleanSetting("Human Pace", true));

    private final HoldSlot slots = new HoldSlot();

    /** Hits landed per crystal id. */
    private final Int2IntOpenHashMap breakAttempts = new Int2IntOpenHashMap();
    /** Crystal id -> player age at which its rest ends. */
    private final Int2IntOpenHashMap restUntil = new Int2IntOpenHashMap();

    private boolean engaged;
    private int ticksSinceAction = COUNTER_CAP;
    /** Human-paced minimum gap between actions. */
    private int actionGap;
    private int mainAge = COUNTER_CAP;

    /** The last crystal hit, not hit again within the confirm window. */
    private int pendingBreakId = -1;
    private int pendingBreakAge = COUNTER_CAP;
    private class_1799 lastMain;

    public CrystalMacroModule() {
        super("Crystal Macro", "Breaks and places crystals while you hold right-click.", Category.COMBAT);
        obsidianDelay.visibleWhen(autoObsidian::isOn);
    }

    @Override public void onEnable() { resetState(); }

    @Override public void onDisable() {
        class_310 client = class_310.method_1551();
        endHold(client);
        if (client.field_1724 != null) slots.restore(client.field_1724, switchBack.isOn());
        resetState();
    }

    @Override public void onTick(class_310 client) {
        ageCounters();

        class_746 player = client.field_1724;
        if (player == null || client.field_1687 == null || client.field_1761 == null || player.method_29504()) {
            endHold(client);
            slots.forget();
            return;
        }

        // Track how long the current main-hand stack has been held.
        if (player.method_6047() != lastMain) {
            lastMain = player.method_6047();
            mainAge = 0;
        }
        forgetGone(client.field_1687);

        // Auto Inv Totem is using the hotbar: stay idle, but keep vanilla use suppressed.
        if (AutoInvTotemModule.wantsHotbar()) {
            if (engaged) suppressVanillaUse(client);
            return;
        }

        if (!holdActive(client, player)) {
            endHold(client);
            // Switch back only outside menus and when no melee action happened this tick.
            if (client.field_1755 == null && !MeleeAttacks.actedThisTick(player))
                slots.restore(player, switchBack.isOn());
            return;
        }

        // A start from this macro's own slots is a start regardless of what the
        // main hand holds this tick; anything else must be an activation.
        if (engaged) {
            if (!keepEngaged(player)) { endHold(client); return; }
        } else if (!slots.owns(player) && !activationAllows(player)) {
            return;
        }

        Plan plan = plan(client, player);
        if (!engaged && plan == null && !slots.owns(player)) return;
        engaged = true;
        suppressVanillaUse(client);

        if (plan == null || !MeleeAttacks.handsFree(client, player) || MeleeAttacks.actedThisTick(player)) return;

        switch (plan.step()) {
            case BREAK -> breakCrystal(client, player, plan);
            case CRYSTAL -> {
                if (useOnCrosshair(client, player, placeDelay, plan)) {
                    pendingCrystalBase = plan.target();
                    pendingCrystalAge = 0;
                }
            }
            case OBSIDIAN -> {
                if (useOnCrosshair(client, player, obsidianDelay, plan)) {
                    pendingObsidian = plan.target();
                    pendingObsidianAge = 0;
                }
            }
            default -> { }
        }
    }

    /** Records crystal hits made on the client. */
    @Override public void onAttack(class_1657 player, class_1297 target) {
        if (target instanceof class_1511 crystal && crystal.method_73183().method_8608()) markBreak(crystal);
    }

    private boolean holdActive(class_310 client, class_746 player) {
        return MeleeAttacks.canAct(client)
                && client.method_1569()
                // Spectating must never attack or place.
                && !player.method_7325()
                && Crystals.isPhysicallyDown(client, client.field_1690.field_1904);
    }

    private int pendingCrystalAge = COUNTER_CAP;
    private int pendingObsidianAge = COUNTER_CAP;
    /** The base being built on, held until a crystal appears there. */
    private class_2338 pendingCrystalBase;
    private class_2338 pendingObsidian;

    /**
     * Whether an engaged hold continues: the macro still owns the held slot, or
     * the current grip could start a hold on its own.
     */
    private boolean keepEngaged(class_746 player) {
        if (slots.owns(player)) return true;
        slots.forget();
        return activationAllows(player);
    }

    /**
     * Grips that may start a hold: a crystal in the main hand, an offhand crystal
     * beside a combat item, or one of the listed main-hand items while the hotbar
     * holds a crystal.
     */
    private static boolean activationAllows(class_746 player) {
        class_1799 main = player.method_6047();
        class_1799 off = player.method_6079();
        if (main.method_31574(class_1802.field_8301)) return true;
        if (off.method_31574(class_1802.field_8301) && Crystals.isCombatItem(main)) return true;
        if (!(main.method_31573(class_3489.field_42611) || main.method_31573(class_3489.field_42612)
                || main.method_31574(class_1802.field_49814) || main.method_7960()
                || main.method_31574(class_1802.field_8288))
                || Crystals.hotbarSlotOf(player.method_31548(), class_1802.field_8301) == -1) return false;
        return true;
    }

    /** Gives the use key back its physical state when a hold ends. */
    private void endHold(class_310 client) {
        if (!engaged) return;
        engaged = false;
        client.field_1690.field_1904.method_23481(client.field_1755 == null
                && Crystals.isPhysicallyDown(client, client.field_1690.field_1904));
    }

    // ---------------------------------------------------------------- planning

    /** The one action this tick will perform. */
    enum Step { BREAK, CRYSTAL, OBSIDIAN }

    record Plan(Step step, class_1511 crystal, class_3965 blockHit, class_2338 target, int route) { }

    private Plan plan(class_310 client, class_746 player) {
        class_239 hit = client.field_1765;
        class_638 world = client.field_1687;
        int confirmWindow = Crystals.confirmWindow(client, player);
        // A crystal now sits on the base last placed on; stop waiting for it.
        if (pendingCrystalBase != null && Crystals.hasCrystal(world, pendingCrystalBase, null))
            pendingCrystalBase = null;

        // The crosshair decides the action: a crystal is broken, a block is built on.
        if (hit instanceof class_3966 entityHit) {
            if (!(entityHit.method_17782() instanceof class_1511 crystal) || !crystal.method_5805()) return null;
            if (crystal.method_5628() == pendingBreakId && pendingBreakAge < confirmWindow) return null;
            // This crystal already absorbed its allowance of hits without dying:
            // it is spared until its rest has passed.
            if (restUntil.get(crystal.method_5628()) > player.field_6012) return null;
            // Self-preservation over crystal: a fatal hit is never worth landing.
            float damage = CrystalDamage.estimate(crystal.method_73189(), player);
            if (damage > maxSelfDamage.getFloat()
                    || CrystalDamage.endangers(player, damage)) return null;
            int weaponRoute = Crystals.weaponRoute(player);
            if (weaponRoute == Crystals.NO_ROUTE) return null;
            return new Plan(Step.BREAK, crystal, null, null, weaponRoute);
        }

        if (hit instanceof class_3965 blockHit && blockHit.method_17783() == class_239.class_240.field_1332) {
            class_2338 pos = blockHit.method_17777();
            if (!world.method_8621().method_11952(pos)) return null;
            class_2680 state = world.method_8320(pos);

            if (Crystals.isBase(state)) {
                // Wait out the confirm window for a crystal just placed here.
                if (pos.equals(pendingCrystalBase) && pendingCrystalAge < confirmWindow) return null;
                if (!Crystals.canHost(world, pos, null)) return null;
                int route = Crystals.route(player, class_1802.field_8301, state, slots.saved());
                if (route == Crystals.NO_ROUTE) return null;
                return new Plan(Step.CRYSTAL, null, blockHit, pos, route);
            }

            if (!autoObsidian.isOn()) return null;
            // Obsidian is only worth placing with a crystal to follow.
            if (Crystals.route(player, class_1802.field_8301, class_2246.field_10540.method_9564(), slots.saved()) == Crystals.NO_ROUTE)
                return null;
            int route = Crystals.route(player, class_1802.field_8281, state, slots.saved());
            if (route == Crystals.NO_ROUTE) return null;
            class_2338 obsidianTarget = obsidianTarget(world, player, blockHit, state);
            if (obsidianTarget == null
                    || (obsidianTarget.equals(pendingObsidian) && pendingObsidianAge < confirmWindow)) return null;
            return new Plan(Step.OBSIDIAN, null, blockHit, obsidianTarget, route);
        }
        return null;
    }

    /**
     * Where a base could go next to the aimed-at block, or null when the spot is
     * unusable. Found with a simulated obsidian placement.
     */
    private static class_2338 obsidianTarget(class_638 world, class_746 player, class_3965 hit, class_2680 clickedState) {
        // Sneaking skips the clicked block's own use action.
        if (!player.method_21823() && reactsToUse(world, hit.method_17777(), clickedState)) return null;

        class_1750 context = new class_1750(
                player, class_1268.field_5808, new class_1799(class_1802.field_8281), hit);
        if (!context.method_7716()) return null;
        class_2338 target = context.method_8037();
        if (!world.method_31606(target) && world.method_8621().method_11952(target)) {
            if (!world.method_8628(class_2246.field_10540.method_9564(), target, class_3726.method_67715(player))) return null;
            return Crystals.canHost(world, target, null) ? target : null;
        }
        return null;
    }

    /** Whether using the block opens or toggles something instead of letting us build. */
    private static boolean reactsToUse(class_638 world, class_2338 pos, class_2680 state) {
        if (state.method_26204() instanceof class_2343) return true;
        if (state.method_27852(class_2246.field_23152) || state.method_27852(class_2246.field_10179)
                || state.method_27852(class_2246.field_10363) || state.method_27852(class_2246.field_10450)
                || state.method_27852(class_2246.field_10091) || state.method_27852(class_2246.field_10183)
                || state.method_27852(class_2246.field_17563) || state.method_27852(class_2246.field_10081)) return true;
        if (state.method_26164(class_3481.field_15495) || state.method_26164(class_3481.field_15487)
                || state.method_26164(class_3481.field_25147) || state.method_26164(class_3481.field_15493)
                || state.method_26164(class_3481.field_26985) || state.method_26164(class_3481.field_26984)
                || state.method_26164(class_3481.field_15470)) return true;
        return state.method_26196(world, pos) != null;
    }

    // ------------------------------------------------------------------ acting

    /** Switches to the planned weapon and strikes the crystal. */
    private void breakCrystal(class_310 client, class_746 player, Plan plan) {
        if (!due(breakDelay)) return;
        if (plan.route() != Crystals.READY) select(player, plan.route());
        // Hold off a freshly switched weapon unless the hit would deal damage anyway.
        if (mainAge < WEAPON_SETTLE_TICKS
                && !Crystals.enchantsAddDamage(player.method_6047())
                && !Crystals.dealsDamage(player, class_1799.field_8037)) return;
        if (!Crystals.strike(client, player, plan.crystal())) return;
        markBreak(plan.crystal());
        // A crystal that keeps surviving hits is rested for a while.
        int id = plan.crystal().method_5628();
        if (breakAttempts.addTo(id, 1) + 1 >= MAX_BREAK_ATTEMPTS) {
            breakAttempts.remove(id);
            restUntil.put(id, player.field_6012 + GHOST_REST_TICKS);
        }
        acted();
    }

    /** Routes to the planned item and right-clicks the block the crosshair rests on. */
    private boolean useOnCrosshair(class_310 client, class_746 player,
                                   NumberSetting delay, Plan plan) {
        if (!due(delay)) return false;
        if (plan.route() != Crystals.READY) select(player, plan.route());
        if (!Crystals.rightClick(client, player, plan.blockHit())) return false;
        acted();
        return true;
    }

    private boolean due(NumberSetting delay) {
        return ticksSinceAction > Math.max(delay.getInt(), actionGap - 1);
    }

    private void acted() {
        ticksSinceAction = 0;
        actionGap = humanize.isOn() ? Crystals.humanGap() : 0;
    }

    private void select(class_746 player, int slot) {
        slots.select(player, slot);
        // Re-read rather than assumed: the switch may not have happened.
        lastMain = player.method_6047();
        mainAge = 0;
    }

    private void markBreak(class_1511 crystal) {
        pendingBreakId = crystal.method_5628();
        pendingBreakAge = 0;
    }

    private static void suppressVanillaUse(class_310 client) {
        client.field_1690.field_1904.method_23481(false);
        while (client.field_1690.field_1904.method_1436()) { }
    }

    /** Drops entries for crystals no longer in the world. */
    private void forgetGone(class_638 world) {
        breakAttempts.keySet().removeIf(id -> world.method_8469(id) == null);
        restUntil.keySet().removeIf(id -> world.method_8469(id) == null);
    }

    private void ageCounters() {
        ticksSinceAction = Math.min(ticksSinceAction + 1, COUNTER_CAP);
        mainAge = Math.min(mainAge + 1, COUNTER_CAP);
        pendingBreakAge = Math.min(pendingBreakAge + 1, COUNTER_CAP);
        pendingCrystalAge = Math.min(pendingCrystalAge + 1, COUNTER_CAP);
        pendingObsidianAge = Math.min(pendingObsidianAge + 1, COUNTER_CAP);
    }

    private void resetState() {
        engaged = false;
        slots.forget();
        ticksSinceAction = COUNTER_CAP;
        actionGap = 0;
        breakAttempts.clear();
        restUntil.clear();
        lastMain = null;
        mainAge = COUNTER_CAP;
        pendingBreakId = -1;
        pendingBreakAge = COUNTER_CAP;
        pendingCrystalBase = null;
        pendingCrystalAge = COUNTER_CAP;
        pendingObsidian = null;
        pendingObsidianAge = COUNTER_CAP;
    }
}
