/*
 * While LoadingScreenModule.on() holds, class_437's method_57728 is cancelled at its head and
 * LoadingScreenRenderer.drawStaticBackdrop paints the full graphics area instead, using the
 * module's accent and ember settings. When the module is off, the original method runs unchanged.
 */
package com.renvivio.client.addon.mixin;

import net.minecraft.class_332;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import unnamed.LoadingScreenModule;
import unnamed.LoadingScreenRenderer;

@Mixin(class_437.class)
public abstract class MenuBackdropMixin {
	@Inject(method = "method_57728", at = @At("HEAD"), cancellable = true)
	private void kid21$backdrop(class_332 graphics, float partialTick, CallbackInfo callbackInfo) {
		if (!LoadingScreenModule.on()) {
			return;
		}
		LoadingScreenRenderer.drawStaticBackdrop(graphics, graphics.method_51421(), graphics.method_51443(), LoadingScreenModule.accent(), LoadingScreenModule.embersEnabled());
		callbackInfo.cancel();
	}
}
