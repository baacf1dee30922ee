package com.renvivio.client.mixin;

import com.renvivio.client.module.ModuleManager;

import net.minecraft.class_2716;
import net.minecraft.class_310;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Forwards entity-destroy packets to the modules. */
@Mixin(class_634.class)
public class ClientPlayNetworkHandlerMixin {

	@Inject(method = "method_11095", at = @At("HEAD"))
	private void kid21$destroyed(class_2716 packet, CallbackInfo ci) {
		// only dispatch when running on the client thread
		if (class_310.method_1551().method_18854()) ModuleManager.onEntitiesDestroyed(packet.method_36548());
	}
}
