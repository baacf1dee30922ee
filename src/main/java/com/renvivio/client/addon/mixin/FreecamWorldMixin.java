/*
 * Groups four mixins that change world rendering for freecam and freelook; the outer class holds
 * no code of its own and only nests them. While FreecamModule.instance is non-null,
 * class_761.method_40050 always answers true and class_852.method_3682 is skipped entirely. In the
 * same state, class_1297.method_5756 answers false for the entity that isLocalCamera matches. The
 * class_329 crosshair check is also widened, and the flag passed to method_74752 is forced on when
 * the camera's method_19333 holds during freelook.
 */
package com.renvivio.client.addon.mixin;

import com.llamalad7.mixinextras.injector.ModifyExpressionValue;
import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_329;
import net.minecraft.class_4184;
import net.minecraft.class_4604;
import net.minecraft.class_761;
import net.minecraft.class_852;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import unnamed.FreecamModule;
import unnamed.FreelookState;

public final class FreecamWorldMixin {
	@Mixin(class_761.class)
	public abstract static class Renderer {
		/**
		 * Setting the return value also cancels the method, so its own checks never run for any
		 * pos while freecam exists.
		 */
		@Inject(method = "method_40050", at = @At("HEAD"), cancellable = true)
		private void kid21$freecamEntitiesReady(class_2338 pos, CallbackInfoReturnable<Boolean> callbackInfo) {
			if (FreecamModule.instance != null) {
				callbackInfo.setReturnValue(true);
			}
		}

		@WrapOperation(method = "method_22710", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_761;method_74752(Lnet/minecraft/class_4184;Lnet/minecraft/class_4604;Z)V"))
		private void kid21$freelookCullInsideBlocks(class_761 renderer, class_4184 camera, class_4604 frustum, boolean debugCulling, Operation<Void> operation) {
			// The flag can only be turned on here, never off, so an incoming true always passes
			// unchanged.
			operation.call(renderer, camera, frustum, debugCulling || camera.method_19333() && FreelookState.active());
		}
	}

	@Mixin(class_1297.class)
	public abstract static class Body {
		@Inject(method = "method_5756", at = @At("HEAD"), cancellable = true)
		private void kid21$freecamOwnBody(class_1657 observer, CallbackInfoReturnable<Boolean> callbackInfo) {
			FreecamModule freecam = FreecamModule.instance;
			if (freecam != null && freecam.isLocalCamera((class_1297) (Object) this, observer)) {
				callbackInfo.setReturnValue(false);
			}
		}
	}

	@Mixin(class_329.class)
	public abstract static class Crosshair {
		@ModifyExpressionValue(method = "method_1736", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_5498;method_31034()Z"))
		private boolean kid21$freecamCrosshair(boolean vanilla) {
			FreecamModule freecam = FreecamModule.instance;
			// This reduces to "body visible OR vanilla". It is true whenever vanilla is true, and
			// it is also true when vanilla is false but freecam exists and reports the body
			// visible.
			return freecam != null && freecam.isBodyVisible() && !vanilla || vanilla;
		}
	}

	@Mixin(class_852.class)
	public abstract static class Occlusion {
		@Inject(method = "method_3682", at = @At("HEAD"), cancellable = true)
		private void kid21$noOcclusion(class_2338 position, CallbackInfo callbackInfo) {
			if (FreecamModule.instance != null) {
				callbackInfo.cancel();
			}
		}
	}
}
