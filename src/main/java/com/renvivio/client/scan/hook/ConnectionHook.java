/*
 * Puts two cancellable hooks on the connection. Inbound packets go first to NetInRaw synchronously
 * on the network thread, and only if no listener cancels them are they queued for NetIn. Outbound
 * packets go to NetOut, whose cancel stops the send. The connection's own handling continues after
 * each hook unless it was cancelled.
 */
package com.renvivio.client.scan.hook;

import com.renvivio.client.scan.signal.kind.NetIn;
import com.renvivio.client.scan.signal.kind.NetInRaw;
import com.renvivio.client.scan.signal.kind.NetOut;
import com.llamalad7.mixinextras.sugar.Local;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2535;
import net.minecraft.class_2596;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * The raw packet path of the connection: inbound packets as they come off the wire (network thread, before the game
 * handles them, bundles still whole) and outbound packets as they are sent. A listener may cancel either.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_2535.class)
public abstract class ConnectionHook {
    /** HEAD of the channel read: a cancelled packet is neither handled nor queued for the tick. */
    @Inject(method = "method_10770(Lio/netty/channel/ChannelHandlerContext;Lnet/minecraft/class_2596;)V", at = @At("HEAD"), cancellable = true)
    private void kid21$onPacketIn(CallbackInfo ci, @Local(argsOnly = true) class_2596<?> packet) {
        // A true result means a synchronous listener asked to drop the packet, so NetIn never sees
        // it either.
        if (NetInRaw.dispatchSync(packet)) {
            ci.cancel();
            return;
        }
        // Delivered on the next client tick, and only while this connection is still open.
        NetIn.dispatchAsync(packet, ((class_2535) (Object) this)::method_10758);
    }

    @Inject(method = "method_10743(Lnet/minecraft/class_2596;)V", at = @At("HEAD"), cancellable = true)
    private void kid21$onPacketOut(class_2596<?> packet, CallbackInfo ci) {
        // Cancelling here drops the packet before the connection sends it.
        if (NetOut.dispatchSync(packet)) ci.cancel();
    }
}
