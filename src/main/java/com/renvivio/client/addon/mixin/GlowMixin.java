/*
 * Makes class_1297.method_5851 return true for any entity that GlowEspModule.shouldGlow accepts.
 * The hook runs at RETURN and only upgrades a false result, so an entity already returning true is
 * never passed to shouldGlow and is never forced to false.
 */
package com.renvivio.client.addon.mixin;

import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import unnamed.GlowEspModule;

@Mixin(class_1297.class)
public abstract class GlowMixin {
    @Inject(method = "method_5851", at = @At("RETURN"), cancellable = true)
    private void kid21$glow(CallbackInfoReturnable<Boolean> callbackInfo) {
        if (!callbackInfo.getReturnValueZ() && GlowEspModule.shouldGlow((class_1297) (Object) this)) {
            callbackInfo.setReturnValue(true);
        }
    }
}
