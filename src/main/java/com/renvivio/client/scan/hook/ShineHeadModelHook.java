/*
 * After method_65712 finishes its own registrations, adds ShineHeadPainter.ID paired with its
 * MapCodec to the shadowed static map field_55453, so lookups by that id resolve like the stock
 * entries.
 */
package com.renvivio.client.scan.hook;

import com.renvivio.client.scan.screen.ShineHeadPainter;
import com.mojang.serialization.MapCodec;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10515;
import net.minecraft.class_10517;
import net.minecraft.class_2960;
import net.minecraft.class_5699;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Registers {@link ShineHeadPainter#ID} with its map codec at the end of vanilla's registration, so the stock
 * factory can resolve it.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_10517.class)
public abstract class ShineHeadModelHook {
    @Shadow
    @Final
    private static class_5699.class_10388<class_2960, MapCodec<? extends class_10515.class_10516>> field_55453;

    @Inject(method = "method_65712", at = @At("TAIL"))
    private static void kid21$registerGlintHead(CallbackInfo ci) {
        // Both the field and the injected method are static, so the entry is added once per call
        // of method_65712, not per instance.
        field_55453.method_65325(ShineHeadPainter.ID, ShineHeadPainter.Unbaked.MAP_CODEC);
    }
}
