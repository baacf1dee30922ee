/*
 * Hooks the first-person item render twice. At the head, the swing fraction is swapped for
 * whatever captureSwing returns. Once the item's pose is pushed, apply gets the player, hand and
 * pose stack to add the module's own motion. Within one render call the capture always runs before
 * apply.
 */
package com.renvivio.client.extras.mixin;

import com.llamalad7.mixinextras.sugar.Local;
import com.renvivio.client.extras.SwingAnimationModule;

import net.minecraft.class_1268;
import net.minecraft.class_4587;
import net.minecraft.class_742;
import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Swing Animation: the first-person item render hands its swing to the module and takes the module's style. */
@Mixin(class_759.class)
public abstract class SwingAnimationMixin {

    /**
     * The swing fraction is the third float argument of method_3228 (after the tick delta and
     * the pitch); captureSwing may take it over and return 0.
     */
    @ModifyVariable(method = "method_3228", at = @At("HEAD"), argsOnly = true, ordinal = 2)
    private float kid21x$captureSwing(float swingProgress) {
        // Returning the input unchanged keeps the vanilla swing; returning 0 makes vanilla draw no
        // swing offset for this call.
        return SwingAnimationModule.captureSwing(swingProgress);
    }

    /** Right after the item's pose is pushed, before the equip and swing offsets are applied. */
    @Inject(method = "method_3228", at = @At(value = "INVOKE", target = "Lnet/minecraft/class_4587;method_22903()V", shift = At.Shift.AFTER, ordinal = 0))
    private void kid21x$applySwing(CallbackInfo ci, @Local(argsOnly = true) class_742 player,
            @Local(argsOnly = true) class_1268 hand, @Local(argsOnly = true) class_4587 matrices) {
        SwingAnimationModule.apply(player, hand, matrices);
    }
}
