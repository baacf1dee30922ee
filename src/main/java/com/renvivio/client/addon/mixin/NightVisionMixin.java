/*
 * Short-circuits the static class_757.method_3174 at its head so it returns 1 for any entity and
 * tickDelta while FullbrightModule.active() holds. It uses the same switch as LightmapMixin, and
 * with the module off the vanilla computation runs.
 */
package com.renvivio.client.addon.mixin;

import net.minecraft.class_1309;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import unnamed.FullbrightModule;

@Mixin(class_757.class)
public abstract class NightVisionMixin {
	@Inject(method = "method_3174", at = @At("HEAD"), cancellable = true)
	private static void kid21$fullStrength(class_1309 entity, float tickDelta, CallbackInfoReturnable<Float> callbackInfo) {
		if (FullbrightModule.active()) {
			callbackInfo.setReturnValue(1f);
		}
	}
}
