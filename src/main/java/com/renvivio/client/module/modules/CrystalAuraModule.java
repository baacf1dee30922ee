package com.renvivio.client.module.modules;

import com.renvivio.client.crystal.CrystalDamage;
import com.renvivio.client.crystal.Crystals;
import com.renvivio.client.crystal.HoldSlot;
import com.renvivio.client.melee.MeleeAttacks;
import com.renvivio.client.module.Category;
import com.renvivio.client.module.setting.BooleanSetting;
import com.renvivio.client.module.setting.KeySetting;
import com.renvivio.client.module.setting.NumberSetting;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1511;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_3965;
import net.minecraft.class_638;
import net.minecraft.class_746;

/**
 * Crystal Aura: breaks and places end crystals around the closest enemy, choosing the crystal or
 * base with the best target damage minus weighted self damage. One break or one placement per
 * tick, paced by {@code Break Delay} and {@code Place Delay}.
 */
public class CrystalAuraModule extends com.renvivio.client.module.Module {

    private static final float FACE_PLACE_HEALTH = 10.0f;
    private static final float FACE_PLACE_DAMAGE = 2.0f;
    private static final float SELF_WEIGHT = 0.6f;
    private static final double TARGET_RANGE = 12.0;

    private final BooleanSetting requireHold = add(new BooleanSetting("Require Hold", true));
    private final KeySetting holdKey = add(new KeySetting("Hold Key", KeySetting.NONE));
    private final NumberSetting placeDelay = add(new NumberSetting("Place Delay", 1.0, 0.0, 10.0, 1.0));
    private final NumberSetting breakDelay = add(new NumberSetting("Break Delay", 1.0, 0.0, 10.0, 1.0));
    private final NumberSetting minDamage = add(new NumberSetting("Min Damage", 4.0, 0.0, 20.0, 0.5));
    private final NumberSetting maxSelf = add(new NumberSetting("Max Self Damage", 8.0, 0.0, 20.0, 0.5));
    private final BooleanSetting facePlace = add(new BooleanSetting("Face Place", true));
    private final NumberSetting range = add(new NumberSetting("Range", 4.5, 3.0, 6.0, 0.5));
    private final BooleanSetting rotate = add(new BooleanSetting("Rotate", true));
    private final BooleanSetting mobs = add(new BooleanSetting("Mobs", false));
    private final BooleanSetting switchBack = add(new BooleanSetting("Switch Back", true));

    private final HoldSlot slots = new HoldSlot();
    private int ticksSinceAction = 1000;
    private int pendingBaseAge = 1000;
    /** Base of the last placement, skipped until the crystal shows up or the confirm window passes. */
    private class_2338 pendingBase;

    public CrystalAuraModule() {
        super("Crystal Aura", "Places and breaks end crystals around the closest enemy for the most damage.",
                Category.COMBAT);
        holdKey.visibleWhen(requireHold::isOn);
    }

    @Override
    public void onEnable() {
        reset();
    }

    @Override
    public void onDisable() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null) slots.restore(client.field_1724, switchBack.isOn());
        reset();
    }

    @Override
    public void onTick(class_310 client) {
        ticksSinceAction = Math.min(ticksSinceAction + 1, 1000);
        pendingBaseAge = Math.min(pendingBaseAge + 1, 1000);
        class_746 player = client.field_1724;
        if (player == null || client.field_1687 == null || client.field_1761 == null || player.method_29504()
                || player.method_7325()) {
            slots.forget();
            return;
        }
        // Leave the hotbar alone while Auto Inv Totem is swapping through it.
        if (AutoInvTotemModule.wantsHotbar()) return;

        if (active(client) && MeleeAttacks.canAct(client)) {
            if (MeleeAttacks.handsFree(client, player) && !MeleeAttacks.actedThisTick(player)) {
                class_1309 target = target(client, player);
                if (target == null) return;
                if (!breakBest(client, player, target)) {
                    placeBest(client, player, target);
                }
            }
            return;
        }
        if (client.field_1755 == null && !MeleeAttacks.actedThisTick(player)) {
            slots.restore(player, switchBack.isOn());
        }
    }

    private boolean active(class_310 client) {
        if (!requireHold.isOn()) return true;
        // Without a bound hold key, holding the use key activates the aura.
        if (holdKey.get().intValue() == KeySetting.NONE) {
            return Crystals.isPhysicallyDown(client, client.field_1690.field_1904);
        }
        return Crystals.isKeyDown(client, holdKey.get().intValue());
    }

    private class_1309 target(class_310 client, class_746 player) {
        class_1309 best = null;
        double nearest = TARGET_RANGE * TARGET_RANGE;
        for (class_1297 entity : client.field_1687.method_8335(player,
                player.method_5829().method_1014(TARGET_RANGE))) {
            if (entity instanceof class_1309 living && MeleeAttacks.isEnemy(player, entity)
                    && (entity instanceof class_1657 || mobs.isOn() && entity instanceof class_1588)) {
                double distance = player.method_5858(entity);
                if (distance < nearest) {
                    best = living;
                    nearest = distance;
                }
            }
        }
        return best;
    }

    /** Minimum target damage, lowered to the face-place threshold for weak or lightly armored targets. */
    private float need(class_1309 target) {
        float need = minDamage.getFloat();
        if (facePlace.isOn() && (CrystalDamage.health(target) <= FACE_PLACE_HEALTH || target.method_6096() <= 2)) {
            need = Math.min(need, FACE_PLACE_DAMAGE);
        }
        return need;
    }

    // ---- break: the best nearby crystal for that target -----

    private boolean breakBest(class_310 client, class_746 player, class_1309 target) {
        if (ticksSinceAction <= breakDelay.getInt()) return false;
        int weapon = Crystals.weaponRoute(player);
        if (weapon == Crystals.NO_ROUTE) return false;
        class_1511 best = null;
        float bestScore = Float.NEGATIVE_INFINITY;
        float need = need(target);
        double reach = Math.min(range.get().doubleValue(), player.method_55755() + 1.0);
        for (class_1511 crystal : client.field_1687.method_18467(class_1511.class,
                player.method_5829().method_1014(reach + 1.0))) {
            if (!crystal.method_5805()) continue;
            if (player.method_33571().method_1022(crystal.method_5829().method_1005()) > reach) continue;
            float self = CrystalDamage.estimate(crystal.method_73189(), player);
            if (self > maxSelf.getFloat() || CrystalDamage.endangers(player, self)) continue;
            float damage = CrystalDamage.estimate(crystal.method_73189(), target);
            if (damage < need) continue;
            float score = damage - self * SELF_WEIGHT;
            if (score > bestScore) {
                best = crystal;
                bestScore = score;
            }
        }
        if (best == null) return false;
        if (weapon != Crystals.READY) slots.select(player, weapon);
        if (rotate.isOn()) face(player, best.method_5829().method_1005());
        if (!Crystals.strike(client, player, best)) return false;
        ticksSinceAction = 0;
        return true;
    }

    // ---- place: best (base block, target damage - weighted self damage) -----------

    private void placeBest(class_310 client, class_746 player, class_1309 target) {
        if (ticksSinceAction <= placeDelay.getInt()) return;
        class_638 world = client.field_1687;
        int confirmWindow = Crystals.confirmWindow(client, player);
        if (pendingBase != null && Crystals.hasCrystal(world, pendingBase, null)) {
            pendingBase = null;
        }
        float need = need(target);
        double reach = range.get().doubleValue();
        class_2338 playerBlock = player.method_24515();
        int radius = class_3532.method_15384(reach);
        class_2338 best = null;
        float bestScore = Float.NEGATIVE_INFINITY;
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dy = -radius; dy <= radius; dy++) {
                for (int dz = -radius; dz <= radius; dz++) {
                    class_2338 base = playerBlock.method_10069(dx, dy, dz);
                    class_243 crystal = new class_243(base.method_10263() + 0.5, base.method_10264() + 1.0,
                            base.method_10260() + 0.5);
                    if (player.method_33571().method_1022(crystal) > reach) continue;
                    if (crystal.method_1025(target.method_73189()) > TARGET_RANGE * TARGET_RANGE) continue;
                    if (!Crystals.isBase(world.method_8320(base))) continue;
                    if (!Crystals.canHost(world, base, null)) continue;
                    // Don't retry the last base until its crystal had time to appear.
                    if (base.equals(pendingBase) && pendingBaseAge < confirmWindow) continue;

                    class_243 explosion = Crystals.explosionAt(base);
                    float damage = CrystalDamage.estimate(explosion, target);
                    if (damage < need) continue;
                    float self = CrystalDamage.estimate(explosion, player);
                    if (self > maxSelf.getFloat() || CrystalDamage.endangers(player, self)) continue;
                    if (!MeleeAttacks.lineIsClear(player, player.method_33571(), crystal)) continue;
                    float score = damage - self * SELF_WEIGHT;
                    if (score > bestScore) {
                        best = base;
                        bestScore = score;
                    }
                }
            }
        }
        if (best == null) return;
        int crystalSlot = Crystals.route(player, class_1802.field_8301, world.method_8320(best), slots.saved());
        if (crystalSlot == Crystals.NO_ROUTE) return;
        if (crystalSlot != Crystals.READY) slots.select(player, crystalSlot);
        class_243 crystal = new class_243(best.method_10263() + 0.5, best.method_10264() + 1.0,
                best.method_10260() + 0.5);
        if (rotate.isOn()) face(player, crystal);
        if (!Crystals.rightClick(client, player, new class_3965(crystal, class_2350.field_11036, best, false))) return;
        pendingBase = best;
        pendingBaseAge = 0;
        ticksSinceAction = 0;
    }

    private static void face(class_746 player, class_243 point) {
        class_243 delta = point.method_1020(player.method_33571());
        double horizontal = Math.sqrt(delta.field_1352 * delta.field_1352 + delta.field_1350 * delta.field_1350);
        player.method_36456((float) (class_3532.method_15349(delta.field_1350, delta.field_1352) * 180.0
                / Math.PI) - 90.0f);
        player.method_36457((float) -(class_3532.method_15349(delta.field_1351, horizontal) * 180.0 / Math.PI));
    }

    private void reset() {
        slots.forget();
        ticksSinceAction = 1000;
        pendingBase = null;
        pendingBaseAge = 1000;
    }
}
