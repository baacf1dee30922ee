/*
 * Hooks the click GUI screen so the HUD editor is drawn over it and gets first claim on mouse
 * presses, drags and releases. Each mouse hook runs at the head of the screen's handler. When
 * HudManager reports the event as used, the hook sets the return value to true, which cancels the
 * screen's own handling so controls behind a HUD element do not also react.
 */
package com.renvivio.client.extras.mixin;

import com.renvivio.client.extras.hud.HudManager;
import com.renvivio.client.gui.SimpleClickGui;

import net.minecraft.class_11909;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(SimpleClickGui.class)
public abstract class ClickGuiHudMixin {

    @Inject(method = "method_25394", at = @At("TAIL"))
    private void kid21x$drawHud(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        HudManager.renderEditor(context);
    }

    @Inject(method = "method_25402", at = @At("HEAD"), cancellable = true)
    private void kid21x$press(class_11909 click, boolean doubled, CallbackInfoReturnable<Boolean> cir) {
        // Passes the click's x, y and button; a true result ends mouse handling here.
        if (HudManager.press(click.comp_4798(), click.comp_4799(), click.comp_4800().comp_4801())) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "method_25403", at = @At("HEAD"), cancellable = true)
    private void kid21x$drag(class_11909 click, double dx, double dy, CallbackInfoReturnable<Boolean> cir) {
        if (HudManager.drag(click.comp_4798(), click.comp_4799())) {
            cir.setReturnValue(true);
        }
    }

    @Inject(method = "method_25406", at = @At("HEAD"), cancellable = true)
    private void kid21x$release(class_11909 click, CallbackInfoReturnable<Boolean> cir) {
        // Release passes no coordinates, so whether it is consumed depends only on HudManager.
        if (HudManager.release()) {
            cir.setReturnValue(true);
        }
    }
}
