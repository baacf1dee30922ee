package com.renvivio.client.addon.mixin;

import net.minecraft.class_10442;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

import unnamed.CustomTotemModule;

/** Custom Totem Texture — hands item stacks to the custom totem module, which may return a replacement. */
@Mixin(class_10442.class)
public abstract class TotemItemMixin {

    /**
     * Whatever replaceTotem returns is this method's result. The stack passed in is not changed
     * here. Taken at the head of each of the manager's item-model updates (the void methods with
     * an item stack argument), before the stack's model is looked up.
     */
    @ModifyVariable(method = "desc=/Lnet\\/minecraft\\/class_1799;.*\\)V$/", at = @At("HEAD"), argsOnly = true)
    private class_1799 kid21$customTotem(class_1799 stack) {
        return CustomTotemModule.replaceTotem(stack);
    }
}
