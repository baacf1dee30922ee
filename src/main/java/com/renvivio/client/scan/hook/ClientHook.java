package com.renvivio.client.scan.hook;

import com.renvivio.client.scan.signal.SignalHub;
import com.renvivio.client.scan.signal.kind.Pulse;
import com.renvivio.client.scan.support.SpeedBudget;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The master clock. Each client tick we reset facets' spare time budget, drain results finished off the main thread,
 * fan the tick out to the tick-driven facets, and close with a {@link Pulse#dispatchPost post} fan-out that runs after
 * the rest of the tick.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
public abstract class ClientHook {
    @Inject(method = "method_1574", at = @At("HEAD"))
    private void kid21$onTickStart(CallbackInfo ci) {
        // Reset the budget before the drain and the fan-out so facets woken this tick spend this
        // tick's allowance, not whatever the previous tick left over.
        SpeedBudget.beginTick();
        // Deliver the scan results that finished off the main thread.
        SignalHub.INSTANCE.drainAsync();
        // Runs after the drain, so tick-driven facets already see the async results delivered this
        // tick.
        Pulse.dispatch();
    }

    // RETURN: the rest of the tick, including the HEAD fan-out, has already run.
    @Inject(method = "method_1574", at = @At("RETURN"))
    private void kid21$onTickEnd(CallbackInfo ci) {
        Pulse.dispatchPost();
    }
}
