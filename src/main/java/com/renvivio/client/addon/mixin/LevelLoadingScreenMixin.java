/*
 * While LoadingScreenModule.on() holds, class_3928's whole method_25394 render is replaced by a
 * labelled progress bar spanning the full graphics width and height, and its method_25420
 * background is suppressed. The shadowed float field_61632 is passed as the progress value and the
 * static field_61628 as the label. Both are drawn at alpha 1 with the constant 0.8 as the final
 * argument.
 */
package com.renvivio.client.addon.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_3928;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import unnamed.LoadingScreenModule;
import unnamed.LoadingScreenRenderer;

@Mixin(class_3928.class)
public abstract class LevelLoadingScreenMixin {
	@Shadow
	private float field_61632;

	@Shadow
	@Final
	private static class_2561 field_61628;

	@Inject(method = "method_25394", at = @At("HEAD"), cancellable = true)
	private void kid21$scene(class_332 graphics, int mouseX, int mouseY, float partialTick, CallbackInfo callbackInfo) {
		if (!LoadingScreenModule.on()) {
			return;
		}
		LoadingScreenRenderer.drawProgressBarWithLabel(graphics, graphics.method_51421(), graphics.method_51443(), 1f, field_61632, LoadingScreenModule.accent(), LoadingScreenModule.embersEnabled(), field_61628, 0.8f);
		// Cancelling at HEAD skips the original body completely, so nothing method_25394 would
		// normally draw appears while the module is on.
		callbackInfo.cancel();
	}

	@Inject(method = "method_25420", at = @At("HEAD"), cancellable = true)
	private void kid21$noBackground(class_332 graphics, int mouseX, int mouseY, float partialTick, CallbackInfo callbackInfo) {
		if (LoadingScreenModule.on()) {
			callbackInfo.cancel();
		}
	}
}
