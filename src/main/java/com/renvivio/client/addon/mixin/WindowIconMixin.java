/*
 * After the window's method_4491 finishes, passes the long returned by method_4490 to
 * WindowIcon.setWindowIcon.
 */
package com.renvivio.client.addon.mixin;

import net.minecraft.class_1041;
import net.minecraft.class_3262;
import net.minecraft.class_8518;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import unnamed.WindowIcon;

/** Sets the game window's icon to the addon's own, after vanilla has set its icon. */
@Mixin(value = class_1041.class, priority = 2000)
public abstract class WindowIconMixin {

    @Shadow public abstract long method_4490();

    /**
     * Injecting at TAIL means vanilla's own icon work in method_4491 has already run, so the addon
     * call always comes after it.
     */
    @Inject(method = "method_4491", at = @At("TAIL"))
    private void kid21$icon(class_3262 pack, class_8518 icons, CallbackInfo ci) {
        WindowIcon.setWindowIcon(method_4490());
    }
}
