/*
 * Cancels one tooltip overload of class_332 at its head while StreamHider.isScreenCovered()
 * returns true; tooltips drawn through other overloads are not intercepted here.
 */
package com.renvivio.client.addon.mixin;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_8000;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import unnamed.StreamHider;

/**
 * Tooltips drawn through this overload are hidden completely while the stream hider covers the screen.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_332.class)
public abstract class StreamHiderTooltipMixin {

    /**
     * The full descriptor pins the exact overload. Every argument, including the text list and
     * positioner, is ignored, and the decision rests only on the cover state.
     */
    @Inject(method = "method_71273(Lnet/minecraft/class_327;Ljava/util/List;IILnet/minecraft/class_8000;Lnet/minecraft/class_2960;Z)V", at = @At("HEAD"), cancellable = true)
    private void kid21$streamHiderTooltips(class_327 textRenderer, List<?> text, int x, int y, class_8000 positioner, class_2960 background, boolean focused, CallbackInfo ci) {
        if (StreamHider.isScreenCovered()) ci.cancel();
    }
}
