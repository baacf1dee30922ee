/*
 * Hooks the first-person item renderer and hands the pose stack to InspectItemModule. The module
 * adds its transform to the matrices the item is then drawn with.
 */
package com.renvivio.client.addon.mixin;

import com.llamalad7.mixinextras.sugar.Local;

import net.minecraft.class_1268;
import net.minecraft.class_4587;
import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import unnamed.InspectItemModule;

/** Inspect Item: spins the main-hand item in first person, on top of the equip and swing offsets. */
@Mixin(class_759.class)
public abstract class InspectItemMixin {

    /** Just before the held item is drawn, so the spin turns the item about its own place in view. */
    @Inject(method = "method_3228", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_759;method_3233"))
    private void kid21$inspectItem(CallbackInfo ci, @Local(argsOnly = true) class_1268 hand,
            @Local(argsOnly = true) class_4587 matrices) {
        // Only the main hand is spun; the off-hand item keeps the vanilla pose.
        if (hand == class_1268.field_5808) {
            InspectItemModule.applyTransform(matrices);
        }
    }
}
