/*
 * After class_591's method_62110 finishes, this hook overwrites six class_630 parts with the pose
 * of the displayed emote. It acts only for the entity whose field_53528 equals the local
 * field_1724's method_5628 value. It first snapshots four floats per part, then lets Emote.apply
 * write its pose for EmotePlayer's animation time. Finally it blends each float back toward the
 * snapshot by EmotePlayer's fade weight.
 */
package com.renvivio.client.addon.mixin;

import net.minecraft.class_10055;
import net.minecraft.class_310;
import net.minecraft.class_591;
import net.minecraft.class_630;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import unnamed.Emote;
import unnamed.EmotePlayer;

@Mixin(class_591.class)
public abstract class EmotePoseMixin {
	@Inject(method = "method_62110", at = @At("TAIL"))
	private void kid21$dance(class_10055 entity, CallbackInfo callbackInfo) {
		Emote emote = EmotePlayer.getDisplayedEmote();
		if (emote == null) {
			return;
		}
		class_310 client = class_310.method_1551();
		if (client.field_1724 == null || entity.field_53528 != client.field_1724.method_5628()) {
			return;
		}

		class_591 model = (class_591) (Object) this;
		float weight = EmotePlayer.getFadeWeight();
		class_630[] parts = {model.field_3398, model.field_3391, model.field_3401,
				model.field_27433, model.field_3392, model.field_3397};

		// Each part gets four slots, so part i's values sit at indices 4i through 4i+3. The parts
		// array, the snapshot loop and the blend loop must all keep the same order.
		float[] before = new float[parts.length * 4];
		for (int i = 0; i < parts.length; i++) {
			before[i * 4] = parts[i].field_3654;
			before[i * 4 + 1] = parts[i].field_3675;
			before[i * 4 + 2] = parts[i].field_3674;
			before[i * 4 + 3] = parts[i].field_3656;
		}

		emote.apply(model, EmotePlayer.getAnimationTime());

		// A weight of 1 or more keeps the emote pose exactly as apply left it; any smaller weight
		// is interpolated below.
		if (weight >= 1f) {
			return;
		}
		// Blend between the vanilla pose and the emote pose by the fade weight.
		for (int i = 0; i < parts.length; i++) {
			class_630 part = parts[i];
			// This computes before + (emote - before) * weight. With a snapshot of 0, an emote
			// value of 1.2 and a weight of 0.25, the result is 0.3. A weight of 0 restores the
			// snapshot exactly.
			part.field_3654 = before[i * 4] + (part.field_3654 - before[i * 4]) * weight;
			part.field_3675 = before[i * 4 + 1] + (part.field_3675 - before[i * 4 + 1]) * weight;
			part.field_3674 = before[i * 4 + 2] + (part.field_3674 - before[i * 4 + 2]) * weight;
			part.field_3656 = before[i * 4 + 3] + (part.field_3656 - before[i * 4 + 3]) * weight;
		}
	}
}
