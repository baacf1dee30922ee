/*
 * Inside class_757.method_3172, the boolean from class_5498.method_31034 is forced to true
 * whenever a FreecamModule instance exists and reports hands visible. Otherwise the original value
 * passes through unchanged.
 */
package com.renvivio.client.addon.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import unnamed.FreecamModule;

@Mixin(class_757.class)
public abstract class FreecamExtrasMixin {
	@ModifyExpressionValue(method = "method_3172", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_5498;method_31034()Z"))
	private boolean kid21$freecamHands(boolean vanilla) {
		FreecamModule freecam = FreecamModule.instance;
		return freecam != null && freecam.isHandsVisible() || vanilla;
	}
}
