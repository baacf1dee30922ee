package com.renvivio.client.crystal;

import net.minecraft.class_1661;
import net.minecraft.class_746;

/**
 * Hotbar selection that remembers the slot it switched away from, so it can switch back later
 * only while the player is still on the slot it chose.
 */
public final class HoldSlot {
    /**
     * -1 means no slot is remembered.
     */
    private int saved = -1;
    private int own = -1;

    /** The slot selected before the first {@link #select}, or {@code -1}. */
    public int saved() {
        return saved;
    }

    /** Only the first select since the last {@link #forget} remembers the original slot. */
    public void select(class_746 player, int slot) {
        class_1661 inventory = player.method_31548();
        // Only the first select captures the original slot, so chained selects still return to it.
        if (saved == -1) saved = inventory.method_67532();
        inventory.method_61496(slot);
        own = slot;
    }

    /** True while a slot is held and the player hasn't moved off it. */
    public boolean owns(class_746 player) {
        // False once the player has switched away manually.
        return own != -1 && player.method_31548().method_67532() == own;
    }

    /**
     * Drop the hold; when {@code closing}, first switch back to the saved slot if it is a valid,
     * different hotbar slot and the player is still on the held one.
     */
    public void restore(class_746 player, boolean closing) {
        if (own == -1) return;
        class_1661 inventory = player.method_31548();
        // No switch happens if the player moved off the held slot or the saved slot is invalid.
        if (closing && class_1661.method_7380(saved) && saved != own && inventory.method_67532() == own) {
            inventory.method_61496(saved);
        }
        // The hold is cleared whether or not a switch happened.
        forget();
    }

    /** Drop remembered slots without a hotbar change. */
    public void forget() {
        saved = -1;
        own = -1;
    }
}
