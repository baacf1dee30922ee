package com.renvivio.client.module.modules;

import com.renvivio.client.crystal.Anchors;
import com.renvivio.client.crystal.CrystalDamage;
import com.renvivio.client.crystal.Crystals;
import com.renvivio.client.crystal.HoldSlot;
import com.renvivio.client.melee.MeleeAttacks;
import com.renvivio.client.module.Category;
import com.renvivio.client.module.setting.BooleanSetting;
import com.renvivio.client.module.setting.NumberSetting;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_3965;
import net.minecraft.class_638;
import net.minecraft.class_746;

/**
 * Places, charges and detonates respawn anchors near enemies. Each tick it picks the
 * best-scoring anchor around the targets and performs one select-aim-click step on it, or places
 * a new anchor when none is usable.
 */
public class AnchorAuraModule extends com.renvivio.client.module.Module {
    private static final double TARGET_RANGE = 12.0;
    private static final double REACH_MARGIN = 0.01;
    private static final int ARM_TICKS = 2;
    private static final int HOLD_TICKS = 10;
    private static final int SKIP_TICKS = 40;

    private final NumberSetting minDamage = add(new NumberSetting("Min Damage", 6.0, 0.0, 20.0, 0.5));
    private final NumberSetting maxSelf = add(new NumberSetting("Max Self Damage", 6.0, 0.0, 20.0, 0.5));
    private final BooleanSetting rotate = add(new BooleanSetting("Rotate", true));
    private final BooleanSetting mobs = add(new BooleanSetting("Mobs", false));
    private final BooleanSetting switchBack = add(new BooleanSetting("Switch Back", true));

    /** Tracks the hotbar slot this module switched to so it can be restored. */
    private final HoldSlot slots = new HoldSlot();
    private int tick;
    private int holdUntil;
    private int cooldownUntil;
    private int spentUntil;
    private int skippedUntil;
    private class_2338 spent;
    private class_2338 skipped;
    /** The anchor currently being interacted with, so one that never works out can be given up on. */
    private class_2338 aiming;
    private int aimingTicks;

    public AnchorAuraModule() {
        super("Anchor Aura", "Places, charges and detonates respawn anchors on nearby enemies.", Category.COMBAT);
    }

    @Override
    public void onEnable() {
        reset();
    }

    @Override
    public void onDisable() {
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 != null) slots.restore(mc.field_1724, switchBack.isOn());
        reset();
    }

    @Override
    public void onTick(class_310 mc) {
        tick++;
        class_746 self = mc.field_1724;
        class_638 world = mc.field_1687;
        if (self == null || world == null || mc.field_1761 == null
                || self.method_29504() || self.method_7325()) {
            slots.forget();
            return;
        }
        // Yield while the totem module needs the hotbar.
        if (AutoInvTotemModule.wantsHotbar()) return;
        if (!MeleeAttacks.canAct(mc) || !Anchors.explodes(world)) {
            if (mc.field_1755 == null && !MeleeAttacks.actedThisTick(self)) slots.restore(self, switchBack.isOn());
            return;
        }

        if (tick > holdUntil && !MeleeAttacks.actedThisTick(self)) slots.restore(self, switchBack.isOn());
        if (tick < cooldownUntil) return;
        if (MeleeAttacks.actedThisTick(self) || !MeleeAttacks.handsFree(mc, self)
                || self.method_21823() || self.method_6079().method_31574(class_1802.field_8801)) return;

        List<class_1309> targets = targets(mc, self);
        if (targets.isEmpty()) return;
        class_1661 inventory = self.method_31548();
        int glow = Anchors.findHotbar(inventory, class_1802.field_8801);
        int place = Anchors.findHotbar(inventory, class_1802.field_23141);
        int detonate = Anchors.detonatorSlot(inventory);

        class_2338 best = null;
        float bestValue = Float.NEGATIVE_INFINITY;
        for (class_2338 pos : anchors(world, self, targets)) {
            if (pos.equals(skipped) && tick < skippedUntil) continue;
            float score = value(world, self, targets, class_243.method_24953(pos), pos);
            if (score > bestValue) {
                bestValue = score;
                best = pos;
            }
        }

        if (best != null) {
            boolean charged = Anchors.chargeOf(world.method_8320(best)) > 0;
            int wanted = charged ? detonate : glow;
            if (wanted == -1) return;
            if (!aimAndClick(mc, self, best, wanted, Anchors.anchorHit(world, self, best))) return;
            if (charged) {
                spent = best;
                spentUntil = tick + Crystals.confirmWindow(mc, self);
                aiming = null;
            }
            return;
        }

        if (place == -1 || glow == -1 || detonate == -1) return;
        placeAnchor(mc, self, targets, place);
    }

    private List<class_1309> targets(class_310 mc, class_746 self) {
        List<class_1309> result = new ArrayList<>();
        for (class_1297 entity : mc.field_1687.method_8335(self, self.method_5829().method_1014(TARGET_RANGE))) {
            if (!(entity instanceof class_1309 living) || !MeleeAttacks.isEnemy(self, entity)) continue;
            if (entity instanceof class_1657 || mobs.isOn() && entity instanceof class_1588) result.add(living);
        }
        result.sort((first, second) -> Double.compare(
                self.method_5858(first), self.method_5858(second)));
        return result;
    }

    private List<class_2338> anchors(class_638 world, class_746 self, List<class_1309> targets) {
        List<class_2338> result = new ArrayList<>();
        for (class_1309 target : targets) {
            for (class_2338 pos : class_2338.method_10097(target.method_24515().method_10069(-4, -3, -4),
                    target.method_24515().method_10069(4, 4, 4))) {
                if (!Anchors.isAnchor(world.method_8320(pos))) continue;
                if (!self.method_56093(pos, -REACH_MARGIN)) continue;
                if (pos.equals(spent) && tick < spentUntil) continue;
                class_2338 immutable = pos.method_10062();
                if (!result.contains(immutable)) result.add(immutable);
            }
        }
        return result;
    }

    private float value(class_638 world, class_746 self, List<class_1309> targets,
                        class_243 point, class_2338 destroyed) {
        float selfDamage = CrystalDamage.estimate(point, self, Anchors.POWER, destroyed, null);
        if (selfDamage > maxSelf.getFloat() || CrystalDamage.endangers(self, selfDamage)) return Float.NEGATIVE_INFINITY;
        float best = Float.NEGATIVE_INFINITY;
        for (class_1309 target : targets) {
            float dealt = CrystalDamage.estimate(point, target, Anchors.POWER, destroyed, null);
            if (dealt < Math.min(minDamage.getFloat(), CrystalDamage.health(target))) continue;
            best = Math.max(best, dealt - selfDamage * 0.5f);
        }
        return best;
    }

    private void placeAnchor(class_310 mc, class_746 self, List<class_1309> targets, int slot) {
        class_638 world = mc.field_1687;
        class_243 eye = self.method_33571();
        class_2338 spot = null;
        class_2350 face = null;
        float spotValue = Float.NEGATIVE_INFINITY;
        class_1309 near = targets.get(0);
        for (class_2338 pos : class_2338.method_10097(near.method_24515().method_10069(-2, -1, -2), near.method_24515().method_10069(2, 2, 2))) {
            if (!world.method_8320(pos).method_26215() || (pos.equals(skipped) && tick < skippedUntil)
                    || !entityFree(world, pos)) continue;
            float score = value(world, self, targets, class_243.method_24953(pos), pos);
            if (score <= spotValue) continue;
            for (class_2350 direction : class_2350.values()) {
                class_2338 support = pos.method_10093(direction);
                if (world.method_8320(support).method_26215() || !world.method_8320(support).method_26212(world, support)) continue;
                class_2350 placeFace = direction.method_10153();
                class_243 hitPoint = class_243.method_24953(support).method_1031(
                        placeFace.method_10148() * 0.5, placeFace.method_10164() * 0.5, placeFace.method_10165() * 0.5);
                if (eye.method_1022(hitPoint) > self.method_55754() - REACH_MARGIN) continue;
                if (!MeleeAttacks.lineIsClear(self, eye, hitPoint)) continue;
                spot = pos.method_10062();
                face = placeFace;
                spotValue = score;
                break;
            }
        }
        if (spot == null) return;
        class_2338 supportPos = spot.method_10093(face.method_10153());
        if (aimAndClick(mc, self, spot, slot, Anchors.faceToward(supportPos, face))) spent = null;
    }

    private static boolean entityFree(class_638 world, class_2338 pos) {
        for (class_1297 entity : world.method_8335(null, new class_238(pos))) {
            if (entity.method_5805() && !entity.method_7325()) return false;
        }
        return true;
    }

    private boolean aimAndClick(class_310 mc, class_746 self, class_2338 pos, int slot,
                                class_3965 hit) {
        if (hit == null) {
            giveUpOn(pos);
            return false;
        }
        aimingTicks = pos.equals(aiming) ? aimingTicks + 1 : 0;
        aiming = pos;
        if (aimingTicks >= 12) {
            giveUpOn(pos);
            return false;
        }
        slots.select(self, slot);
        if (rotate.isOn()) face(self, hit.method_17784());
        Anchors.click(mc, self, hit);
        holdUntil = tick + HOLD_TICKS;
        cooldownUntil = tick + ARM_TICKS;
        return true;
    }

    /** Skips a cell that could not be interacted with for a while, so other cells are tried. */
    private void giveUpOn(class_2338 pos) {
        skipped = pos;
        skippedUntil = tick + SKIP_TICKS;
        aiming = null;
    }

    private static void face(class_746 self, class_243 point) {
        class_243 delta = point.method_1020(self.method_33571());
        double flat = Math.sqrt(delta.field_1352 * delta.field_1352 + delta.field_1350 * delta.field_1350);
        self.method_36456((float) (class_3532.method_15349(delta.field_1350, delta.field_1352) * 180.0 / Math.PI) - 90.0f);
        self.method_36457((float) -(class_3532.method_15349(delta.field_1351, flat) * 180.0 / Math.PI));
    }

    private void reset() {
        slots.forget();
        spent = null;
        skipped = null;
        aiming = null;
        aimingTicks = 0;
        holdUntil = 0;
        cooldownUntil = 0;
    }
}
