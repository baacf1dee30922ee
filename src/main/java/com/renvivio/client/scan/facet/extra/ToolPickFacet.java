package com.renvivio.client.scan.facet.extra;

import com.renvivio.client.scan.facet.Facet;
import com.renvivio.client.scan.facet.FacetGroup;
import com.renvivio.client.scan.option.FlagOption;
import com.renvivio.client.scan.signal.OnSignal;
import com.renvivio.client.scan.signal.kind.Pulse;
import com.renvivio.client.scan.support.VanishText;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1292;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1304;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_239;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3486;
import net.minecraft.class_3489;
import net.minecraft.class_3965;
import net.minecraft.class_5134;
import net.minecraft.class_746;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

@Environment(EnvType.CLIENT)
public final class ToolPickFacet extends Facet {

    /** Ticks an ordinary switch waits before committing. */
    private static final int SWITCH_DELAY_TICKS = 2;

    private static final String SHARD_NAME = "shard pickaxe";
    private static final String SHARD_LORE = "breaks 9 blocks at once";

    /** Switch straight to a drill or shard pickaxe that breaks the block instantly. */
    private final FlagOption drill = addSetting(
            "use-drill-for-instabreak",
            new FlagOption("Drill Instabreak", true)
    );
    /** Wait a few ticks before switching and before switching back. */
    private final FlagOption delayed = addSetting(
            "delay",
            new FlagOption("Delay", true)
    );

    /** Block position we are currently deciding for, so we reset when it changes. */
    private class_2338 target;
    /** Slot we want to switch to once the delay runs out. */
    private int pending = -1;
    /** Ticks left before committing {@link #pending}. */
    private int delay;
    /** Slot to restore afterwards, -1 means we have not switched yet. */
    private int origin = -1;
    /** Slot we last selected, for detecting the player picking another one. */
    private int ourSlot = -1;
    private int returnDelay;

    public ToolPickFacet() {
        super("legit-auto-tool", "Legit Auto Tool", "Auto tool that only switches hotbar slots like a player.", FacetGroup.MISC);
    }

    @Override
    public void onEnable() {
        reset();
    }

    @Override
    public void onDisable() {
        if (origin != -1 && class_310.method_1551().field_1724 != null) select(origin);
        reset();
    }

    private void reset() {
        target = null;
        pending = -1;
        delay = 0;
        origin = -1;
        ourSlot = -1;
        returnDelay = 0;
    }

    @OnSignal
    public void onTick(Pulse pulse) {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        if (player == null || client.field_1687 == null) {
            reset();
            return;
        }

        int held = player.method_31548().method_67532();
        /* They moved off the slot we picked, so there is nothing left to give back. */
        if (origin != -1 && held != ourSlot) origin = -1;

        class_2338 look = client.field_1755 == null
                && client.field_1690.field_1886.method_1434()
                ? aimedBlock(client) : null;
        class_2680 state = look == null ? null : client.field_1687.method_8320(look);

        if (look == null || state.method_26215()) {
            target = null;
            pending = -1;
            delay = 0;
            giveBack();
            return;
        }

        if (!look.equals(target)) {
            target = look.method_10062();
            pending = -1;
            delay = 0;
        }

        int shardSlot = shardSlot(player.method_31548(), state, held);

        if (drill.get()) {
            int drillSlot = drillSlot(client, state, look, shardSlot);
            if (drillSlot != -1) {
                if (drillSlot != held) select(drillSlot);
                pending = -1;
                return;
            }
        }

        int best = bestSlot(client, state, look, held, shardSlot);
        if (best == held) {
            pending = -1;
            return;
        }

        if (pending != best) {
            pending = best;
            delay = switchDelay();
        }
        if (delay > 0) {
            delay--;
            return;
        }

        select(best);
        pending = -1;
    }

    /**
     * The block under the crosshair, or null when not looking at one.
     */
    private static class_2338 aimedBlock(class_310 client) {
        if (!(client.field_1765 instanceof class_3965 hit)) return null;
        return hit.method_17783() == class_239.class_240.field_1332 ? hit.method_17777() : null;
    }

    /**
     * The slot worth switching to for an instant break, or -1. Only tools that break the block
     * completely in one tick count.
     */
    private int drillSlot(class_310 client, class_2680 state, class_2338 pos, int shardSlot) {
        /* A usable shard pickaxe takes precedence over any drill. */
        if (shardSlot != -1) {
            return breakingDelta(client, shardSlot, state, pos) >= 1.0f ? shardSlot : -1;
        }
        class_1661 inv = client.field_1724.method_31548();
        for (int slot = 0; slot < 9; slot++) {
            class_1799 stack = inv.method_5438(slot);
            if (!stack.method_31574(class_1802.field_22024) || stack.method_63692()) continue;
            if (breakingDelta(client, slot, state, pos) >= 1.0f) return slot;
        }
        return -1;
    }

    private int bestSlot(
            class_310 client, class_2680 state, class_2338 pos, int current, int shardSlot
    ) {
        class_1799 heldStack;
        class_1661 inv = client.field_1724.method_31548();
        heldStack = inv.method_5438(current);
        /* A slot we selected whose stack is about to break scores below everything else. */
        boolean ours = current == ourSlot && origin != -1;
        int ourFavorite = ours && heldStack.method_63692() ? 1 : 0;

        int best = current;
        float bestDelta = ourFavorite != 0 ? -1.0f : breakingDelta(client, current, state, pos);
        for (int slot = 0; slot < 9; slot++) {
            if (slot == current) continue;
            class_1799 stack = inv.method_5438(slot);
            if (stack.method_7960() || stack.method_63692()) continue;
            float delta = breakingDelta(client, slot, state, pos);
            if (delta > bestDelta) {
                bestDelta = delta;
                best = slot;
            }
        }
        /* If the best tool is a pickaxe, use the shard pickaxe instead when there is one. */
        if (shardSlot != -1 && inv.method_5438(best).method_31573(class_3489.field_42614)) {
            return shardSlot;
        }
        return best;
    }

    /**
     * Hotbar slot of a shard pickaxe suited to the block, preferring the held one, or -1.
     */
    private static int shardSlot(class_1661 inv, class_2680 state, int held) {
        if (isShardFor(inv.method_5438(held), state)) return held;
        for (int slot = 0; slot < 9; slot++) {
            if (slot != held && isShardFor(inv.method_5438(slot), state)) return slot;
        }
        return -1;
    }

    private static boolean isShardFor(class_1799 stack, class_2680 state) {
        return !stack.method_63692() && stack.method_7951(state) && isShardPickaxe(stack);
    }

    /**
     * A pickaxe recognised as a shard pickaxe by its name or its lore.
     */
    private static boolean isShardPickaxe(class_1799 stack) {
        if (!stack.method_31573(class_3489.field_42614)) return false;
        if (VanishText.normalize(stack.method_7964().getString()).contains(SHARD_NAME)) return true;
        for (class_2561 line : stack.method_58695(class_9334.field_49632, class_9290.field_49340).comp_2400()) {
            if (VanishText.normalize(line.getString()).contains(SHARD_LORE)) return true;
        }
        return false;
    }

    private static float breakingDelta(class_310 client, int slot, class_2680 state, class_2338 pos) {
        float hardness = state.method_26214(client.field_1687, pos);
        /* -1 means unbreakable. */
        if (hardness == -1.0f) return 0.0f;

        class_746 player = client.field_1724;
        class_1799 stack = player.method_31548().method_5438(slot);

        float speed = stack.method_7924(state);
        if (speed > 1.0f) {
            double[] efficiency = {0.0};
            stack.method_57354(class_1304.field_6173, (attribute, modifier) -> {
                if (attribute == class_5134.field_51581) efficiency[0] += modifier.comp_2449();
            });
            speed += (float) efficiency[0];
        }

        /* Blocks that need a tool the stack isn't suited for break more slowly. */
        int cap = state.method_29291() && !stack.method_7951(state) ? 100 : 30;

        return withMiningModifiers(player, speed) / hardness / cap;
    }

    /** Haste, Mining Fatigue, break speed, underwater and airborne modifiers. */
    private static float withMiningModifiers(class_746 player, float speed) {
        if (class_1292.method_5576(player)) {
            speed *= 1.0f + (class_1292.method_5575(player) + 1) * 0.2f;
        }
        class_1293 mining = player.method_6112(class_1294.field_5901);
        if (mining != null) {
            speed *= switch (mining.method_5578()) {
                case 0 -> 0.3f;
                case 1 -> 0.09f;
                case 2 -> 0.0027f;
                default -> 8.1E-4f;
            };
        }
        speed *= (float) player.method_45325(class_5134.field_49076);
        /* Underwater, scaled by the submerged mining speed attribute. */
        if (player.method_5777(class_3486.field_15517)) {
            speed *= (float) player.method_45325(class_5134.field_51576);
        }
        if (!player.method_24828()) speed /= 5.0f;
        return speed;
    }

    private void select(int slot) {
        class_1661 inv = class_310.method_1551().field_1724.method_31548();
        if (origin == -1) origin = inv.method_67532();
        inv.method_61496(slot);
        ourSlot = slot;
        /* Each switch restarts the wait before switching back. */
        returnDelay = switchDelay();
    }

    private int switchDelay() {
        return delayed.get() ? SWITCH_DELAY_TICKS : 0;
    }

    private void giveBack() {
        if (origin == -1) return;
        if (returnDelay > 0) {
            returnDelay--;
            return;
        }
        select(origin);
        origin = -1;
    }
}
