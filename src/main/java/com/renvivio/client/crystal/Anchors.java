package com.renvivio.client.crystal;

import com.renvivio.client.melee.MeleeAttacks;

import net.minecraft.class_1268;
import net.minecraft.class_1661;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3959;
import net.minecraft.class_3965;
import net.minecraft.class_4969;
import net.minecraft.class_638;
import net.minecraft.class_746;

/**
 * Lowest-level respawn-anchor helpers: block checks, the visible-face hit a
 * charge interaction is built from, the explosion-dimension gate, and the
 * blast-proof guard block check. Item finding goes through {@link Crystals}.
 */
public final class Anchors {
    /** An anchor detonates like a charged respawn anchor: 5.0 power. */
    public static final float POWER = 5.0f;
    /** Blast resistance at or above which a block counts as blast-proof. */
    private static final float BLAST_PROOF = 600.0f;

    private Anchors() {
    }

    public static boolean isAnchor(class_2680 state) {
        return state.method_27852(class_2246.field_23152);
    }

    /** Current charge of an anchor state; 0 for anything that isn't one. */
    public static int chargeOf(class_2680 state) {
        // Returning 0 for non-anchors lets callers compare charges without checking the block
        // first.
        return isAnchor(state) ? state.method_11654(class_4969.field_23153) : 0;
    }

    /** Anchors only explode where respawn anchors do: not in the overworld. */
    public static boolean explodes(class_1937 world) {
        return world.method_27983() != class_1937.field_25180;
    }

    /** Delegates to {@link Crystals#hotbarSlotOf}. */
    public static int findHotbar(class_1661 inventory, class_1792 item) {
        return Crystals.hotbarSlotOf(inventory, item);
    }

    /** Total count of the item across the hotbar slots. */
    public static int countHotbar(class_1661 inventory, class_1792 item) {
        int count = 0;
        // Sums every matching hotbar stack. Stacks of 16 and 5 give 21.
        for (int i = 0; i < class_1661.method_7368(); i++) {
            if (inventory.method_5438(i).method_31574(item)) {
                count += inventory.method_5438(i).method_7947();
            }
        }
        return count;
    }

    /**
     * A hotbar slot not holding glowstone: the selected slot if possible, otherwise
     * the first such slot, or -1 if every hotbar slot holds glowstone.
     */
    public static int detonatorSlot(class_1661 inventory) {
        // The selected slot comes first so that, when possible, no slot switch is needed.
        int selected = inventory.method_67532();
        if (!inventory.method_5438(selected).method_31574(class_1802.field_8801)) {
            return selected;
        }
        for (int i = 0; i < class_1661.method_7368(); i++) {
            if (!inventory.method_5438(i).method_31574(class_1802.field_8801)) {
                return i;
            }
        }
        return -1;
    }

    /** A stack holding a blast-proof block (resistance >= 600), e.g. bedrock. */
    public static boolean isGuardBlock(class_1799 stack) {
        // One specific item is excluded even when its block meets the resistance threshold.
        return !stack.method_7960()
            && stack.method_7909() instanceof class_1747 blockItem
            && blockItem.method_7711().method_9520() >= BLAST_PROOF
            && !stack.method_31574(class_1802.field_23141);
    }

    /**
     * Returns the first hotbar slot holding a guard block, or -1 when none does.
     */
    public static int guardSlot(class_1661 inventory) {
        for (int i = 0; i < class_1661.method_7368(); i++) {
            if (isGuardBlock(inventory.method_5438(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The closest visible face hit on the block at {@code pos}, probing a ray toward
     * each face within reach, or null when no face can be reached.
     */
    public static class_3965 anchorHit(class_638 world, class_746 player, class_2338 pos) {
        class_243 eye = player.method_33571();
        double reach = player.method_55754();
        class_243 center = class_243.method_24953(pos);

        class_3965 best = null;
        double bestDistance = Double.MAX_VALUE;
        for (class_2350 face : class_2350.values()) {
            // Aims 0.45 from the center, just inside each face, so the ray lands on this block
            // rather than on a shared boundary. The direction is normalized and then scaled by
            // reach, so faces beyond reach miss.
            class_243 toFace = center
                .method_1031(face.method_10148() * 0.45, face.method_10164() * 0.45, face.method_10165() * 0.45)
                .method_1020(eye).method_1029();
            class_3965 hit = world.method_17742(new class_3959(
                eye, eye.method_1019(toFace.method_1021(reach)),
                class_3959.class_3960.field_17559, class_3959.class_242.field_1348, player));
            // Rays stopped by any other block are discarded.
            if (hit.method_17783() == class_239.class_240.field_1332
                && hit.method_17777().equals(pos)) {
                // Squared distance is enough for ranking the hits.
                double distance = hit.method_17784().method_1025(eye);
                if (distance < bestDistance) {
                    best = hit;
                    bestDistance = distance;
                }
            }
        }
        return best;
    }

    /** One main-hand block interaction with the anchor. */
    public static void click(class_310 client, class_746 player, class_3965 hit) {
        client.field_1761.method_2896(player, class_1268.field_5808, hit);
        player.method_6104(class_1268.field_5808);
        MeleeAttacks.noteAction(player);
    }

    /**
     * A fake hit for internals that need a face direction, not a real raycast:
     * dead-center on the requested face.
     */
    public static class_3965 faceToward(class_2338 pos, class_2350 face) {
        // Offset 0.5 puts the hit point exactly on the face plane. No ray is cast, so it may be
        // behind other blocks or out of reach.
        class_243 hitVec = class_243.method_24953(pos)
            .method_1031(face.method_10148() * 0.5, face.method_10164() * 0.5, face.method_10165() * 0.5);
        return new class_3965(hitVec, face, pos, false);
    }
}
