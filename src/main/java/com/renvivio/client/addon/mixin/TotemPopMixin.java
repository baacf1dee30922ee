package com.renvivio.client.addon.mixin;

import net.minecraft.class_1799;
import net.minecraft.class_757;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import unnamed.CustomTotemModule;

/** Custom Totem Texture — hands the floating item stack to the custom totem module, which may return a replacement. */
@Mixin(class_757.class)
public abstract class TotemPopMixin {

    /**
     * The floating item is handed over as is, and the module's return is used unchanged.
     */
    @ModifyVariable(method = "method_3189", at = @At("HEAD"), argsOnly = true)
    private class_1799 kid21$customTotemPop(class_1799 floatingItem) {
        return CustomTotemModule.replaceHeldTotem(floatingItem);
    }
}
