/*
 * Estimates the damage a living entity would take from an explosion at a point, following the
 * game's explosion formula. The main estimate scales distance by power, multiplies its falloff by
 * an exposure fraction found by ray sampling over the target's box, then applies difficulty for
 * players, armor, an effect-based reduction and armor enchantment levels. The helpers below feed
 * it, and health and endangers turn a result into a lethality check.
 */
package com.renvivio.client.crystal;

/**
 * Vanilla explosion damage math for target filtering. Each damage model is one
 * stateless call.
 */
public final class CrystalDamage {
    private static final double REACH = 12.0;
    private static final float SELF_SCALE = 1.15f;
    private static final float SELF_MARGIN = 2.0f;

    private CrystalDamage() {
    }

    /** Damage to {@code target} from a power-6 explosion at {@code pos}. */
    public static float estimate(net.minecraft.class_243 pos, net.minecraft.class_1309 target) {
        return estimate(pos, target, 6.0f, null, null);
    }

    /**
     * Explosion damage from an explosion at {@code pos} with the given power.
     * {@code excludeBlock} is treated as absent (it adds no shielding),
     * {@code extraShield} as a block that always shields.
     */
    public static float estimate(net.minecraft.class_243 pos, net.minecraft.class_1309 target, float power,
                                 net.minecraft.class_2338 excludeBlock, net.minecraft.class_2338 extraShield) {
        // Distance is measured in units of twice the power: at power 6 a target 6 blocks away
        // gives 0.5, and anything past 12 blocks takes nothing.
        double diameter = power * 2.0;
        double distance = Math.sqrt(target.method_5707(pos)) / diameter;
        if (distance > 1.0) {
            return 0.0f;
        }
        double exposure = exposure(pos, target, excludeBlock, extraShield);
        double factor = (1.0 - distance) * exposure;
        // Worked example: distance 0.5 and full exposure give factor 0.5, so (0.25 + 0.5) / 2 * 7
        // * 12 + 1 = 32.5, truncated to 32.
        float damage = (int) ((factor * factor + factor) / 2.0 * 7.0 * diameter + 1.0);

        // Only players get difficulty scaling. One value zeroes damage, one halves it plus one (32
        // becomes 17), one multiplies by 1.5, and any other leaves it as is.
        if (target instanceof net.minecraft.class_1657) {
            net.minecraft.class_1267 difficulty = target.method_73183().method_8407();
            if (difficulty == net.minecraft.class_1267.field_5801) {
                damage = 0.0f;
            } else if (difficulty == net.minecraft.class_1267.field_5805) {
                damage = Math.min(damage / 2.0f + 1.0f, damage);
            } else if (difficulty == net.minecraft.class_1267.field_5807) {
                damage *= 1.5f;
            }
        }

        double armor = target.method_6096();
        // Armor removes 4% per effective point, capped at 20 points. With armor 20, a
        // quarter-attribute of 2 and damage 32: 32 / 4 = 8, 20 - 8 = 12, so 32 * (1 - 12/25) =
        // 16.64.
        float reduced = damage * (float) (1.0 - Math.min(20.0,
            Math.max(armor / 5.0, armor - damage / (2.0 + target.method_45325(net.minecraft.class_5134.field_23725) / 4.0))) / 25.0);
        if (target.method_6059(net.minecraft.class_1294.field_5907)) {
            // Each amplifier level removes another 20%: amplifier 0 keeps 80%, amplifier 4 or more
            // keeps nothing.
            reduced *= Math.max(0.0f, 1.0f - 0.2f * (target.method_6112(net.minecraft.class_1294.field_5907).method_5578() + 1));
        }
        // Like armor, each enchantment point removes 4%, capped at 80%.
        float prot = Math.min(20.0f, protection(target));
        return Math.max(0.0f, reduced * (1.0f - prot / 25.0f));
    }

    /** Effective health: current health plus absorption. */
    public static float health(net.minecraft.class_1309 target) {
        return target.method_6032() + target.method_6067();
    }

    /** Whether {@code damage}, scaled and with a safety margin, reaches the player's health. */
    public static boolean endangers(net.minecraft.class_1657 player, float damage) {
        // Example: 10 damage becomes 10 * 1.15 + 2 = 13.5, so a player with 13.5 or less combined
        // health counts as endangered. When method_68878 is true this is always false.
        return !player.method_68878() && damage * SELF_SCALE + SELF_MARGIN >= health(player);
    }

    /** Fraction of sample points on the target's box with an unblocked line to {@code pos}. */
    private static double exposure(net.minecraft.class_243 pos, net.minecraft.class_1309 target,
                                   net.minecraft.class_2338 excludeBlock, net.minecraft.class_2338 extraShield) {
        net.minecraft.class_238 box = target.method_5829();
        // Step sizes give about two samples per block of box size; a 0.6-wide box gets dx = 1 /
        // 2.2, sampling 0, 0.45 and 0.91.
        double dx = 1.0 / ((box.field_1320 - box.field_1323) * 2.0 + 1.0);
        double dy = 1.0 / ((box.field_1325 - box.field_1322) * 2.0 + 1.0);
        double dz = 1.0 / ((box.field_1324 - box.field_1321) * 2.0 + 1.0);
        // These offsets centre the x and z grids inside the box; for the 0.6 box floor(2.2) = 2
        // steps cover 0.91, leaving an offset of 0.045. Y gets no offset.
        double sx = (1.0 - Math.floor(1.0 / dx) * dx) / 2.0;
        double sz = (1.0 - Math.floor(1.0 / dz) * dz) / 2.0;
        // A negative step would never carry a loop counter past 1, so an inverted box returns zero
        // exposure first.
        if (dx < 0.0 || dy < 0.0 || dz < 0.0) {
            return 0.0;
        }
        net.minecraft.class_1937 world = target.method_73183();
        int hits = 0;
        int total = 0;
        for (double x = 0.0; x <= 1.0; x += dx) {
            for (double y = 0.0; y <= 1.0; y += dy) {
                for (double z = 0.0; z <= 1.0; z += dz) {
                    net.minecraft.class_243 end = new net.minecraft.class_243(
                        box.field_1323 + (box.field_1320 - box.field_1323) * x + sx,
                        box.field_1322 + (box.field_1325 - box.field_1322) * y,
                        box.field_1321 + (box.field_1324 - box.field_1321) * z + sz);
                    // The ray is cast from the sample point toward the explosion centre.
                    if (!blocked(world, end, pos, excludeBlock, extraShield)) {
                        hits++;
                    }
                    total++;
                }
            }
        }
        return total == 0 ? 0.0 : (double) hits / total;
    }

    /** True when a block (skipping the excluded one, honoring the shield) blocks from->to. */
    private static boolean blocked(net.minecraft.class_1937 world, net.minecraft.class_243 from, net.minecraft.class_243 to,
                                   net.minecraft.class_2338 excludeBlock, net.minecraft.class_2338 extraShield) {
        // Returning null lets the ray continue, any non-null value ends it with that result, and a
        // ray that reaches its end unblocked yields false. A null excludeBlock or extraShield
        // never equals a position, so it has no effect.
        return net.minecraft.class_1922.method_17744(from, to, world, (view, pos) -> {
            if (pos.equals(excludeBlock)) {
                return null;
            }
            if (pos.equals(extraShield)) {
                return Boolean.TRUE;
            }
            return view.method_8320(pos).method_26220(view, pos).method_1092(from, to, pos) != null ? Boolean.TRUE : null;
        }, context -> Boolean.FALSE);
    }

    private static final net.minecraft.class_1304[] ARMOR = {
        net.minecraft.class_1304.field_6169, net.minecraft.class_1304.field_6174,
        net.minecraft.class_1304.field_6172, net.minecraft.class_1304.field_6166 };

    // Protection levels plus twice the blast protection levels over the armor slots.
    private static float protection(net.minecraft.class_1309 entity) {
        net.minecraft.class_2378<net.minecraft.class_1887> registry = entity.method_56673()
            .method_30530(net.minecraft.class_7924.field_41265);
        int lvl = 0;
        for (net.minecraft.class_1304 armorType : ARMOR) {
            net.minecraft.class_1799 stack = entity.method_6118(armorType);
            if (stack.method_7960()) {
                continue;
            }
            lvl += level(registry, net.minecraft.class_1893.field_9111, stack);
            lvl += level(registry, net.minecraft.class_1893.field_9107, stack) * 2;
        }
        return lvl;
    }

    private static int level(net.minecraft.class_2378<net.minecraft.class_1887> registry, net.minecraft.class_5321<net.minecraft.class_1887> protKey,
                             net.minecraft.class_1799 stack) {
        // An enchantment key missing from the registry counts as level 0.
        return registry.method_46746(protKey).map(entry -> net.minecraft.class_1890.method_8225(entry, stack)).orElse(0);
    }
}
