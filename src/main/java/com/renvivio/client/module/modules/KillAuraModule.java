package com.renvivio.client.module.modules;

import com.renvivio.client.module.Category;
import com.renvivio.client.module.setting.BooleanSetting;
import com.renvivio.client.module.setting.ModeSetting;
import com.renvivio.client.module.setting.NumberSetting;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.class_1268;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1531;
import net.minecraft.class_1569;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3489;
import net.minecraft.class_3532;
import net.minecraft.class_3959;
import net.minecraft.class_3966;
import net.minecraft.class_746;

public class KillAuraModule extends com.renvivio.client.module.Module {
    // Longest wait for a crit, and how many ticks before full cooldown to jump.
    private static final int CRIT_HOLD_TICKS = 8;
    private static final int JUMP_LEAD_TICKS = 7;
    // Fallback aim points, fractions of the target's height (tried after the configured point).
    private static final double[] FALLBACK_HEIGHTS = {0.85, 0.50, 0.15};

    private final NumberSetting targetRange = add(new NumberSetting("Targeting Range", 6.0, 1.0, 10.0, 0.5, " blocks"));
    private final ModeSetting priority = add(new ModeSetting("Target Priority", "Distance", "Distance", "Health", "Angle"));
    private final BooleanSetting hostiles = add(new BooleanSetting("Target Hostile Mobs", true));
    private final BooleanSetting dummies = add(new BooleanSetting("Target Armor Stands", true));
    private final BooleanSetting players = add(new BooleanSetting("Target Players", false));
    private final BooleanSetting lineOfSight = add(new BooleanSetting("Line Of Sight", true));
    private final BooleanSetting skipBlocking = add(new BooleanSetting("Skip Blocking Targets", true));

    private final NumberSetting aimRange = add(new NumberSetting("Aim Range", 4.5, 1.0, 8.0, 0.5, " blocks"));
    private final NumberSetting horizontal = add(new NumberSetting("Horizontal Sensitivity", 50.0, 0.0, 100.0, 1, "%"));
    private final NumberSetting vertical = add(new NumberSetting("Vertical Sensitivity", 30.0, 0.0, 100.0, 1, "%"));
    private final NumberSetting smoothing = add(new NumberSetting("Rotation Smoothing", 6.0, 1.0, 20.0, 1));
    private final NumberSetting maxSpeed = add(new NumberSetting("Max Rotation Speed", 6.0, 1.0, 20.0, 1, "°/tick"));
    private final ModeSetting aimAt = add(new ModeSetting("Aim At", "Chest", "Head", "Chest", "Feet"));
    private final BooleanSetting prediction = add(new BooleanSetting("Aim Prediction", true));

    private final NumberSetting cooldownPct = add(new NumberSetting("Cooldown Required", 100.0, 50.0, 100.0, 5, "%"));
    private final ModeSetting crits = add(new ModeSetting("Crits", "Wait", "Off", "Wait", "Jump"));
    private final BooleanSetting indicator = add(new BooleanSetting("Cooldown Indicator", true));

    private class_1297 current;
    private int critWait;
    private int jumpGrace;

    public KillAuraModule() {
        super("KillAura", "Tracks and attacks nearby targets when your cooldown is ready", Category.COMBAT);
        HudElementRegistry.attachElementAfter(
            VanillaHudElements.CROSSHAIR,
            class_2960.method_60655("kid21client", "cooldown_indicator"),
            (drawContext, renderTickCounter) -> renderIndicator(drawContext));
    }

    @Override
    public void onDisable() {
        reset();
    }

    private void reset() {
        current = null;
        critWait = 0;
        jumpGrace = 0;
    }

    @Override
    public void onTick(class_310 client) {
        class_746 player = client.field_1724;
        if (player == null || client.field_1687 == null || client.field_1761 == null
            || client.field_1755 != null || !player.method_5805() || player.method_7325()
            || player.method_6115()) {
            reset();
            return;
        }
        if (jumpGrace > 0) {
            jumpGrace--;
        }

        current = selectTarget(client, player);
        if (current == null) {
            critWait = 0;
            return;
        }

        if (distanceTo(player, current) <= aimRange.get().doubleValue()) {
            aim(client, player, current);
        }
        maybeJump(player);
        tryAttack(client, player);
    }

    private class_1297 selectTarget(class_310 client, class_746 player) {
        class_1297 best = null;
        double bestScore = Double.MAX_VALUE;
        for (class_1297 entity : client.field_1687.method_18112()) {
            if (!eligible(client, entity, player)) continue;
            double score = score(player, entity);
            if (score < bestScore) {
                bestScore = score;
                best = entity;
            }
        }
        if (best == null) return null;
        // Hysteresis: keep the current target unless the new one scores better
        // by more than the margin.
        if (current != null && current != best && eligible(client, current, player)
            && score(player, current) <= bestScore + hysteresis()) {
            return current;
        }
        return best;
    }

    private double hysteresis() {
        if (priority.is("Angle")) return 5.0;   // degrees
        if (priority.is("Health")) return 2.0;  // HP
        return 1.0;                             // blocks
    }

    private double score(class_746 player, class_1297 target) {
        if (priority.is("Health")) return ((class_1309) target).method_6032();
        if (priority.is("Angle")) {
            float[] rot = rotationTo(player.method_33571(), target.method_5829().method_1005());
            return Math.hypot(
                class_3532.method_15393(rot[0] - player.method_36454()),
                rot[1] - player.method_36455());
        }
        return distanceTo(player, target);
    }

    private static double distanceTo(class_746 player, class_1297 target) {
        class_243 eyes = player.method_33571();
        class_238 box = target.method_5829();
        return eyes.method_1022(new class_243(
            class_3532.method_15350(eyes.field_1352, box.field_1323, box.field_1320),
            class_3532.method_15350(eyes.field_1351, box.field_1322, box.field_1325),
            class_3532.method_15350(eyes.field_1350, box.field_1321, box.field_1324)));
    }

    private boolean eligible(class_310 client, class_1297 target, class_746 player) {
        if (target == player || !(target instanceof class_1309 living)
            || !living.method_5805() || living.method_5655() || !living.method_5732()) {
            return false;
        }
        if (player.method_5722(target)) return false;
        boolean typed = target instanceof class_1657 p
            ? players.isOn() && !p.method_7325()
            : target instanceof class_1569 && hostiles.isOn()
                || target instanceof class_1531 && dummies.isOn();
        if (!typed || distanceTo(player, target) > targetRange.get().doubleValue()) return false;
        if (skipBlocking.isOn() && living.method_6039() && !player.method_6047().method_31573(class_3489.field_42612)) {
            // Blocking targets are skipped unless the main hand item is in the exempt tag.
            return false;
        }
        return !lineOfSight.isOn() || player.method_6057(target);
    }

    // --- Aiming ---------------------------------------------------------------

    private void aim(class_310 client, class_746 player, class_1297 target) {
        class_243 aimPoint = aimPoint(client, player, target);
        float[] goal = rotationTo(player.method_33571(), aimPoint);

        float smooth = Math.max(1.0f, smoothing.getFloat());
        float max = maxSpeed.getFloat();
        float dYaw = step(class_3532.method_15393(goal[0] - player.method_36454()),
            horizontal.getFloat(), smooth, max);
        float dPitch = step(goal[1] - player.method_36455(),
            vertical.getFloat(), smooth, max);

        if (dYaw != 0.0f) player.method_36456(player.method_36454() + dYaw);
        if (dPitch != 0.0f) player.method_36457(class_3532.method_15363(player.method_36455() + dPitch, -90.0f, 90.0f));
    }

    private class_243 aimPoint(class_310 client, class_746 player, class_1297 target) {
        class_238 box = target.method_5829();
        if (prediction.isOn()) {
            // Lead the target by its last tick of horizontal movement.
            box = box.method_989(
                target.method_23317() - target.field_6038,
                0,
                target.method_23321() - target.field_5989);
        }
        class_243 eyes = player.method_33571();
        double x = (box.field_1323 + box.field_1320) / 2.0;
        double z = (box.field_1321 + box.field_1324) / 2.0;
        double height = box.field_1325 - box.field_1322;
        double frac = switch (aimAt.get()) {
            case "Head" -> 0.90;
            case "Feet" -> 0.10;
            default -> 0.65;
        };
        class_243 point = new class_243(x, box.field_1322 + height * frac, z);
        if (lineIsClear(client, player, eyes, point)) return point;
        for (double f : FALLBACK_HEIGHTS) {
            class_243 alt = new class_243(x, box.field_1322 + height * f, z);
            if (lineIsClear(client, player, eyes, alt)) return alt;
        }
        return point; // no clear point — aim anyway
    }

    private static boolean lineIsClear(class_310 client, class_746 player, class_243 from, class_243 to) {
        return client.field_1687.method_17742(new class_3959(
            from, to,
            class_3959.class_3960.field_17558,
            class_3959.class_242.field_1348,
            player)).method_17783() == class_239.class_240.field_1333;
    }

    private static float[] rotationTo(class_243 from, class_243 to) {
        double dx = to.field_1352 - from.field_1352;
        double dy = to.field_1351 - from.field_1351;
        double dz = to.field_1350 - from.field_1350;
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.hypot(dx, dz)));
        return new float[]{yaw, pitch};
    }

    // Closes part of the remaining error per tick: sensitivity raises the gain,
    // smoothing lowers it, and the result is capped at maxSpeed.
    private static float step(float delta, float sensitivity, float smoothing, float maxSpeed) {
        if (Math.abs(delta) < 0.3f) return 0.0f;
        float gain = Math.min(1.0f, (sensitivity / 100.0f) * 2.0f / smoothing);
        return class_3532.method_15363(delta * gain, -maxSpeed, maxSpeed);
    }

    // --- Attack ----------------------------------------------------------

    private static int ticksToFull(class_746 player) {
        float progress = player.method_7261(0.0f);
        return Math.max(0, (int) Math.ceil((1.0f - progress) * player.method_7279()));
    }

    private void maybeJump(class_746 player) {
        if (!crits.is("Jump") || !player.method_24828() || player.method_5799() || player.method_5765()) {
            return;
        }
        if (jumpGrace <= 0 && ticksToFull(player) <= JUMP_LEAD_TICKS) {
            player.method_6043();
            jumpGrace = 2;
        }
    }

    private boolean waitForCrit(class_310 client, class_746 player) {
        boolean airborne = !player.method_24828() && player.field_6017 <= 0.0
            && !player.method_6101() && !player.method_5799()
            && !player.method_5765();
        boolean mid = jumpGrace > 0 || (player.method_24828() && client.field_1690.field_1903.method_1434());
        if ((airborne || mid) && critWait < CRIT_HOLD_TICKS) {
            critWait++;
            return true;
        }
        return false;
    }

    private void tryAttack(class_310 client, class_746 player) {
        class_1297 target = client.field_1765 instanceof class_3966 hit ? hit.method_17782() : null;
        if (target == null || !eligible(client, target, player)) return;

        if (player.method_7261(0.5f) < cooldownPct.getFloat() / 100.0f - 1e-4f) return;

        if (!crits.is("Off")) {
            // Stop sprinting while falling so the hit can crit.
            if (!player.method_24828() && player.field_6017 > 0.0) {
                player.method_5728(false);
            }
            if (waitForCrit(client, player)) return;
        }

        client.field_1761.method_2918(player, target);
        player.method_6104(class_1268.field_5808);
        critWait = 0;
    }

    private static boolean critState(class_746 player) {
        return player.field_6017 > 0.0 && !player.method_24828() && !player.method_6101()
            && !player.method_5799() && !player.method_6059(class_1294.field_5919)
            && !player.method_5765() && !player.method_5624();
    }

    // --- Indicator -------------------------------------------------------

    private void renderIndicator(class_332 context) {
        class_310 client = class_310.method_1551();
        if (!isEnabled() || !indicator.isOn() || client.field_1724 == null || client.field_1690.field_1842) {
            return;
        }
        float progress = Math.min(1.0f, client.field_1724.method_7261(0.0f));
        boolean ready = progress >= cooldownPct.getFloat() / 100.0f - 1e-4f;

        int w = 40;
        int h = 3;
        int x = context.method_51421() / 2 - w / 2;
        int y = context.method_51443() / 2 + 14;
        int fill = !ready ? 0xFFB070FF
            : critState(client.field_1724) ? 0xFFFFD84D
            : 0xFF4DDB6A;

        context.method_25294(x - 1, y - 1, x + w + 1, y + h + 1, 0x90000000);
        context.method_25294(x, y, x + Math.round(w * progress), y + h, fill);
    }
}
