package com.renvivio.client.mixin;

import com.renvivio.client.module.ModuleManager;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_636;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Forwards the player's attacks to the modules. */
@Mixin(class_636.class)
public class ClientPlayerInteractionManagerMixin {

	@Inject(method = "method_2918", at = @At("HEAD"))
	private void kid21$attack(class_1657 player, class_1297 target, CallbackInfo ci) {
		ModuleManager.onAttack(player, target);
	}
}
