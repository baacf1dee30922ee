package com.renvivio.client.scan.hook;

import com.renvivio.client.scan.facet.extra.NameShieldFacet;
import com.llamalad7.mixinextras.injector.ModifyExpressionValue;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_8113;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;

/**
 * Routes text-display entities through {@link NameShieldFacet} where their cached text layout is built. The cached
 * layout is invalidated whenever the facet's generation changes, so the protected text is rebuilt.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_8113.class_8123.class)
public abstract class NameShieldTextDisplayHook {
    /**
     * Generation this entity last built its layout against; kept per instance, so each text
     * display notices a change on its own.
     */
    @Unique
    private int kid21$nameProtectGeneration;

    @ModifyExpressionValue(method = "method_48905(Lnet/minecraft/class_8113$class_8123$class_8127;)Lnet/minecraft/class_8113$class_8123$class_8125;", at = @At(value = "FIELD", opcode = 180, ordinal = 0, target = "Lnet/minecraft/class_8113$class_8123;field_42442:Lnet/minecraft/class_8113$class_8123$class_8125;"))
    private class_8113.class_8123.class_8125 kid21$nameProtectRefresh(class_8113.class_8123.class_8125 cached) {
        int generation = NameShieldFacet.generation();
        // A mismatch rebuilds once and records the generation; later calls reuse the cache until
        // the facet's generation moves again.
        if (generation != this.kid21$nameProtectGeneration) {
            this.kid21$nameProtectGeneration = generation;
            return null; // no cached layout: it is rebuilt through the protect tap below
        }
        return cached;
    }

    /**
     * Runs while the layout is built, so the cached layout already holds protected text and cached
     * frames need no further filtering.
     */
    @ModifyExpressionValue(method = "method_48905(Lnet/minecraft/class_8113$class_8123$class_8127;)Lnet/minecraft/class_8113$class_8123$class_8125;", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_8113$class_8123$class_8230;comp_1334()Lnet/minecraft/class_2561;"))
    private class_2561 kid21$nameProtectText(class_2561 text) {
        return NameShieldFacet.protect(text);
    }
}
