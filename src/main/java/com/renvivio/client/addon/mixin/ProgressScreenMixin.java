/*
 * While LoadingScreenModule.on() holds and field_2543 is false, class_435's method_25394 is
 * replaced by a labelled progress bar. If field_2543 is true or the module is off, vanilla
 * rendering runs.
 */
package com.renvivio.client.addon.mixin;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_435;
import net.minecraft.class_5250;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import unnamed.LoadingScreenModule;
import unnamed.LoadingScreenRenderer;

@Mixin(class_435.class)
public abstract class ProgressScreenMixin {
	@Shadow
	private class_2561 field_2541;

	@Shadow
	private class_2561 field_2544;

	@Shadow
	private int field_2542;

	@Shadow
	private boolean field_2543;

	@Inject(method = "method_25394", at = @At("HEAD"), cancellable = true)
	private void kid21$scene(class_332 graphics, int mouseX, int mouseY, float partialTick, CallbackInfo callbackInfo) {
		if (!LoadingScreenModule.on() || field_2543) {
			return;
		}

		// The label is built from field_2541 and field_2544, either of which may be null. When
		// both are present they are joined by two spaces; one alone appears without a separator;
		// neither leaves the label empty.
		class_5250 status = class_2561.method_43473();
		if (field_2541 != null) {
			status.method_10852(field_2541);
		}
		if (field_2544 != null) {
			status.method_10852(field_2541 != null ? class_2561.method_43470("  ") : class_2561.method_43473()).method_10852(field_2544);
		}

		// field_2542 is treated as a percentage, so 45 becomes 0.45. Zero or negative values
		// become -1.
		LoadingScreenRenderer.drawProgressBarWithLabel(graphics, graphics.method_51421(), graphics.method_51443(), 1f, field_2542 > 0 ? field_2542 / 100f : -1f, LoadingScreenModule.accent(), LoadingScreenModule.embersEnabled(), status, 0.8f);
		callbackInfo.cancel();
	}
}
