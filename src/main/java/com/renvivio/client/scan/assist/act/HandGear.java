package com.renvivio.client.scan.assist.act;

import com.renvivio.client.scan.assist.stock.BagSettle;

import java.util.function.Predicate;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2815;
import net.minecraft.class_2846;
import net.minecraft.class_310;
import net.minecraft.class_746;

@Environment(EnvType.CLIENT)
final class HandGear {

    // 两次副手交换请求之间的最短间隔。
    private static final long SWAP_WAIT_NANOS = 1_000_000_000L;

    private static long swapSentAt = System.nanoTime() - SWAP_WAIT_NANOS;

    private HandGear() {}

    // 把满足条件的物品移到副手；返回 true 表示已发出或正在等待交换。
    static boolean toOffhand(class_310 mc, class_746 player,
                             Predicate<class_1799> want) {
        if (player.field_7512 != player.field_7498 || mc.field_1761 == null
                || mc.method_1562() == null
                || !player.field_7512.method_34255().method_7960()) {
            return false;
        }

        class_1661 inv = player.method_31548();
        if (want.test(player.method_6047())) {
            long now = System.nanoTime();
            if (now - swapSentAt < SWAP_WAIT_NANOS) {
                return true;
            }
            swapSentAt = now;
            mc.method_1562().method_52787(new class_2846(
                    class_2846.class_2847.field_12969, class_2338.field_10980, class_2350.field_11033));
            return true;
        }

        for (int slot = 0; slot < 36; slot++) {
            if (want.test(inv.method_5438(slot))) {
                // 先整理背包，再与副手槽（40）交换；快捷栏 0-8 在界面里是槽 36-44。
                if (!BagSettle.settle(mc, player)) {
                    return true;
                }
                mc.field_1761.method_2906(player.field_7498.field_7763, slot < 9 ? slot + 36 : slot,
                        40, class_1713.field_7791, player);
                close(mc, player);
                return true;
            }
        }
        return false;
    }

    // 让主手拿起满足条件的物品；已在主手或可从快捷栏选中时返回 true，从背包换入时返回 false。
    static boolean hold(class_310 mc, class_746 player, Predicate<class_1799> want) {
        class_1661 inv = player.method_31548();
        if (want.test(player.method_6047())) {
            return true;
        }
        for (int slot = 0; slot < 9; slot++) {
            if (want.test(inv.method_5438(slot))) {
                inv.method_61496(slot);
                return true;
            }
        }
        if (player.field_7512 != player.field_7498 || mc.field_1761 == null) {
            return false;
        }
        for (int sid = 9; sid < 36; sid++) {
            if (want.test(inv.method_5438(sid))) {
                if (!BagSettle.settle(mc, player)) {
                    return false;
                }
                mc.field_1761.method_2906(player.field_7498.field_7763, sid, inv.method_67532(), class_1713.field_7791, player);
                close(mc, player);
                return false;
            }
        }
        return false;
    }

    private static void close(class_310 mc, class_746 player) {
        if (mc.field_1755 == null) {
            player.field_3944.method_52787(new class_2815(player.field_7498.field_7763));
        }
    }

    // 背包或副手中是否有满足条件的物品。
    static boolean has(class_746 player, Predicate<class_1799> want) {
        class_1661 inv = player.method_31548();
        for (int i = 0; i < 36; i++) {
            if (want.test(inv.method_5438(i))) {
                return true;
            }
        }
        return want.test(player.method_6079());
    }
}
