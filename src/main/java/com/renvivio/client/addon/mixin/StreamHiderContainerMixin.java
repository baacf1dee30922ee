/*
 * Cancels two container-screen draw methods at their head whenever StreamHider.isScreenCovered()
 * is true, so neither the snapback nor the carried item is drawn; when it is false, both run
 * unchanged.
 */
package com.renvivio.client.addon.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.minecraft.class_465;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import unnamed.StreamHider;

/**
 * Stream Hider for container screens: skips drawing the carried item and its snapback
 * while the stream hider covers the screen.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_465.class)
public abstract class StreamHiderContainerMixin {

    /**
     * The check runs again on every call, so drawing resumes as soon as the cover state turns
     * false.
     */
    @Inject(method = "method_71084(Lnet/minecraft/class_332;)V", at = @At("HEAD"), cancellable = true)
    private void kid21$streamHiderSnapback(class_332 context, CallbackInfo ci) {
        if (StreamHider.isScreenCovered()) ci.cancel();
    }

    /**
     * The mouse position is passed in but not used.
     */
    @Inject(method = "method_71083(Lnet/minecraft/class_332;II)V", at = @At("HEAD"), cancellable = true)
    private void kid21$streamHiderCarriedItem(class_332 context, int mouseX, int mouseY, CallbackInfo ci) {
        if (StreamHider.isScreenCovered()) ci.cancel();
    }
}
