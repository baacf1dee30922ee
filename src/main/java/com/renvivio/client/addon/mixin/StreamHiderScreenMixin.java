package com.renvivio.client.addon.mixin;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import unnamed.StreamHider;

/**
 * Hands every screen to the stream hider after it has rendered, so it can draw its cover on top.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_437.class)
public abstract class StreamHiderScreenMixin {

    /**
     * TAIL runs after the screen's own drawing, so the cover lands on top. It runs for every
     * screen, covered or not, and StreamHider decides what to draw.
     */
    @Inject(method = "method_47413(Lnet/minecraft/class_332;IIF)V", at = @At("TAIL"))
    private void kid21$streamHiderCover(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        StreamHider.renderScreenCover((class_437) (Object) this, context);
    }
}
