package com.renvivio.client.scan.support;

import com.renvivio.client.scan.signal.kind.NetApplied;

import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_156;
import net.minecraft.class_1657;
import net.minecraft.class_2663;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_746;

/**
 * Watches for players dying near the local player and latches while the key is physically held
 * at that moment. The latch drops when the key is released or a pending click is seen while latched.
 */
@Environment(EnvType.CLIENT)
public final class LootLatch {
    private static final double RANGE_SQR = 100.0;
    private static final int GRACE_TICKS = 10;
    private static final long ACTIVE_MS = 250L;

    private static final Int2IntOpenHashMap DEAD = new Int2IntOpenHashMap();

    private static class_746 self;
    private static int selfTick = -1;

    private static int clock;
    private static boolean reported;
    private static boolean latched;
    private static boolean killed;
    private static long updatedAt;

    static {
        NetApplied.TYPE.listen(LootLatch.class, LootLatch::onPacket);
    }

    private LootLatch() {}

    /** Safe to call more than once for the same player tick; only the first call evaluates. */
    public static void update(class_310 mc, class_746 player) {
        if (player == self && player.field_6012 == selfTick) return;
        self = player;
        selfTick = player.field_6012;
        class_304 key = mc.field_1690.field_1904;
        evaluate(mc.field_1687, player, ClientBits.isPhysicallyDown(mc, key), ClientBits.clickPending(key));
    }

    public static boolean latched() {
        return latched;
    }

    /** True when a nearby player's death was seen in the latest evaluation. */
    public static boolean killedNow() {
        return killed;
    }

    /** True while latched and evaluated within the last {@link #ACTIVE_MS} milliseconds. */
    public static boolean active() {
        return latched && class_156.method_658() - updatedAt < ACTIVE_MS;
    }

    private static void evaluate(class_638 world, class_746 player, boolean isDown, boolean clicked) {
        int now = ++clock;
        updatedAt = class_156.method_658();
        DEAD.int2IntEntrySet().removeIf(e -> now - e.getIntValue() > GRACE_TICKS
                && (!(world.method_8469(e.getIntKey()) instanceof class_1657 p) || !p.method_29504()));

        boolean nearby = reported;
        reported = false;
        for (class_1657 candidate : world.method_18456()) {
            if (candidate == player || !candidate.method_29504()) continue;
            if (DEAD.containsKey(candidate.method_5628())) continue;
            DEAD.put(candidate.method_5628(), now);
            if (candidate.method_5858(player) <= RANGE_SQR) nearby = true;
        }

        killed = nearby;
        if (nearby && isDown) latched = true;
        else if (!isDown || latched && clicked) latched = false;
    }

    private static void onPacket(NetApplied event) {
        if (!(event.packet instanceof class_2663 s) || s.method_11470() != 3) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || mc.field_1724 == null) return;
        if (!(s.method_11469(mc.field_1687) instanceof class_1657 player) || player == mc.field_1724)
            return;
        if (DEAD.containsKey(player.method_5628())) return;
        DEAD.put(player.method_5628(), clock);
        if (player.method_5858(mc.field_1724) <= RANGE_SQR) reported = true;
    }
}
