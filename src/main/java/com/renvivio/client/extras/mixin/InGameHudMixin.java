/*
 * Draws the HUD elements after the in-game HUD has rendered, except while the click GUI is the
 * open screen.
 */
package com.renvivio.client.extras.mixin;

import com.renvivio.client.extras.hud.HudManager;
import com.renvivio.client.gui.SimpleClickGui;

import net.minecraft.class_310;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_329.class)
public abstract class InGameHudMixin {

    @Inject(method = "method_1753", at = @At("TAIL"))
    private void kid21x$hud(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        // While the click GUI is open, ClickGuiHudMixin draws the editor view on that screen
        // instead, so the plain HUD is skipped here.
        if (class_310.method_1551().field_1755 instanceof SimpleClickGui) {
            return;
        }
        HudManager.renderHud(context);
    }
}
