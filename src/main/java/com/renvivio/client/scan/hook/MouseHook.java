/*
 * Intercepts mouse-button events at the head of the handler and hands them to MouseIn; when
 * MouseIn.dispatch returns true, the vanilla method is cancelled and the click goes no further.
 */
package com.renvivio.client.scan.hook;

import com.renvivio.client.scan.signal.kind.MouseIn;

import net.minecraft.class_11910;
import net.minecraft.class_312;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The mouse-button chokepoint. Cancellable: a swallowed click never reaches vanilla. */
@Mixin(class_312.class)
public abstract class MouseHook {
    @Inject(method = "method_1601", at = @At("HEAD"), cancellable = true)
    private void kid21$onMouseButton(long window, class_11910 event, int action, CallbackInfo ci) {
        // Unlike the keyboard hook, the window handle is forwarded too.
        if (MouseIn.dispatch(window, event.comp_4801(), action, event.comp_4797())) {
            ci.cancel();
        }
    }
}
