/*
 * Replaces class_4264's method_75794 drawing with PanelRenderer.drawPanel, passing a per-button
 * hover value. That value eases toward 1 while field_22763 and method_25367() both hold, and
 * toward 0 otherwise.
 */
package com.renvivio.client.addon.mixin;

import net.minecraft.class_332;
import net.minecraft.class_4264;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import unnamed.PanelRenderer;

@Mixin(class_4264.class)
public abstract class RedButtonMixin {
	@Unique
	private float kid21$hover;

	@Unique
	private long kid21$lastFrame;

	@Inject(method = "method_75794", at = @At("HEAD"), cancellable = true)
	private void kid21$redButton(class_332 graphics, CallbackInfo callbackInfo) {
		class_4264 button = (class_4264) (Object) this;

		long now = System.nanoTime();
		// Elapsed frame time in seconds, capped at 0.1 so a long pause cannot make the easing
		// jump. The first frame, when kid21$lastFrame is still 0, uses 0.
		float elapsed = kid21$lastFrame == 0 ? 0f : Math.min(0.1f, (now - kid21$lastFrame) / 1e9f);
		kid21$lastFrame = now;
		float target = button.field_22763 && button.method_25367() ? 1f : 0f;
		// Each frame moves hover part of the way toward the target. At 60 fps elapsed is about
		// 0.0167, so each frame closes about 20% of the gap. Any step of 1/12 s or longer snaps
		// straight to the target.
		kid21$hover += (target - kid21$hover) * Math.min(1f, elapsed * 12f);

		PanelRenderer.drawPanel(graphics, button.method_46426(), button.method_46427(),
				button.method_25368(), button.method_25364(), button.field_22763, kid21$hover);
		callbackInfo.cancel();
	}
}
