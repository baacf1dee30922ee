/*
 * Overrides the label check at its head. For any player entity, while ClientBits reports the hide
 * option set, it returns false and skips the vanilla check. Every other entity, and every player
 * while the option is off, falls through unchanged.
 */
package com.renvivio.client.scan.hook;

import com.renvivio.client.scan.support.ClientBits;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * The living-entity renderer's label check: players get no vanilla name tag while the Nametags facet's "Hide Vanilla"
 * is set. The player renderer's own check runs through this one, so every player label passes here.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_922.class)
public abstract class VanillaNameTagHook {
    @Inject(method = "method_4055(Lnet/minecraft/class_1309;D)Z", at = @At("HEAD"), cancellable = true)
    private void kid21$hideVanillaNameTag(class_1309 entity, double squaredDistance, CallbackInfoReturnable<Boolean> cir) {
        // Setting a return value on a cancellable callback ends the method early, so vanilla's own
        // label checks never run.
        if (entity instanceof class_1657 && ClientBits.hideVanillaNametags()) {
            cir.setReturnValue(false);
        }
    }
}
