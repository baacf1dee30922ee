/*
 * Notifies listeners of a packet through one shared instance. The packet is set for the dispatch
 * and cleared afterwards so the instance does not keep it. The call returns early when TYPE
 * reports no pre listeners.
 */
package com.renvivio.client.scan.signal.kind;

import com.renvivio.client.scan.signal.Signal;
import com.renvivio.client.scan.signal.SignalKind;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2596;

@Environment(EnvType.CLIENT)
public final class NetApplied extends Signal {
    public static final SignalKind<NetApplied> TYPE = new SignalKind<>("NetApplied");
    private static final NetApplied INSTANCE = new NetApplied();

    public class_2596<?> packet;

    private NetApplied() {
    }

    public static void dispatch(class_2596<?> packet) {
        if (!TYPE.hasPreListeners()) {
            return;
        }
        INSTANCE.packet = packet;
        TYPE.dispatch(INSTANCE);
        INSTANCE.packet = null;
    }
}
