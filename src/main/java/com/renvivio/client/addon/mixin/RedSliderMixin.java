/*
 * Replaces the slider's two sprite draws with PanelRenderer calls and never calls the originals.
 * Only the track wrapper, which is drawn first, advances kid21$hover, and the handle wrapper reads
 * that same value.
 */
package com.renvivio.client.addon.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_339;
import net.minecraft.class_357;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

import unnamed.PanelRenderer;

/**
 * Replaces the vanilla slider track and handle sprites with the addon's own drawing, easing a hover highlight in and out.
 */
@Mixin(class_357.class)
public abstract class RedSliderMixin {
    @Shadow protected double field_22753;
    /**
     * Time of the previous track draw in nanoseconds; 0 means there has been none yet.
     */
    @Unique private long kid21$lastFrame;
    @Unique private float kid21$hover;

    @WrapOperation(method = "method_48579", at = @At(value = "INVOKE", ordinal = 0,
            target = "Lnet/minecraft/class_332;method_52707(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/class_2960;IIIII)V"))
    private void kid21$track(class_332 context, RenderPipeline pipeline, class_2960 sprite, int x, int y, int width, int height, int color, Operation<Void> original) {
        class_339 widget = (class_339) (Object) this;
        long now = System.nanoTime();
        // Seconds since the last draw. It is 0 on the first draw and capped at 0.1, so a long
        // pause cannot overshoot the easing.
        float dt = kid21$lastFrame == 0 ? 0 : Math.min(0.1f, (now - kid21$lastFrame) / 1e9f);
        kid21$lastFrame = now;
        float target = widget.field_22763 && (widget.method_49606() || widget.method_25370()) ? 1f : 0f;
        // Moves hover toward target by dt*12 of the remaining gap, clamped to 1. At dt 0.016 it
        // covers 0.192 of the gap, and at dt 0.1 it jumps straight to target.
        kid21$hover += (target - kid21$hover) * Math.min(1f, dt * 12f);

        // pipeline, sprite and color go unused; the bar takes its fill from field_22753.
        PanelRenderer.drawProgressBar(context, x, y, width, height, field_22753, widget.field_22763, kid21$hover);
    }

    @WrapOperation(method = "method_48579", at = @At(value = "INVOKE", ordinal = 1,
            target = "Lnet/minecraft/class_332;method_52707(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/class_2960;IIIII)V"))
    private void kid21$handle(class_332 context, RenderPipeline pipeline, class_2960 sprite, int x, int y, int width, int height, int color, Operation<Void> original) {
        PanelRenderer.drawToggle(context, x, y, width, height, ((class_339) (Object) this).field_22763, kid21$hover);
    }
}
