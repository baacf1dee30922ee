/*
 * Sends mouse turning in class_312.method_1606 to exactly one consumer, checked in order: an
 * existing FreecamModule instance, then a FreelookState whose isLooking() holds, then an active
 * EmotePlayer. Only when none of these applies does class_746.method_5872 turn the player.
 * Vertical scroll in method_1598 is offered to FreecamModule.adjustScrollSpeed and swallowed only
 * when that returns true.
 */
package com.renvivio.client.addon.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_310;
import net.minecraft.class_312;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import unnamed.EmotePlayer;
import unnamed.FreecamModule;
import unnamed.FreelookState;

@Mixin(class_312.class)
public abstract class LookMixin {
    @WrapOperation(method = "method_1606", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_746;method_5872(DD)V"))
    private void kid21$cameraTurn(class_746 player, double deltaX, double deltaY, Operation<Void> operation) {
        FreecamModule freecam = FreecamModule.instance;
        if (freecam != null) {
            freecam.rotateView(deltaX, deltaY);
            return;
        }
        FreelookState state = FreelookState.current();
        if (state != null && state.isLooking()) {
            state.turn(deltaX, deltaY);
            return;
        }
        if (EmotePlayer.active()) {
            EmotePlayer.rotateCamera(deltaX, deltaY);
            return;
        }
        operation.call(player, deltaX, deltaY);
    }

    @Inject(method = "method_1598", at = @At("HEAD"), cancellable = true)
    private void kid21$wheel(long window, double horizontalAmount, double verticalAmount, CallbackInfo callbackInfo) {
        class_310 client = class_310.method_1551();
        // Purely horizontal scrolls, and events whose window handle differs from the client's
        // method_22683().method_4490(), pass through untouched.
        if (verticalAmount == 0d) {
            return;
        }
        if (window != client.method_22683().method_4490()) {
            return;
        }
        // While field_1755 or method_18506() is non-null, the scroll is left to vanilla, so
        // adjustScrollSpeed is never consulted.
        if (client.field_1755 != null || client.method_18506() != null) {
            return;
        }
        if (FreecamModule.adjustScrollSpeed(verticalAmount)) {
            callbackInfo.cancel();
        }
    }
}
