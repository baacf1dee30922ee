package com.renvivio.client.module.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvivio.client.StandIn;
import com.renvivio.client.crystal.Crystals;
import com.renvivio.client.module.Module;
import com.renvivio.client.module.ModuleManager;
import com.renvivio.client.module.setting.BooleanSetting;
import com.renvivio.client.module.setting.ModeSetting;

import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1293;
import net.minecraft.class_1294;
import net.minecraft.class_1297;
import net.minecraft.class_1511;
import net.minecraft.class_1713;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_4969;
import net.minecraft.class_490;
import net.minecraft.class_5134;
import net.minecraft.class_636;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CrystalModulesTest {
    private final class_310 client = class_310.method_1551();
    @AfterEach
    void release() {
        StandIn.disableEnabled();
        Crystals.forceUseHeld = false;
    }

    /** The player in a fresh world, dealing 1 damage bare-handed. */
    private static class_746 player() {
        class_746 player = StandIn.world();
        player.attributes.put(class_5134.field_23721, 1.0);
        return player;
    }

    /** An enemy player on the player list. */
    private class_1657 enemy(class_746 player, double z) {
        class_1657 enemy = new class_1657();
        enemy.at(0.5, 64, z);
        player.world.add(enemy);
        client.networkHandler.addPlayer(enemy.profile);
        return enemy;
    }

    private static class_1511 crystal(class_746 player, double z) {
        class_1511 crystal = new class_1511();
        crystal.at(0.5, 64, z);
        player.world.add(crystal);
        return crystal;
    }

    private static class_2680 anchor(class_746 player, class_2338 pos, int charges) {
        class_2680 state = class_2246.field_23152.method_9564().with(class_4969.field_23153, charges);
        state.outlineShape = state.collisionShape = class_265.FULL;
        player.world.setBlockState(pos, state);
        return state;
    }

    /** A Resistance V player takes no blast damage. */
    private static void resistant(class_746 player) {
        player.effects.add(new class_1293(class_1294.field_5907, 600, 4));
    }

    private List<class_1297> attacked() {
        return client.field_1761.calls(class_636.AttackEntity.class).stream().map(class_636.AttackEntity::target).toList();
    }

    private List<class_2338> clicked() {
        return client.field_1761.calls(class_636.InteractBlock.class).stream().map(c -> c.hit().method_17777()).toList();
    }

    @Test
    void autoInvTotemOpensTheInventorySwapsAStoredTotemIntoTheOffhandAndCloses() {
        class_746 player = player();
        player.inventory.stacks[15] = new class_1799(class_1802.field_8288);
        StandIn.enable("Auto Inv Totem");
        StandIn.tick();
        assertInstanceOf(class_490.class, client.field_1755);
        StandIn.tick();
        player.inventory.stacks[40] = player.inventory.stacks[15]; // the server moved it
        player.inventory.stacks[15] = class_1799.field_8037;
        for (int i = 0; i < 3; i++) StandIn.tick();
        assertEquals(List.of(new class_636.ClickSlot(0, 15, 40, class_1713.field_7791, player)),
                client.field_1761.calls(class_636.ClickSlot.class));
        assertNull(client.field_1755);
    }

    @Test
    void autoInvTotemRefillsTheEmptyReservedSlotFromStorageWhileTheOffhandHoldsATotem() {
        class_746 player = player();
        player.inventory.stacks[40] = new class_1799(class_1802.field_8288);
        player.inventory.stacks[3] = new class_1799(class_1802.field_8288);
        player.inventory.stacks[15] = new class_1799(class_1802.field_8288);
        Module totem = StandIn.enable("Auto Inv Totem");
        ModeSetting mode = StandIn.setting(totem, "Mode");
        BooleanSetting refill = StandIn.setting(totem, "Hotbar Refill");
        mode.set("Hotbar Swap");
        refill.set(true);
        try {
            StandIn.tick();
            StandIn.tick();
            player.inventory.stacks[0] = player.inventory.stacks[15]; // the server moved it
            player.inventory.stacks[15] = class_1799.field_8037;
            for (int i = 0; i < 3; i++) StandIn.tick();
            assertEquals(List.of(new class_636.ClickSlot(0, 15, 0, class_1713.field_7791, player)),
                    client.field_1761.calls(class_636.ClickSlot.class));
            assertEquals(List.of(), player.inventory.selectedSlotCalls);
        } finally {
            mode.reset();
            refill.reset();
        }
    }

    @Test
    void crystalOptimizerRemovesTheHitCrystalAtOnceButNotOneTheHitCannotBreak() {
        class_746 player = player();
        class_1511 hit = crystal(player, 2.5);
        class_1511 weak = crystal(player, -2.5);
        StandIn.enable("Crystal Optimizer");
        ModuleManager.onAttack(player, hit); // as ClientPlayerInteractionManagerMixin does
        assertEquals(List.of(hit.id), client.field_1687.removed);
        player.attributes.put(class_5134.field_23721, 0.0); // Weakness: a bare hand deals nothing
        ModuleManager.onAttack(player, weak);
        assertEquals(List.of(hit.id), client.field_1687.removed);
        assertTrue(client.field_1687.entities.contains(weak));
    }

    @Test
    void crystalMacroPlacesOnTheObsidianAimedAtAndBreaksTheCrystalAimedAt() {
        class_746 player = player();
        client.field_1687.difficulty = net.minecraft.class_1267.field_5801; // no blast reaches the player
        player.inventory.stacks[0] = new class_1799(class_1802.field_8301, 64);
        class_2338 base = new class_2338(0, 63, 2);
        player.world.setBlockState(base, class_2246.field_10540.method_9564());
        StandIn.enable("Crystal Macro");
        Crystals.forceUseHeld = true;
        client.field_1765 = new class_3965(new class_243(0.5, 64, 2.5), class_2350.field_11036, base, false);
        StandIn.tick();
        assertEquals(List.of(base), clicked());

        class_1511 crystal = crystal(player, 2.5);
        client.field_1765 = new class_3966(crystal);
        for (int i = 0; i < 5; i++) StandIn.tick(); // Human Pace waits 2 to 4 ticks
        assertEquals(List.of(crystal), attacked());
    }

    @Test
    void crystalAuraBreaksTheCrystalBesideTheEnemy() {
        class_746 player = player();
        resistant(player);
        player.inventory.stacks[0] = CombatModulesTest.sword();
        enemy(player, 4.5);
        class_1511 crystal = crystal(player, 3);
        StandIn.enable("Crystal Aura");
        Crystals.forceUseHeld = true;
        StandIn.tick();
        assertEquals(List.of(crystal), attacked());
    }

    @Test
    void anchorAuraChargesTheAnchorBesideTheEnemyThenDetonatesItAndKeepsBlasting() {
        class_746 player = player();
        client.field_1687.key = net.minecraft.class_1937.field_25181; // the End
        resistant(player);
        player.inventory.stacks[0] = CombatModulesTest.sword();
        player.inventory.stacks[1] = new class_1799(class_1802.field_23141, 64);
        player.inventory.stacks[2] = new class_1799(class_1802.field_8801, 64);
        enemy(player, 4.5);
        class_2338 pos = new class_2338(0, 64, 3);
        class_2680 floor = new class_2680(class_2246.field_10540);
        floor.solidBlock = true;
        floor.outlineShape = floor.collisionShape = class_265.FULL;
        player.world.setBlockState(pos.method_10074(), floor);
        anchor(player, pos, 0);
        StandIn.enable("Anchor Aura");
        StandIn.tick();
        assertEquals(List.of(pos), clicked());
        assertEquals(2, player.inventory.selectedSlot);

        anchor(player, pos, 1); // the server charged it
        for (int i = 0; i < 3; i++) StandIn.tick();
        assertEquals(List.of(pos, pos), clicked());
        assertEquals(0, player.inventory.selectedSlot);

        // The server answers each click: an anchor is placed, glowstone charges it, anything else blasts it.
        int blasts = 0;
        for (int i = 0, seen = 1; i < 60; i++) {
            List<class_636.InteractBlock> clicks = client.field_1761.calls(class_636.InteractBlock.class);
            for (; seen < clicks.size(); seen++) {
                class_3965 hit = clicks.get(seen).hit();
                int held = player.inventory.selectedSlot;
                if (held == 1) anchor(player, hit.method_17777().method_10093(hit.method_17780()), 0);
                else if (held == 2) anchor(player, hit.method_17777(), 1);
                else {
                    player.world.setBlockState(hit.method_17777(), class_2246.field_10124.method_9564());
                    blasts++;
                }
            }
            StandIn.tick();
        }
        assertTrue(blasts >= 10, blasts + " blasts in 60 ticks"); // place, charge and detonate take six ticks
    }

    @Test
    void anchorMacroGuardsChargesAndDetonatesOnAFreshRightClick() {
        class_746 player = player();
        class_2248 bedrock = new class_2248("bedrock");
        bedrock.blastResistance = 3_600_000;
        player.inventory.stacks[0] = CombatModulesTest.sword();
        player.inventory.stacks[1] = new class_1799(new class_1747("bedrock", bedrock));
        player.inventory.stacks[2] = new class_1799(class_1802.field_8801, 16);
        player.inventory.stacks[40] = new class_1799(class_1802.field_8288); // a totem: detonating is safe
        class_2338 pos = new class_2338(0, 64, 3);
        anchor(player, pos, 0);
        client.field_1765 = new class_3965(new class_243(0.5, 64.5, 3), class_2350.field_11043, pos, false);
        StandIn.enable("Anchor Macro");
        StandIn.tick(); // the use key is up
        Crystals.forceUseHeld = true;
        StandIn.tick();
        assertEquals(1, player.inventory.selectedSlot); // the guard goes between anchor and player
        StandIn.tick();
        assertEquals(2, player.inventory.selectedSlot); // then glowstone charges it
        anchor(player, pos, 1);
        for (int i = 0; i < 3; i++) StandIn.tick();
        assertEquals(List.of(pos, pos, pos), clicked());
        assertEquals(class_2350.field_11043, client.field_1761.calls(class_636.InteractBlock.class).get(0).hit().method_17780());
    }

    @Test
    void anchorMacroSetToCancelWithOnlyGlowstoneDoesNotStart() {
        class_746 player = player();
        player.inventory.stacks[2] = new class_1799(class_1802.field_8801, 64);
        class_2338 pos = new class_2338(0, 64, 3);
        anchor(player, pos, 0);
        client.field_1765 = new class_3965(new class_243(0.5, 64.5, 3), class_2350.field_11043, pos, false);
        Module macro = StandIn.enable("Anchor Macro");
        ModeSetting unguarded = StandIn.setting(macro, "If Unguarded");
        unguarded.set("Cancel");
        try {
            StandIn.tick();
            Crystals.forceUseHeld = true;
            for (int i = 0; i < 4; i++) StandIn.tick();
            assertEquals(List.of(), clicked()); // glowstone on the anchor would charge it, not guard it
        } finally {
            unguarded.reset();
        }
    }
}
