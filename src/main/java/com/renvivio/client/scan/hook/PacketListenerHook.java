package com.renvivio.client.scan.hook;

import com.renvivio.client.scan.signal.kind.NetApplied;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2626;
import net.minecraft.class_2637;
import net.minecraft.class_2663;
import net.minecraft.class_2672;
import net.minecraft.class_2676;
import net.minecraft.class_2678;
import net.minecraft.class_2743;
import net.minecraft.class_634;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The inbound dispatcher: one TAIL per hooked client play-listener handler, so the packet is dispatched after vanilla
 * applied it. Downstream facets pick the concrete packet class they consume — the hook stays ONE class.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_634.class)
public abstract class PacketListenerHook {
    // One identical TAIL per handler: dispatch the concrete packet, after vanilla applied it.

    @Inject(method = "method_11148", at = @At("TAIL"))
    private void kid21$afterEntityEvent(class_2663 packet, CallbackInfo ci) {
        // TAIL targets only the final return, so a handler that returns early never dispatches.
        NetApplied.dispatch(packet);
    }

    @Inject(method = "method_11120", at = @At("TAIL"))
    private void kid21$afterLogin(class_2678 packet, CallbackInfo ci) {
        NetApplied.dispatch(packet);
    }

    /**
     * Each handler follows the same pattern; hooking another needs only a new TAIL inject with its
     * method name and packet type.
     */
    @Inject(method = "method_11128", at = @At("TAIL"))
    private void kid21$afterChunkData(class_2672 packet, CallbackInfo ci) {
        NetApplied.dispatch(packet);
    }

    @Inject(method = "method_11136", at = @At("TAIL"))
    private void kid21$afterBlockUpdate(class_2626 packet, CallbackInfo ci) {
        NetApplied.dispatch(packet);
    }

    @Inject(method = "method_11100", at = @At("TAIL"))
    private void kid21$afterSectionUpdate(class_2637 packet, CallbackInfo ci) {
        NetApplied.dispatch(packet);
    }

    @Inject(method = "method_11143", at = @At("TAIL"))
    private void kid21$afterLightUpdate(class_2676 packet, CallbackInfo ci) {
        NetApplied.dispatch(packet);
    }

    @Inject(method = "method_11132", at = @At("TAIL"))
    private void kid21$afterEntityMotion(class_2743 packet, CallbackInfo ci) {
        NetApplied.dispatch(packet);
    }
}
