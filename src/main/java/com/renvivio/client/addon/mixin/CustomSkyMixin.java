/*
 * Filters resolved environment-attribute values through CustomSky on their way out of class_12197.
 */
package com.renvivio.client.addon.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.minecraft.class_12197;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import unnamed.CustomSky;

/**
 * Custom Sky: every environment-attribute value the game resolves leaves through the attribute's
 * value sanitizer, the one method of class_12197 that takes a value and returns it. Its result is
 * passed through the sky override, which changes only the sky, horizon, cloud, sunset and star
 * attributes.
 */
@Mixin(class_12197.class)
public abstract class CustomSkyMixin {

    /**
     * The target is chosen by descriptor, Object in and Object out, not by name. The instance is
     * cast to class_12197 so CustomSky knows which attribute the value belongs to.
     */
    @ModifyReturnValue(method = "desc=/^\\(Ljava\\/lang\\/Object;\\)Ljava\\/lang\\/Object;$/", at = @At("RETURN"))
    private Object kid21$customSky(Object value) {
        return CustomSky.applySkyOverride((class_12197<?>) (Object) this, value);
    }
}
