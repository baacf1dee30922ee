/*
 * Hooks the HUD's crosshair drawing at its head. CustomCrosshair.render reports whether it drew
 * anything, and only a true result cancels the vanilla method.
 */
package com.renvivio.client.addon.mixin;

import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import unnamed.CustomCrosshair;

/** Custom Crosshair: draws the 21 crosshair in place of the vanilla one. */
@Mixin(class_329.class)
public abstract class CrosshairMixin {

    /** The vanilla crosshair is skipped only when the custom one was drawn. */
    @Inject(method = "method_1736", at = @At("HEAD"), cancellable = true)
    private void kid21$customCrosshair(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        // A false return leaves vanilla drawing untouched, so turning the feature off restores the
        // normal crosshair.
        if (CustomCrosshair.render(context)) {
            ci.cancel();
        }
    }
}
