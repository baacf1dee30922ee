package com.renvivio.client.mixin;

import com.renvivio.client.Kid21Client;

import net.minecraft.class_11908;
import net.minecraft.class_309;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_309.class)
public class KeyboardMixin {

	@Inject(method = "method_1466", at = @At("HEAD"))
	private void kid21$onKey(long window, int action, class_11908 keyInput, CallbackInfo ci) {
		if (window != class_310.method_1551().method_22683().method_4490()) return;
		Kid21Client.onKey(keyInput.comp_4795(), action);
	}
}
