/*
 * Drives the melee modules through ModuleManager.onAttack and Kid21Client.onKey on a fresh world,
 * then checks which hotbar slot ends up selected and in what order. Each test fills chosen hotbar
 * slots, enables one module by its GUI name through StandIn, fires the attack or key, and ticks so
 * the module can swap back. selectedSlotCalls records every selection, so both the swap out and
 * the return are asserted. The AfterEach hook switches enabled modules off, so one test's module
 * never reacts in the next.
 */
package com.renvivio.client.module.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvivio.client.Kid21Client;
import com.renvivio.client.StandIn;
import com.renvivio.client.module.Module;
import com.renvivio.client.module.ModuleManager;
import com.renvivio.client.module.setting.KeySetting;

import java.util.List;

import net.minecraft.class_10590;
import net.minecraft.class_10707;
import net.minecraft.class_12125;
import net.minecraft.class_1268;
import net.minecraft.class_1588;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1893;
import net.minecraft.class_310;
import net.minecraft.class_5321;
import net.minecraft.class_636;
import net.minecraft.class_6880;
import net.minecraft.class_746;
import net.minecraft.class_9334;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

class MeleeModulesTest {
    /**
     * Taken from method_1551 once per test instance; the spear test reads the call log of its
     * field_1761 to see the piercing attack sent.
     */
    private final class_310 client = class_310.method_1551();
    @AfterEach
    void disable() {
        StandIn.disableEnabled();
    }

    /**
     * Changes the stack's enchantments in place and returns the same stack, so it can wrap a
     * constructor inline, as the mace and spear setups do.
     */
    static class_1799 enchanted(class_1799 stack, class_5321<class_1887> enchantment, int level) {
        stack.enchantments.with(new class_6880.class_6883<>(enchantment, new class_1887()), level);
        return stack;
    }

    @Test
    void shieldBreakerSwapsToAnAxeForAHitIntoARaisedShieldAndBack() {
        class_746 player = StandIn.world();
        player.inventory.stacks[0] = CombatModulesTest.sword();
        // The axe in slot 3 carries a class_10590 component, set through method_57379, beside the
        // plain sword in slot 0.
        class_1799 axe = new class_1799(new net.minecraft.class_1792("diamond_axe"));
        axe.method_57379(class_9334.field_55878, new class_10590(5));
        player.inventory.stacks[3] = axe;
        class_1657 blocker = new class_1657();
        blocker.at(0.5, 64, 2.5);
        blocker.headYaw = 180; // facing the player
        class_1799 shield = new class_1799(new net.minecraft.class_1792("shield"));
        shield.method_57379(class_9334.field_56396, new class_10707());
        blocker.inventory.stacks[40] = shield;
        // A shield in inventory slot 40, an active hand, and both usingItem and blocking set
        // together make up the raised shield the module reacts to.
        blocker.activeHand = class_1268.field_5810;
        blocker.usingItem = blocker.blocking = true;
        player.world.add(blocker);
        StandIn.enable("Shield Breaker");

        ModuleManager.onAttack(player, blocker); // as ClientPlayerInteractionManagerMixin does
        // The swap happens inside the attack call itself, before any tick, so the hit lands with
        // the axe.
        assertEquals(3, player.inventory.selectedSlot);
        StandIn.tick();
        StandIn.tick();
        // Two ticks pass before the return to slot 0 is seen; the list [3, 0] proves exactly one
        // swap out and one swap back, with no repeated selections.
        assertEquals(List.of(3, 0), player.inventory.selectedSlotCalls);
    }

    @Test
    void macePicksTheBestMaceForASmashHit() {
        class_746 player = StandIn.world();
        player.inventory.stacks[0] = CombatModulesTest.sword();
        player.inventory.stacks[2] = new class_1799(class_1802.field_49814);
        // Slots 2, 5 and 7 hold maces: plain, field_50157 at level 3, and field_50157 at level 1;
        // the pick of slot 5 shows the highest level wins over both the plain mace and the lower
        // level.
        player.inventory.stacks[5] = enchanted(new class_1799(class_1802.field_49814), class_1893.field_50157, 3);
        player.inventory.stacks[7] = enchanted(new class_1799(class_1802.field_49814), class_1893.field_50157, 1);
        // Being off the ground is set together with the fall distance below.
        player.onGround = false;
        player.field_6017 = 5; // falling five blocks: a smash
        class_1588 target = CombatModulesTest.zombie(player, 0.5, 2);
        StandIn.enable("Mace");

        ModuleManager.onAttack(player, target);
        assertEquals(5, player.inventory.selectedSlot);
        StandIn.tick();
        // One tick is enough here to return to slot 0, one fewer than Shield Breaker needs.
        assertEquals(List.of(5, 0), player.inventory.selectedSlotCalls);
    }

    @Test
    void spearSwapLungesWithTheLungeSpearOnItsKey() {
        class_746 player = StandIn.world();
        player.inventory.stacks[0] = CombatModulesTest.sword();
        class_12125 piercing = new class_12125();
        // Both spears share one class_12125 instance; only slot 6 gets field_63420 at level 2, and
        // the assertion on slot 6 shows the enchanted one is picked.
        for (int slot : new int[]{4, 6}) {
            class_1799 spear = new class_1799(new net.minecraft.class_1792("iron_spear"));
            spear.method_57379(class_9334.field_63631, piercing);
            player.inventory.stacks[slot] = slot == 6 ? enchanted(spear, class_1893.field_63420, 2) : spear;
        }
        Module spearSwap = StandIn.enable("Spear Swap");
        KeySetting key = StandIn.setting(spearSwap, "Lunge Key");
        key.set(GLFW.GLFW_KEY_G);
        // The key binding is a setting that outlives this test, so finally resets it even when an
        // assertion fails.
        try {
            Kid21Client.onKey(GLFW.GLFW_KEY_G, GLFW.GLFW_PRESS);
            StandIn.tick();
            assertEquals(6, player.inventory.selectedSlot);
            // The recorded piercing attack must carry the same class_12125 the spears hold,
            // compared through record equality.
            assertEquals(List.of(new class_636.PiercingAttack(piercing)), client.field_1761.calls(class_636.PiercingAttack.class));
            assertTrue(player.swings.contains(class_1268.field_5808));

            // With slot 6 emptied only the unenchanted spear in slot 4 is left, which does not
            // qualify, so the second press writes to the action bar instead of swapping.
            player.inventory.stacks[6] = class_1799.field_8037;
            Kid21Client.onKey(GLFW.GLFW_KEY_G, GLFW.GLFW_PRESS);
            assertEquals(List.of("[bar] No Lunge spear in your hotbar"), player.messages);
        } finally {
            key.reset();
        }
    }
}
