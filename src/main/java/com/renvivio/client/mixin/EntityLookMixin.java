package com.renvivio.client.mixin;

import com.renvivio.client.module.modules.AimAssistModule;

import net.minecraft.class_1297;
import net.minecraft.class_746;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Passes the local player's mouse-look deltas on to aim assist. */
@Mixin(class_1297.class)
public class EntityLookMixin {

	@Inject(method = "method_5872", at = @At("TAIL")) // changeLookDirection
	private void kid21$afterMouseLook(double cursorDeltaX, double cursorDeltaY, CallbackInfo ci) {
		if ((Object) this instanceof class_746 player) {
			AimAssistModule.onMouseLook(player,
				(float) (cursorDeltaX * 0.15), (float) (cursorDeltaY * 0.15));
		}
	}
}
