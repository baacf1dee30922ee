/*
 * Client-side melee helpers: finding the living entity under the look ray, sending an attack
 * through the interaction manager, and classifying targets, shields and weapons. Static fields
 * record the id and age tick of the last player whose action was noted, which lets attack and
 * SlotReturn refuse a second action in that same tick. Other static fields hold the id and expiry
 * tick of the one entity whose shield was last noted as broken. Only one actor and one victim are
 * tracked at a time, so each new note replaces the previous one.
 */
package com.renvivio.client.melee;

import java.util.Optional;

import net.minecraft.class_10590;
import net.minecraft.class_10707;
import net.minecraft.class_1268;
import net.minecraft.class_1282;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1322;
import net.minecraft.class_1531;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3489;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_5134;
import net.minecraft.class_746;
import net.minecraft.class_9334;

public final class MeleeAttacks {

    /**
     * Squared-distance slack, so a block hit right at the target point still counts as a clear
     * line.
     */
    private static final double LINE_EPSILON_SQ = 1.0E-3;
    private static final int SHIELD_BROKEN_TICKS = 20;

    private static int actorId;
    /**
     * Starts at -1 so no age tick matches before the first noteAction.
     */
    private static int actionTick = -1;
    private static int shieldBrokenId;
    private static int shieldBrokenUntil;

    private MeleeAttacks() {
    }

    public static void noteAction(class_1657 player) {
        actorId = player.method_5628();
        actionTick = player.field_6012;
    }

    public static boolean actedThisTick(class_1657 player) {
        // Both the id and the age must match, so the same tick number on another entity does not
        // count.
        return actionTick == player.field_6012 && actorId == player.method_5628();
    }

    public static boolean canAct(class_310 client) {
        return client.field_1724 != null && client.field_1687 != null
                && client.field_1761 != null && client.field_1755 == null;
    }

    public static boolean handsFree(class_310 client, class_746 player) {
        return !player.method_6115()
                && !player.method_3144()
                && !client.field_1761.method_2923();
    }

    // Attack cooldown progress; 1.0 when fully charged.
    public static float charge(class_1657 player) {
        return player.method_7261(0.5F);
    }

    // True when no block lies between the eye and the target point.
    public static boolean lineIsClear(class_746 player, class_243 eye, class_243 target) {
        class_3965 block = player.method_73183().method_17742(new class_3959(eye, target,
                class_3959.class_3960.field_17558, class_3959.class_242.field_1348, player));
        // A miss means nothing is in the way. Otherwise the block hit must lie no nearer than the
        // target, within the epsilon, comparing squared distances.
        return block.method_17783() == class_239.class_240.field_1333
                || block.method_17784().method_1025(eye) >= target.method_1025(eye) - LINE_EPSILON_SQ;
    }

    // Nearest hittable living entity along the look ray within reach, unless a block is in the way.
    public static class_3966 crosshairHit(class_310 client) {
        class_746 player = client.field_1724;
        if (player == null || client.field_1687 == null) {
            return null;
        }
        class_243 eye = player.method_33571();
        double reach = player.method_55755();
        class_243 end = eye.method_1019(player.method_5828(1.0F).method_1021(reach));
        class_1297 best = null;
        class_243 bestPos = null;
        double bestDist = Double.MAX_VALUE;
        // Candidates come from the player's box grown by reach plus one. Each candidate's own box,
        // grown by its margin, is ray-tested, and the closest entry point wins; e.g. entries 2 and
        // 3 blocks away give squared distances 4 and 9, so the first is kept.
        for (class_1297 candidate : client.field_1687.method_8333(player, player.method_5829().method_1014(reach + 1.0),
                entity -> entity instanceof class_1309 && isHittable(player, entity))) {
            Optional<class_243> entry = candidate.method_5829().method_1014(candidate.method_5871())
                    .method_992(eye, end);
            if (entry.isEmpty()) {
                continue;
            }
            double distance = entry.get().method_1025(eye);
            if (distance < bestDist) {
                best = candidate;
                bestPos = entry.get();
                bestDist = distance;
            }
        }
        // Only the chosen entity is checked for a clear line, so if the nearest one is blocked the
        // result is null rather than an entity further back.
        if (best == null || !lineIsClear(player, eye, bestPos)) {
            return null;
        }
        return new class_3966(best, bestPos);
    }

    public static boolean attack(class_310 client, class_3966 hit) {
        class_746 player = client.field_1724;
        if (player == null || client.field_1687 == null || client.field_1761 == null) {
            return false;
        }
        // The tick check stops a second attack from going out in a tick where an action was
        // already noted.
        if (actedThisTick(player) || !handsFree(client, player) || player.method_7325()) {
            return false;
        }
        class_1799 weapon = player.method_6047();
        if (weapon.method_57826(class_9334.field_63631)
                || player.method_75202(weapon, 0)) {
            return false;
        }
        class_1297 target = hit.method_17782();
        // Removed targets are rejected, as are targets whose box is outside the player's
        // interaction range with zero margin.
        if (target.method_31481() || !player.method_56092(target.method_5829(), 0.0)) {
            return false;
        }
        client.field_1761.method_2918(player, target);
        // Record the action unless the attack call already did.
        if (!actedThisTick(player)) {
            noteAction(player);
        }
        player.method_6104(class_1268.field_5808);
        return true;
    }

    /**
     * Excludes non-living entities, the player itself, armor stands, dead or non-attackable
     * entities, and the player's own vehicle.
     */
    private static boolean isHittable(class_746 player, class_1297 entity) {
        if (!(entity instanceof class_1309) || entity == player || entity instanceof class_1531) {
            return false;
        }
        if (!entity.method_5805() || !entity.method_5732() || player.method_5854() == entity) {
            return false;
        }
        if (entity instanceof class_1657 other && (other.method_7325() || other.method_68878())) {
            return false;
        }
        return true;
    }

    public static boolean isEnemy(class_746 player, class_1297 entity) {
        if (!isHittable(player, entity)) {
            return false;
        }
        if (!(entity instanceof class_1657 other)) {
            return true;
        }
        // Another player counts as an enemy only when method_7256 accepts them and the network
        // handler has a player-list entry for their UUID.
        return player.method_7256(other) && player.field_3944.method_2871(other.method_5667()) != null;
    }

    // Whether the victim's blocking item would stop a player attack coming from this player's direction.
    public static boolean shieldBlocks(class_1309 victim, class_1657 player) {
        class_1799 shield = victim.method_62821();
        if (shield == null || shield.method_7960()
                || shield.method_58694(class_9334.field_56396) == null) {
            return false;
        }
        class_10707 blocksAttacks = shield.method_58694(class_9334.field_56396);
        class_1282 source = player.method_73183().method_48963().method_48802(player);
        // If the blocking component names a bypass tag that this player-attack damage source
        // belongs to, the shield does not block.
        if (blocksAttacks.comp_3637().map(source::method_48789).orElse(false)) {
            return false;
        }
        class_243 look = victim.method_5631(0.0F, victim.method_5791());
        class_243 flat = player.method_73189().method_1020(victim.method_73189());
        // Horizontal direction from the victim to the attacker, with height removed and
        // normalized, so only the yaw angle matters.
        flat = new class_243(flat.field_1352, 0.0, flat.field_1350).method_1029();
        // The dot product is clamped to -1..1 before acos so rounding cannot give NaN; an attacker
        // straight ahead gives 0 and one directly behind gives pi.
        double angle = Math.acos(Math.max(-1.0, Math.min(1.0, flat.method_1026(look))));
        // Counts as blocked when the component would reduce a 1.0-damage hit from that angle by
        // any amount.
        return blocksAttacks.method_67202(source, 1.0F, angle) > 0.0F;
    }

    public static void noteShieldBroken(class_1309 victim) {
        shieldBrokenId = victim.method_5628();
        // Expiry is measured in the victim's age; e.g. age 100 gives 120, so shieldBroken stays
        // true up to age 119.
        shieldBrokenUntil = victim.field_6012 + SHIELD_BROKEN_TICKS;
    }

    public static boolean shieldBroken(class_1309 victim) {
        return victim.method_5628() == shieldBrokenId
                && victim.field_6012 < shieldBrokenUntil;
    }

    public static boolean disablesShields(class_1799 weapon) {
        class_10590 axe = weapon.method_58694(class_9334.field_55878);
        // True only when the item has the weapon component and its comp_3602 value is above zero.
        return axe != null && axe.comp_3602() > 0.0F;
    }

    public static boolean isMeleeWeapon(class_1799 stack) {
        return stack.method_31573(class_3489.field_42611)
                || stack.method_31573(class_3489.field_42612)
                || stack.method_31573(class_3489.field_63257)
                || stack.method_31574(class_1802.field_49814)
                || stack.method_31574(class_1802.field_8547);
    }

    public static double attackDamage(class_1799 stack) {
        // A one-element array lets the lambda add to the total. Only additive attack-damage
        // modifiers for the main-hand slot are summed; e.g. modifiers of 3 and 4 give 7.
        double[] sum = {0.0};
        stack.method_57354(class_1304.field_6173, (attribute, modifier) -> {
            if (attribute.equals(class_5134.field_23721)
                    && modifier.comp_2450() == class_1322.class_1323.field_6328) {
                sum[0] += modifier.comp_2449();
            }
        });
        return sum[0];
    }
}
