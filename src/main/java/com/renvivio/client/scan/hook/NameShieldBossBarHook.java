/*
 * Replaces the name returned by class_345.method_5414 inside method_1796 with
 * NameShieldFacet.protect's result, so only the value used for drawing changes and this hook
 * writes nothing back.
 */
package com.renvivio.client.scan.hook;

import com.renvivio.client.scan.facet.extra.NameShieldFacet;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_337;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Routes every boss bar name through {@link NameShieldFacet} at the vanilla render call.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_337.class)
public abstract class NameShieldBossBarHook {
    @ModifyExpressionValue(method = "method_1796(Lnet/minecraft/class_332;)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_345;method_5414()Lnet/minecraft/class_2561;"))
    private class_2561 kid21$nameProtectBossName(class_2561 name) {
        // Runs on every render call, so a change in the facet's output shows on the next frame.
        return NameShieldFacet.protect(name);
    }
}
