package com.renvivio.client.module.modules;

import com.renvivio.client.module.Category;
import com.renvivio.client.module.ModuleManager;
import com.renvivio.client.module.setting.BooleanSetting;
import com.renvivio.client.module.setting.ModeSetting;
import com.renvivio.client.module.setting.NumberSetting;

import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1429;
import net.minecraft.class_1531;
import net.minecraft.class_1569;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3489;
import net.minecraft.class_3532;
import net.minecraft.class_746;

/**
 * Gentle crosshair assistance. It nudges the client-side view towards a nearby target, with
 * configurable axis sensitivity, smoothing, FOV and the usual line-of-sight checks.
 */
public class AimAssistModule extends com.renvivio.client.module.Module {
    private final NumberSetting horizontal;
    private final NumberSetting vertical;
    private final NumberSetting smoothing;
    private final NumberSetting maxSpeed;
    private final NumberSetting range;
    private final NumberSetting fov;
    private final ModeSetting priority;
    private final ModeSetting aimAt;
    private final BooleanSetting players;
    private final BooleanSetting hostiles;
    private final BooleanSetting animals;
    private final BooleanSetting dummies;
    private final BooleanSetting lineOfSight;
    private final BooleanSetting onlyAttacking;
    private final BooleanSetting mouseOnly;
    private final BooleanSetting weaponsOnly;

    public AimAssistModule() {
        super("Aim Assist", "Helps your crosshair onto nearby targets", Category.COMBAT);
        horizontal = add(new NumberSetting("Horizontal Sensitivity", 50.0, 0.0, 100.0, 1.0, "%"));
        vertical = add(new NumberSetting("Vertical Sensitivity", 30.0, 0.0, 100.0, 1.0, "%"));
        smoothing = add(new NumberSetting("Smoothing", 8.0, 1.0, 20.0, 1.0));
        maxSpeed = add(new NumberSetting("Max Speed", 8.0, 1.0, 30.0, 1.0, "\u00B0/tick"));
        range = add(new NumberSetting("Range", 4.5, 1.0, 8.0, 0.5, " blocks"));
        fov = add(new NumberSetting("Aim FOV", 120.0, 20.0, 360.0, 5.0, "\u00B0"));
        priority = add(new ModeSetting("Target Priority", "Closest", "Closest", "Lowest Health", "Crosshair"));
        aimAt = add(new ModeSetting("Aim At", "Chest", "Head", "Chest", "Feet"));
        players = add(new BooleanSetting("Target Players", true));
        hostiles = add(new BooleanSetting("Target Hostile Mobs", true));
        animals = add(new BooleanSetting("Target Animals", false));
        dummies = add(new BooleanSetting("Target Armor Stands", true));
        lineOfSight = add(new BooleanSetting("Line Of Sight", true));
        onlyAttacking = add(new BooleanSetting("Only While Attacking", false));
        mouseOnly = add(new BooleanSetting("Only When Moving Mouse", true));
        weaponsOnly = add(new BooleanSetting("Weapons Only", true));
    }

    public static AimAssistModule active() {
        return ModuleManager.byName("Aim Assist") instanceof AimAssistModule aim && aim.isEnabled()
                ? aim
                : null;
    }

    /**
     * Mouse-look hook. Unlike the tick handler this path never moves the view by itself; it only
     * adds a pull towards the target along the axes the mouse is already moving.
     */
    public static void onMouseLook(class_746 player, float mouseYaw, float mousePitch) {
        AimAssistModule aim = active();
        if (aim != null) aim.assistMouse(player, mouseYaw, mousePitch);
    }

    @Override
    public void onTick(class_310 mc) {
        if (mouseOnly.isOn()) return; // Mouse-only mode is handled in onMouseLook instead.
        class_746 me = mc.field_1724;
        if (!ready(mc, me)) return;
        class_1297 target = findTarget(mc, me);
        if (target == null) return;

        float[] wanted = rotationTo(me.method_33571(), aimPoint(target));
        float diffYaw = class_3532.method_15393(wanted[0] - me.method_36454());
        float diffPitch = wanted[1] - me.method_36455();

        float smooth = Math.max(1f, smoothing.getFloat());
        float cap = maxSpeed.getFloat();
        float stepYaw = step(diffYaw, horizontal.getFloat(), smooth, cap);
        float stepPitch = step(diffPitch, vertical.getFloat(), smooth, cap);

        if (stepYaw != 0f) me.method_36456(me.method_36454() + stepYaw);
        if (stepPitch != 0f) me.method_36457(class_3532.method_15363(me.method_36455() + stepPitch, -90f, 90f));
    }

    private void assistMouse(class_746 me, float mouseYaw, float mousePitch) {
        if (!mouseOnly.isOn() || (mouseYaw == 0f && mousePitch == 0f)) return;

        class_310 mc = class_310.method_1551();
        if (!ready(mc, me)) return;
        class_1297 target = findTarget(mc, me);
        if (target == null) return;

        float[] wanted = rotationTo(me.method_33571(), aimPoint(target));
        float diffYaw = class_3532.method_15393(wanted[0] - me.method_36454());
        float diffPitch = wanted[1] - me.method_36455();
        float cap = maxSpeed.getFloat();

        // Only help on the axis the user is already pushing, limited by the remaining offset, the
        // mouse movement scaled by sensitivity, and the speed cap.
        if (mouseYaw != 0f && Math.signum(diffYaw) == Math.signum(mouseYaw)) {
            float assist = Math.min(Math.abs(diffYaw), Math.abs(mouseYaw) * horizontal.getFloat() / 100f);
            me.method_36456(me.method_36454() + Math.signum(diffYaw) * Math.min(assist, cap));
        }
        if (mousePitch != 0f && Math.signum(diffPitch) == Math.signum(mousePitch)) {
            float assist = Math.min(Math.abs(diffPitch), Math.abs(mousePitch) * vertical.getFloat() / 100f);
            me.method_36457(class_3532.method_15363(me.method_36455() + Math.signum(diffPitch) * Math.min(assist, cap), -90f, 90f));
        }
    }

    private boolean ready(class_310 mc, class_746 me) {
        if (me == null || mc.field_1687 == null || mc.field_1755 != null || !me.method_5805()) return false;
        if (me.method_6115() || mc.field_1690.field_1904.method_1434()) return false;
        if (mc.field_1761 != null && mc.field_1761.method_2923()) return false;
        if (onlyAttacking.isOn() && !mc.field_1690.field_1886.method_1434()) return false;
        return !weaponsOnly.isOn() || isMeleeWeapon(me.method_6047());
    }

    private static boolean isMeleeWeapon(class_1799 held) {
        return held.method_31573(class_3489.field_42611) || held.method_31573(class_3489.field_42612)
                || held.method_31573(class_3489.field_63257)
                || held.method_31574(class_1802.field_49814) || held.method_31574(class_1802.field_8547);
    }

    private static float step(float diff, float sens, float smooth, float cap) {
        if (Math.abs(diff) < 0.3f) return 0f; // Small offsets are left alone.
        float factor = Math.min(1f, (sens / 100f) * 2f / smooth);
        return class_3532.method_15363(diff * factor, -cap, cap);
    }

    private class_1297 findTarget(class_310 mc, class_746 me) {
        class_243 eye = me.method_33571();
        double max = range.get().doubleValue();
        float halfFov = fov.getFloat() / 2f;

        class_1297 best = null;
        double bestScore = Double.MAX_VALUE;
        for (class_1297 entity : mc.field_1687.method_18112()) {
            if (entity == me) continue;
            if (!(entity instanceof class_1309 living) || !living.method_5805()) continue;
            if (entity instanceof class_1657 other && other.method_7325()) continue;
            if (me.method_5722(entity) || !isWantedType(entity)) continue;
            if (me.method_5739(entity) > max) continue;
            if (lineOfSight.isOn() && !me.method_6057(entity)) continue;

            float[] wanted = rotationTo(eye, aimPoint(entity));
            double offset = Math.hypot(Math.abs(class_3532.method_15393(wanted[0] - me.method_36454())),
                    Math.abs(wanted[1] - me.method_36455()));
            if (offset > halfFov) continue;

            double score = switch (priority.get()) {
                case "Lowest Health" -> living.method_6032();
                case "Crosshair" -> offset;
                default -> me.method_5739(entity);
            };
            if (score < bestScore) {
                bestScore = score;
                best = entity;
            }
        }
        return best;
    }

    private boolean isWantedType(class_1297 entity) {
        if (entity instanceof class_1657) return players.isOn();
        if (entity instanceof class_1569) return hostiles.isOn();
        if (entity instanceof class_1429) return animals.isOn();
        if (entity instanceof class_1531) return dummies.isOn();
        return false;
    }

    private class_243 aimPoint(class_1297 entity) {
        double y = switch (aimAt.get()) {
            case "Head" -> entity.method_23320();
            case "Feet" -> entity.method_23318() + 0.1;
            default -> entity.method_23318() + entity.method_17682() * 0.65;
        };
        return new class_243(entity.method_23317(), y, entity.method_23321());
    }

    private static float[] rotationTo(class_243 eye, class_243 point) {
        double dx = point.field_1352 - eye.field_1352, dy = point.field_1351 - eye.field_1351, dz = point.field_1350 - eye.field_1350;
        float yaw = (float) (Math.toDegrees(Math.atan2(dz, dx)) - 90.0);
        float pitch = (float) -Math.toDegrees(Math.atan2(dy, Math.hypot(dx, dz)));
        return new float[]{yaw, pitch};
    }
}
