/*
 * Restyles class_425's method_25394 while LoadingScreenModule.on() holds. The textured draw
 * through method_25293 is dropped, and the method_25294 fill colour is swapped for a shadow colour
 * that keeps the original alpha byte. The vanilla method_18103 bar is cancelled, and after the
 * original body ends a custom progress bar is drawn on top. Every hook rechecks on() itself, so
 * turning the module off restores each vanilla step independently.
 */
package com.renvivio.client.addon.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.class_156;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_425;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import unnamed.LoadingScreenModule;
import unnamed.LoadingScreenRenderer;

@Mixin(value = class_425.class, priority = 1500)
public abstract class LoadingScreenMixin {
    @Shadow
    private float field_17770;

    @Shadow
    private long field_17771;

    @Shadow
    private long field_18220;

    @Shadow
    @Final
    private boolean field_18219;

    @Inject(method = "method_25394", at = @At("TAIL"))
    private void kid21$scene(class_332 graphics, int mouseX, int mouseY, float partialTick, CallbackInfo callbackInfo) {
        if (!LoadingScreenModule.on()) {
            return;
        }

        long now = class_156.method_658();
        // intro counts seconds since field_17771, or is -1 when that field is -1. fade counts
        // half-second units since field_18220 in the same way.
        float intro = field_17771 > -1L ? (now - field_17771) / 1000f : -1f;
        float fade = field_18220 > -1L ? (now - field_18220) / 500f : -1f;

        float alpha;
        // Once intro passes one second, the bar fades out over the next second: intro 1.5 gives
        // alpha 0.5, and intro 2 or more gives 0. Before that, if field_18219 is set, alpha
        // follows fade clamped to 0..1, so an unset fade of -1 yields 0. Otherwise the bar is
        // fully opaque.
        if (intro >= 1f) {
            alpha = 1f - class_3532.method_15363(intro - 1f, 0f, 1f);
        } else if (field_18219) {
            alpha = class_3532.method_15363(fade, 0f, 1f);
        } else {
            alpha = 1f;
        }

        LoadingScreenRenderer.drawProgressBar(graphics, graphics.method_51421(), graphics.method_51443(), alpha, field_17770, LoadingScreenModule.accent(), LoadingScreenModule.embersEnabled());
    }

    @WrapOperation(method = "method_25394", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_25293(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/class_2960;IIFFIIIIIII)V"))
    private void kid21$hideLogo(class_332 graphics, RenderPipeline renderPipeline, class_2960 identifier, int x, int y, float u, float v, int width, int height, int regionWidth, int regionHeight, int textureWidth, int textureHeight, int color, Operation<Void> operation) {
        if (LoadingScreenModule.on()) {
            return;
        }
        operation.call(graphics, renderPipeline, identifier, x, y, u, v, width, height, regionWidth, regionHeight, textureWidth, textureHeight, color);
    }

    @ModifyArg(method = "method_25394", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_332;method_25294(IIIII)V"), index = 4)
    private int kid21$background(int color) {
        // color >>> 24 isolates the top byte, so 0x80FFFFFF gives 0x80, and shadowColor builds the
        // replacement colour from that byte.
        return LoadingScreenModule.on() ? LoadingScreenRenderer.shadowColor(color >>> 24) : color;
    }

    @Inject(method = "method_18103", at = @At("HEAD"), cancellable = true)
    private void kid21$noVanillaBar(class_332 graphics, int x, int y, int width, int height, float progress, CallbackInfo callbackInfo) {
        if (LoadingScreenModule.on()) {
            callbackInfo.cancel();
        }
    }
}
