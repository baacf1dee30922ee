/*
 * Two taps on class_634: after method_11113 finishes, the applied packet goes to
 * NameShieldFacet.onPlayerInfoApplied, and inside method_34075 the text returned by
 * class_5892.comp_2276 is replaced by NameShieldFacet.protect's result.
 */
package com.renvivio.client.scan.hook;

import com.renvivio.client.scan.facet.extra.NameShieldFacet;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2703;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Feeds incoming data into {@link NameShieldFacet} — right after the client packet listener applied a player-info
 * update, and at the death message text read.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_634.class)
public abstract class NameShieldPacketHook {

    /**
     * TAIL sits only before the method's final return, so an early return inside method_11113
     * skips the facet; otherwise the packet arrives after vanilla applied it.
     */
    @Inject(method = "method_11113(Lnet/minecraft/class_2703;)V", at = @At("TAIL"))
    private void kid21$nameProtectPlayerList(class_2703 packet, CallbackInfo ci) {
        NameShieldFacet.onPlayerInfoApplied(packet);
    }

    @ModifyExpressionValue(method = "method_34075(Lnet/minecraft/class_5892;)V", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_5892;comp_2276()Lnet/minecraft/class_2561;"))
    private class_2561 kid21$nameProtectDeathMessage(class_2561 text) {
        return NameShieldFacet.protect(text);
    }
}
