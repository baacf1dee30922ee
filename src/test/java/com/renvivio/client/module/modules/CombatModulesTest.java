package com.renvivio.client.module.modules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renvivio.client.StandIn;
import com.renvivio.client.mixin.KeyboardInputMixin;
import com.renvivio.client.module.ModuleManager;

import java.lang.reflect.Method;
import java.util.List;

import net.minecraft.class_10185;
import net.minecraft.class_1297;
import net.minecraft.class_1588;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_2246;
import net.minecraft.class_310;
import net.minecraft.class_3489;
import net.minecraft.class_3966;
import net.minecraft.class_636;
import net.minecraft.class_746;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

class CombatModulesTest {
    private final class_310 client = class_310.method_1551();
    @AfterEach
    void disable() {
        StandIn.disableEnabled();
    }

    static class_1588 zombie(class_746 player, double x, double z) {
        class_1588 zombie = new class_1588();
        zombie.at(x, 64, z);
        player.world.add(zombie);
        return zombie;
    }

    static class_1799 sword() {
        class_1792 sword = new class_1792("diamond_sword");
        sword.tags.add(class_3489.field_42611);
        return new class_1799(sword);
    }

    private List<class_1297> attacked() {
        return client.field_1761.calls(class_636.AttackEntity.class).stream().map(class_636.AttackEntity::target).toList();
    }

    @Test
    void killAuraAttacksTheZombieInRangeAndNotTheOneOutOfRange() {
        class_746 player = StandIn.world();
        class_1588 near = zombie(player, 0.5, 3);
        class_1588 far = zombie(player, 0.5, 9);
        StandIn.enable("KillAura");
        client.field_1765 = new class_3966(far);
        StandIn.tick();
        assertEquals(List.of(), attacked());
        client.field_1765 = new class_3966(near);
        StandIn.tick();
        assertEquals(List.of(near), attacked());
    }

    @Test
    void aimAssistPullsTheViewTowardItsTargetAlongTheMouse() {
        class_746 player = StandIn.world();
        player.inventory.stacks[0] = sword();
        zombie(player, 1.5, 3.5); // to the player's right: a smaller yaw
        StandIn.enable("Aim Assist");
        AimAssistModule.onMouseLook(player, 2f, 0f); // moving away: no pull
        assertEquals(0f, player.yaw);
        AimAssistModule.onMouseLook(player, -2f, 0f);
        assertEquals(-1f, player.yaw, 1e-4);
    }

    @Test
    void fastPlaceCapsTheUseCooldownWhileABlockIsHeld() {
        class_746 player = StandIn.world();
        StandIn.enable("Fast Place");
        player.inventory.stacks[0] = sword();
        client.field_1752 = 4;
        StandIn.tick();
        assertEquals(4, client.field_1752);
        player.inventory.stacks[0] = new class_1799(new class_1747("stone", class_2246.field_10340));
        StandIn.tick();
        assertEquals(0, client.field_1752);
    }

    @Test
    void wTapReleasesForwardAfterAFullSprintHit() throws Exception {
        class_746 player = StandIn.world();
        class_1588 target = zombie(player, 0.5, 2);
        StandIn.enable("W Tap");
        player.sprinting = true;
        player.field_3913.field_54155 = new class_10185(true, false, false, false, false, false, true);
        ModuleManager.onAttack(player, target); // as ClientPlayerInteractionManagerMixin does

        // The next KeyboardInput tick, as KeyboardInputMixin shapes it.
        KeyboardInputMixin input = new KeyboardInputMixin() { };
        input.field_54155 = player.field_3913.field_54155;
        Method tick = KeyboardInputMixin.class.getDeclaredMethod("kid21$freezePlayer", CallbackInfo.class);
        tick.setAccessible(true);
        tick.invoke(input, new CallbackInfo("method_3129", false));
        assertFalse(input.field_54155.comp_3159());
        assertFalse(input.field_54155.comp_3165());
        assertEquals(0f, input.field_55868.field_1342);
    }
}
