package com.renvivio.client.melee;

import net.minecraft.class_1661;
import net.minecraft.class_310;
import net.minecraft.class_746;

// Temporarily switches the selected hotbar slot and can switch back to the
// previously selected one later.
public final class SlotReturn {

    private static final int NONE = -1;

    /**
     * previous and taken are either both NONE or both set.
     */
    private int previous = NONE;
    private int taken = NONE;

    // Selects the slot, remembering the original one; false if the slot is
    // not a valid hotbar slot.
    public boolean take(class_746 player, int slot) {
        class_1661 inventory = player.method_31548();
        // Picking the already selected slot while not holding succeeds and records nothing, so
        // finish will not change slots later.
        if (slot == inventory.method_67532() && !holding()) {
            return true;
        }
        if (!class_1661.method_7380(slot)) {
            return false;
        }
        // A second take while holding switches slots but keeps the first original, so restoring
        // returns to the slot before the first take.
        if (!holding()) {
            previous = inventory.method_67532();
            taken = slot;
        }
        inventory.method_61496(slot);
        return true;
    }

    public boolean holding() {
        return taken != NONE;
    }

    public void tick(class_310 client, boolean restoreSlot) {
        if (!holding()) {
            return;
        }
        // If the player is gone, the state is cleared without touching any inventory.
        if (client.field_1724 == null) {
            finish(null, false);
            return;
        }
        // Ends once no screen is open and no attack happened this tick.
        if (client.field_1755 == null && !MeleeAttacks.actedThisTick(client.field_1724)) {
            finish(client.field_1724, restoreSlot);
        }
    }

    public void drop(class_310 client, boolean restoreSlot) {
        if (holding()) {
            finish(client.field_1724, restoreSlot);
        }
    }

    private void finish(class_746 player, boolean restoreSlot) {
        // With restoreSlot false, the original slot is only forgotten and the taken slot stays
        // selected.
        if (player != null && restoreSlot && class_1661.method_7380(previous)) {
            player.method_31548().method_61496(previous);
        }
        previous = NONE;
        taken = NONE;
    }
}
