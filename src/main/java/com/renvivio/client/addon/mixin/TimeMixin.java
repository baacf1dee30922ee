package com.renvivio.client.addon.mixin;

import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import unnamed.TimeChanger;

/** Time — lets the time changer override the time of day the client world properties report. */
@Mixin(class_638.class_5271.class)
public abstract class TimeMixin {

    /**
     * The override applies on every return, so TimeChanger must hand back the long it receives
     * when it has nothing to change.
     */
    @Inject(method = "method_217", at = @At("RETURN"), cancellable = true)
    private void kid21$time(CallbackInfoReturnable<Long> cir) {
        cir.setReturnValue(TimeChanger.overrideTime(cir.getReturnValueJ()));
    }
}
