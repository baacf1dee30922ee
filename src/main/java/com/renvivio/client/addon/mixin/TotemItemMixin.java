package com.renvivio.client.addon.mixin;

import net.minecraft.class_10442;
import net.minecraft.class_1799;

import org.spongepowered.asm.mixin.Mixin;

import unnamed.CustomTotemModule;

/** Custom Totem Texture — hands item stacks to the custom totem module, which may return a replacement. */
@Mixin(class_10442.class)
public abstract class TotemItemMixin {

    /**
     * Whatever replaceTotem returns is this method's result. The stack passed in is not changed
     * here.
     */
    private class_1799 kid21$customTotem(class_1799 stack) {
        return CustomTotemModule.replaceTotem(stack);
    }
}
