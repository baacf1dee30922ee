package com.renvivio.client.module.modules;

import com.renvivio.client.module.Category;
import com.renvivio.client.module.setting.BooleanSetting;
import com.renvivio.client.module.setting.ModeSetting;
import com.renvivio.client.module.setting.NumberSetting;

import net.minecraft.class_10185;
import net.minecraft.class_1268;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1802;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2846;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_465;
import net.minecraft.class_490;
import net.minecraft.class_640;
import net.minecraft.class_746;

/**
 * Automatically refills the offhand totem after it pops, either through the inventory screen or
 * by selecting a hotbar totem and sending a swap-hands action.
 *
 * <p>Timing is set by {@code reactionDelay}, {@code swapDelay}, {@code closeDelay} and
 * {@code switchBackDelay}. The central loop performs at most one click or slot operation per step
 * and yields control after a small number of steps per tick.</p>
 */
public class AutoInvTotemModule extends com.renvivio.client.module.Module {

    private static final int OFFHAND_BUTTON = 40;
    // How long to hold off starting another pass after one finishes. At 4 ticks that is roughly
    // 200 ms once idle.
    private static final int PASS_COOLDOWN_TICKS = 4;
    private static final int GIVE_UP_COOLDOWN_TICKS = 10;
    private static final int MAX_PASS_SWAPS = 2;
    private static final int MAX_RESELECTS = 2;
    private static final int MAX_STEPS_PER_TICK = 3;
    private static final int MAX_UNSAFE_TICKS = 10;

    private static AutoInvTotemModule instance;

    private final ModeSetting mode = add(new ModeSetting("Mode", "Inventory", "Inventory", "Hotbar Swap"));
    private final BooleanSetting hotbarRefill = add(new BooleanSetting("Hotbar Refill", false));
    private final NumberSetting hotbarSlot = add(new NumberSetting("Hotbar Slot", 1.0, 1.0, 9.0, 1.0));
    private final NumberSetting reactionDelay = add(new NumberSetting("Reaction Delay", 0.0, 0.0, 10.0, 1.0));
    private final NumberSetting swapDelay = add(new NumberSetting("Swap Delay", 1.0, 0.0, 10.0, 1.0));
    private final NumberSetting closeDelay = add(new NumberSetting("Close Delay", 0.0, 0.0, 10.0, 1.0));
    private final NumberSetting switchBackDelay = add(new NumberSetting("Switch Back Delay", 2.0, 0.0, 10.0, 1.0));

    private Step step = Step.IDLE;
    private int tick;
    private int readyAt;
    private int reactionAt = -1;
    private int idleUntil;
    private int confirmDeadline = -1; // while set, the server hasn't yet confirmed our hotbar swap
    private int swappedAt = -1;
    private int passSwaps;
    private int unsafeTicks;
    private int totemSlot = -1;
    private int previousSlot = -1;
    private int reselects;
    private boolean openedInventory;

    public AutoInvTotemModule() {
        super("Auto Inv Totem", "Refills the offhand totem after a pop through the inventory or a hotbar swap.",
                Category.COMBAT);
        instance = this;
        hotbarSlot.visibleWhen(hotbarRefill::isOn);
        switchBackDelay.visibleWhen(() -> mode.is("Hotbar Swap"));
    }

    public static boolean wantsHotbar() {
        return instance != null && instance.isEnabled()
                && (instance.step == Step.HOTBAR_SWAP || instance.step == Step.HOTBAR_RETURN);
    }

    @Override
    public void onEnable() {
        idleUntil = 0;
    }

    @Override
    public void onDisable() {
        class_310 client = class_310.method_1551();
        if (client.field_1724 != null) {
            if (openedInventory && client.field_1755 instanceof class_490) {
                client.field_1724.method_7346();
            }
            if ((step == Step.HOTBAR_SWAP || step == Step.HOTBAR_RETURN)
                    && client.field_1755 == null) {
                restoreSlot(client.field_1724.method_31548());
            }
        }
        reset();
    }

    @Override
    public void onTick(class_310 client) {
        tick++;
        class_746 player = client.field_1724;
        if (player == null || client.field_1687 == null || client.field_1761 == null || client.method_1562() == null
                || player.method_29504() || player.method_7325()) {
            return;
        }
        if (player.method_56992()) {
            if (openedInventory && client.field_1755 instanceof class_490) {
                player.method_7346();
            }
            reset();
            return;
        }

        if (step == Step.IDLE) {
            tryStart(client, player);
        }
        for (int budget = 0; budget < MAX_STEPS_PER_TICK && step != Step.IDLE && tick >= readyAt; budget++) {
            switch (step) {
                case INVENTORY_SWAP -> inventorySwap(client, player);
                case INVENTORY_CLOSE -> closeInventory(client, player);
                case HOTBAR_SWAP -> hotbarSwap(client, player);
                case HOTBAR_RETURN -> hotbarReturn(client, player);
                default -> {
                }
            }
        }
    }

    private void tryStart(class_310 client, class_746 player) {
        class_1661 inventory = player.method_31548();

        if (!player.method_6079().method_7960()) confirmDeadline = -1; // confirmed landed
        boolean needsPass = player.method_6079().method_7960() && !awaitingServer(player)
                && (findStoredTotem(inventory) != -1 || hotbarSource(inventory) != -1);
        if (!needsPass && !refillDue(client, player)) { reactionAt = -1; return; }

        if (reactionAt < 0) reactionAt = tick + reactionDelay.getInt();
        if (tick < reactionAt || tick < idleUntil) return;

        if (client.field_1755 instanceof class_465) {
            startPass(false);
        } else if (client.field_1755 == null) {
            boolean canOpenInventory = !client.field_1761.method_2895();
            boolean canTransferHotbar = player.method_6079().method_7960() && hotbarSource(inventory) != -1;
            if (canOpenInventory && canTransferHotbar
                    && (mode.is("Hotbar Swap") || findStoredTotem(inventory) == -1)) {
                startHotbarSwap(inventory);
            } else if (canOpenInventory) {
                client.method_1507(new class_490(player));
                startPass(true);
            } else {
                idleUntil = tick + GIVE_UP_COOLDOWN_TICKS;
            }
        }
    }

    private boolean refillDue(class_310 client, class_746 player) {
        class_1661 inventory = player.method_31548();
        if (player.method_6079().method_7960() || !refillWanted(inventory) || findStoredTotem(inventory) == -1) return false;
        return client.field_1755 instanceof class_465 || client.field_1755 == null && clickSafe(player);
    }

    private boolean refillWanted(class_1661 inventory) {
        return hotbarRefill.isOn() && !inventory.method_5438(hotbarSlot.getInt() - 1).method_31574(class_1802.field_8288);
    }

    private void startPass(boolean opened) {
        openedInventory = opened;
        passSwaps = 0;
        unsafeTicks = 0;
        schedule(Step.INVENTORY_SWAP, opened ? Math.max(1, swapDelay.getInt()) : swapDelay.getInt());
    }

    private void inventorySwap(class_310 client, class_746 player) {
        if (!(client.field_1755 instanceof class_465 screen)
                || (openedInventory && !(client.field_1755 instanceof class_490))) { finishPass(); return; }
        class_1703 handler = screen.method_17577();
        if (!clickSafe(player) || !handler.method_34255().method_7960()) {
            // Skip the click tick and reevaluate rather than clicking with a movement input held
            // or a stack on the cursor; give up after a bounded wait.
            if (++unsafeTicks > MAX_UNSAFE_TICKS) schedule(Step.INVENTORY_CLOSE, 0);
            else readyAt = tick + 1;
            return;
        }
        int source = passSource(player);
        if (source == -1 || passSwaps >= MAX_PASS_SWAPS) {
            schedule(Step.INVENTORY_CLOSE, closeDelay.getInt());
            return;
        }

        int destination = player.method_6079().method_7960() ? OFFHAND_BUTTON : hotbarSlot.getInt() - 1;
        handler.method_37418(player.method_31548(), source).ifPresent(screenSlot ->
                client.field_1761.method_2906(handler.field_7763, screenSlot, destination, class_1713.field_7791, player));
        passSwaps++;
        if (passSource(player) != -1 && passSwaps < MAX_PASS_SWAPS) {
            schedule(Step.INVENTORY_SWAP, Math.max(1, swapDelay.getInt()));
        } else {
            schedule(Step.INVENTORY_CLOSE, closeDelay.getInt());
        }
    }

    private void closeInventory(class_310 client, class_746 player) {
        // Sweep again while totems remain to be moved and the screen is still open.
        if (passSource(player) != -1 && passSwaps < MAX_PASS_SWAPS && unsafeTicks <= MAX_UNSAFE_TICKS) {
            if (client.field_1755 instanceof class_465) {
                schedule(Step.INVENTORY_SWAP, Math.max(1, swapDelay.getInt()));
            } else {
                finishPass();
            }
            return;
        }
        if (openedInventory && client.field_1755 instanceof class_490) {
            // Wait for movement input to be released before closing, for a bounded number of ticks.
            if (!clickSafe(player) && ++unsafeTicks <= MAX_UNSAFE_TICKS) { readyAt = tick + 1; return; }
            player.method_7346();
        }
        finishPass();
    }

    private void finishPass() {
        idleUntil = tick + PASS_COOLDOWN_TICKS;
        endSequence();
    }

    private int passSource(class_746 player) {
        class_1661 inventory = player.method_31548();
        int stored = findStoredTotem(inventory);
        if (player.method_6079().method_7960()) return stored != -1 ? stored : hotbarSource(inventory);
        return refillWanted(inventory) ? stored : -1;
    }

    private void startHotbarSwap(class_1661 inventory) {
        totemSlot = hotbarSource(inventory);
        previousSlot = inventory.method_67532();
        reselects = 0;
        inventory.method_61496(totemSlot);
        schedule(Step.HOTBAR_SWAP, Math.max(1, swapDelay.getInt()));
    }

    private void hotbarSwap(class_310 client, class_746 player) {
        if (client.field_1755 != null) { readyAt = tick + 1; return; }
        if (!player.method_6079().method_7960()) {
            schedule(Step.HOTBAR_RETURN, 0);
            return;
        }
        class_1661 inventory = player.method_31548();
        if (inventory.method_67532() != totemSlot || !player.method_6047().method_31574(class_1802.field_8288)) {
            // Another mechanic took selection during the delay (or the slot is empty). Re-select
            // from a live source; give up after a couple of retries.
            int source = hotbarSource(inventory);
            if (source == -1 || ++reselects >= MAX_RESELECTS) {
                idleUntil = tick + GIVE_UP_COOLDOWN_TICKS;
                schedule(Step.HOTBAR_RETURN, 0);
            } else {
                totemSlot = source;
                inventory.method_61496(source);
                schedule(Step.HOTBAR_SWAP, Math.max(1, swapDelay.getInt()));
            }
            return;
        }
        // Drain queued presses of this key so they don't fire after the swap.
        while (client.field_1690.field_1831.method_1436()) {
        }
        client.method_1562().method_52787(new class_2846(
                class_2846.class_2847.field_12969, class_2338.field_10980, class_2350.field_11033));
        confirmDeadline = tick + confirmWindow(client, player);
        swappedAt = tick;
        schedule(Step.HOTBAR_RETURN, switchBackDelay.getInt());
    }

    private void hotbarReturn(class_310 client, class_746 player) {
        // If the main hand is using an item on the swap tick, wait one more tick before switching back.
        if (client.field_1755 == null && swappedAt == tick
                && player.method_6115() && player.method_6058() == class_1268.field_5808) {
            readyAt = tick + 1;
            return;
        }
        restoreSlot(player.method_31548());
        endSequence();
    }

    private void restoreSlot(class_1661 inventory) {
        if (class_1661.method_7380(previousSlot) && previousSlot != totemSlot
                && inventory.method_67532() == totemSlot) {
            inventory.method_61496(previousSlot);
        }
    }

    private int hotbarSource(class_1661 inventory) {
        int reserved = hotbarRefill.isOn() ? hotbarSlot.getInt() - 1 : -1;
        for (int slot = 0; slot < class_1661.method_7368(); slot++) {
            if (slot != reserved && inventory.method_5438(slot).method_31574(class_1802.field_8288)) return slot;
        }
        return reserved != -1 && inventory.method_5438(reserved).method_31574(class_1802.field_8288) ? reserved : -1;
    }

    private static int findStoredTotem(class_1661 inventory) {
        for (int slot = class_1661.method_7368(); slot < 36; slot++) {
            if (inventory.method_5438(slot).method_31574(class_1802.field_8288)) return slot;
        }
        return -1;
    }

    private static boolean clickSafe(class_746 player) {
        // Only click while the player isn't sprinting and no movement input is held.
        class_10185 input = player.field_3913.field_54155;
        return !player.method_5624() && !input.comp_3159() && !input.comp_3160() && !input.comp_3161()
                && !input.comp_3162() && !input.comp_3163() && !input.comp_3164();
    }

    private static int confirmWindow(class_310 client, class_746 player) {
        class_640 entry = client.method_1562().method_2871(player.method_5667());
        return class_3532.method_15340((entry == null ? 0 : entry.method_2959()) / 25 + 4, 10, 40);
    }

    private boolean awaitingServer(class_746 player) {
        return confirmDeadline >= 0 && tick < confirmDeadline && !player.method_6079().method_31574(class_1802.field_8288);
    }

    private void schedule(Step nextStep, int delayTicks) {
        step = nextStep;
        readyAt = tick + delayTicks;
    }

    private void endSequence() {
        step = Step.IDLE;
        reactionAt = -1;
        openedInventory = false;
        passSwaps = 0;
        unsafeTicks = 0;
        totemSlot = -1;
        previousSlot = -1;
        reselects = 0;
    }

    private void reset() {
        endSequence();
        confirmDeadline = -1;
    }

    enum Step {
        IDLE,
        INVENTORY_SWAP,
        INVENTORY_CLOSE,
        HOTBAR_SWAP,
        HOTBAR_RETURN
    }
}
