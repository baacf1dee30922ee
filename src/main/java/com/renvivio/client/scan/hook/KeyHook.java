/*
 * Intercepts key input at the head of the keyboard handler and offers it to KeyIn before vanilla
 * runs; a true result from KeyIn.dispatch cancels the rest of the vanilla method.
 */
package com.renvivio.client.scan.hook;

import com.renvivio.client.scan.signal.kind.KeyIn;

import net.minecraft.class_11908;
import net.minecraft.class_309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The keyboard chokepoint. Cancellable like the mouse hook, so a swallowed key never reaches vanilla. */
@Mixin(class_309.class)
public abstract class KeyHook {
    @Inject(method = "method_1466", at = @At("HEAD"), cancellable = true)
    private void kid21$onKeyPress(long window, int action, class_11908 input, CallbackInfo ci) {
        // The action and the three input components are passed through unchanged, so KeyIn alone
        // decides whether to consume.
        if (KeyIn.dispatch(input.comp_4795(), input.comp_4796(), action, input.comp_4797())) {
            ci.cancel();
        }
    }
}
