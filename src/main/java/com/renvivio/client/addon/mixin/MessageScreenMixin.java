/*
 * Restyles class_424 while LoadingScreenModule.on() holds. Its method_25420 is replaced by a
 * labelled progress bar whose label is the screen's method_25440() title. After method_48640 runs,
 * the shadowed field_49496 widget has field_22764 set to the opposite of on().
 */
package com.renvivio.client.addon.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_424;
import net.minecraft.class_437;
import net.minecraft.class_8019;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import unnamed.LoadingScreenModule;
import unnamed.LoadingScreenRenderer;

@Mixin(class_424.class)
public abstract class MessageScreenMixin extends class_437 {
	@Shadow
	private class_8019 field_49496;

	protected MessageScreenMixin(class_2561 title) {
		super(title);
	}

	@Inject(method = "method_25420", at = @At("HEAD"), cancellable = true)
	private void kid21$scene(class_332 graphics, int mouseX, int mouseY, float partialTick, CallbackInfo callbackInfo) {
		if (!LoadingScreenModule.on()) {
			return;
		}
		// The progress passed is -1, the same value ProgressScreenMixin passes when its percentage
		// is zero or less.
		LoadingScreenRenderer.drawProgressBarWithLabel(graphics, graphics.method_51421(), graphics.method_51443(), 1f, -1f, LoadingScreenModule.accent(), LoadingScreenModule.embersEnabled(), method_25440(), 0.8f);
		callbackInfo.cancel();
	}

	@Inject(method = "method_48640", at = @At("TAIL"))
	private void kid21$hideText(CallbackInfo callbackInfo) {
		if (field_49496 != null) {
			// The flag is assigned rather than only cleared, so turning the module off makes the
			// widget's field_22764 true again the next time method_48640 runs.
			field_49496.field_22764 = !LoadingScreenModule.on();
		}
	}
}
