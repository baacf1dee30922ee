package com.renvivio.client.mixin;

import com.renvivio.client.util.InputControl;

import net.minecraft.class_10185;
import net.minecraft.class_241;
import net.minecraft.class_743;
import net.minecraft.class_744;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_743.class)
public abstract class KeyboardInputMixin extends class_744 {

	@Inject(method = "method_3129", at = @At("TAIL")) // tick
	private void kid21$freezePlayer(CallbackInfo ci) {
		if (false) {
			field_54155 = class_10185.field_54098;
			field_55868 = class_241.field_1340;
			return;
		}
		class_10185 shaped = InputControl.shape(field_54155);
		if (shaped != field_54155) {
			field_54155 = shaped;
			float x = (shaped.comp_3161() ? 1.0f : 0.0f) - (shaped.comp_3162() ? 1.0f : 0.0f);
			float z = (shaped.comp_3159() ? 1.0f : 0.0f) - (shaped.comp_3160() ? 1.0f : 0.0f);
			class_241 v = new class_241(x, z);
			field_55868 = (x == 0 && z == 0) ? class_241.field_1340 : v.method_35581();
		}
	}
}
