package com.renvivio.client.addon.mixin;

import net.minecraft.class_3940;
import net.minecraft.class_4002;
import net.minecraft.class_638;
import net.minecraft.class_734;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import unnamed.CustomTotemModule;

/** Custom Totem Texture — tints each new totem particle with the colour the custom totem module picks, if it picks one. */
@Mixin(class_734.class)
public abstract class TotemParticleMixin {

    /**
     * At TAIL, after the constructor's own setup, so a colour set here is not overwritten by it.
     */
    @Inject(method = "<init>", at = @At("TAIL"))
    private void kid21$tint(class_638 w, double x, double y, double z, double vx, double vy, double vz, class_4002 sprites, CallbackInfo ci) {
        // Uses the particle's own random source. A null result keeps the vanilla colour.
        float[] rgb = CustomTotemModule.randomParticleColor(((ParticleAccessor) this).kid21$random());
        if (rgb != null) ((class_3940) (Object) this).method_74305(rgb[0], rgb[1], rgb[2]);
    }
}
