/*
 * Hooks the chunk's block-state setter at its return and turns each real change into a CellChanged
 * dispatch. The dispatch carries an immutable copy of the position, the replaced state and the new
 * one. A null return and any call made off the client thread are dropped before dispatch.
 */
package com.renvivio.client.scan.hook;

import com.renvivio.client.scan.signal.kind.CellChanged;
import com.llamalad7.mixinextras.sugar.Local;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2818;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Block changes in the client world, from server updates and local edits alike: fired after the chunk stored the new
 * state, with the state it replaced.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_2818.class)
public abstract class CellChangeHook {
    /**
     * The chunk returns the replaced state, or null when nothing changed. Only the client thread's changes are passed
     * on; the integrated server's chunks change on its own thread.
     */
    @Inject(method = "method_12010", at = @At("RETURN"))
    private void kid21$afterSetBlockState(CallbackInfoReturnable<class_2680> cir,
                                          @Local(argsOnly = true) class_2338 pos,
                                          @Local(argsOnly = true) class_2680 state) {
        class_2680 old = cir.getReturnValue();
        // method_18854 tells whether the current thread is the client's own, so listeners only
        // ever run on that thread.
        if (old != null && class_310.method_1551().method_18854()) {
            // The position may be a mutable one the caller goes on to reuse.
            CellChanged.dispatch(pos.method_10062(), old, state);
        }
    }
}
