package com.renvivio.client.scan.hook;

import com.renvivio.client.scan.signal.kind.Draw2D;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** The 2D HUD pass — fires at the tail of HUD rendering, after vanilla has laid its own elements down; overlays land on top. */
@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public abstract class HudHook {
    /**
     * TAIL so overlays draw over everything vanilla laid down; the partial tick read from the
     * delta tracker is passed to every 2D listener.
     */
    @Inject(method = "method_1753", at = @At("TAIL"))
    private void kid21$onRender2D(class_332 graphics, class_9779 deltaTracker, CallbackInfo ci) {
        Draw2D.dispatch(graphics, deltaTracker.method_60637(false));
    }
}
