package com.renvivio.client.mixin;

import com.renvivio.client.module.modules.CustomFovModule;

import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_757.class)
public class GameRendererMixin {

	@Inject(method = "method_3196", at = @At("RETURN"), cancellable = true)
	private void kid21$customFov(class_4184 camera, float tickProgress, boolean changingFov,
								 CallbackInfoReturnable<Float> cir) {
		CustomFovModule fov = CustomFovModule.active();
		if (fov == null) return;
		float base = Math.max(1.0F,
			class_310.method_1551().field_1690.method_41808().method_41753().intValue());
		float value = cir.getReturnValueF();
		cir.setReturnValue(Math.max(1.0F, Math.min(170.0F, value * fov.getFov() / base)));
	}
}
