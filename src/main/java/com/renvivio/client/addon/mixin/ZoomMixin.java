/*
 * Hands the float returned by the game renderer's method_3196 to ZoomModule.applyZoom and returns
 * that result instead.
 */
package com.renvivio.client.addon.mixin;

import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import unnamed.ZoomModule;

/** Passes the FOV the game renderer returns through the zoom module. */
@Mixin(class_757.class)
public abstract class ZoomMixin {

    @Inject(method = "method_3196", at = @At("RETURN"), cancellable = true)
    private void kid21$zoom(CallbackInfoReturnable<Float> cir) {
        // getReturnValueF reads the result as a primitive float. cancellable must stay true, or
        // setReturnValue cannot replace the value.
        cir.setReturnValue(ZoomModule.applyZoom(cir.getReturnValueF()));
    }
}
