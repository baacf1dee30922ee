/*
 * Runs FreecamModule.tickInput at two points of a class_746: right after the class_744 method_3129
 * call in method_6007, and again at the head of method_3136. Both hooks first check that this
 * instance is the client's field_1724, so any other class_746 never drives freecam input. The
 * second call means the freecam input is refreshed again before method_3136's body runs.
 */
package com.renvivio.client.addon.mixin;

import net.minecraft.class_310;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import unnamed.FreecamModule;

@Mixin(class_746.class)
public abstract class FreecamInputMixin {
    @Inject(method = "method_6007", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_744;method_3129()V", shift = At.Shift.AFTER))
    private void kid21$freecamAfterInput(CallbackInfo callbackInfo) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == (Object) this) {
            FreecamModule.tickInput(client);
        }
    }

    @Inject(method = "method_3136", at = @At("HEAD"))
    private void kid21$freecamBeforeSend(CallbackInfo callbackInfo) {
        class_310 client = class_310.method_1551();
        if (client.field_1724 == (Object) this) {
            FreecamModule.tickInput(client);
        }
    }
}
