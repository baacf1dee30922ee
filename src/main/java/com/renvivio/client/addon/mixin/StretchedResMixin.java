package com.renvivio.client.addon.mixin;

import com.llamalad7.mixinextras.injector.ModifyReturnValue;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_757;

import org.joml.Matrix4f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

import unnamed.StretchedRes;

/** Stretched Resolution — passes the projection matrix the game renderer builds through the stretch transform. */
@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public abstract class StretchedResMixin {

    /**
     * The matrix applyStretch returns becomes method_22973's result. It gets the game's own matrix
     * and decides whether that passes through unchanged.
     */
    @ModifyReturnValue(method = "method_22973(F)Lorg/joml/Matrix4f;", at = @At("RETURN"))
    private Matrix4f kid21$stretchedRes(Matrix4f matrix) {
        return StretchedRes.applyStretch(matrix);
    }
}
