/*
 * Runs the emote sound module at the head of every client frame render. Any throwable it raises is
 * swallowed, so a failure there never interrupts drawing the frame.
 */
package com.renvivio.client.extras.mixin;

import com.renvivio.client.extras.EmoteSoundsModule;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_310.class)
public abstract class EmoteSoundFrameMixin {

    @Inject(method = "method_1523", at = @At("HEAD"))
    private void kid21x$emoteSounds(boolean tick, CallbackInfo ci) {
        try {
            EmoteSoundsModule.frame();
        } catch (Throwable ignored) {
        }
    }
}
