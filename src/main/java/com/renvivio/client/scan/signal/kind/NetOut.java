/*
 * Dispatches an outgoing packet to cancellable listeners on the calling thread, using a pooled
 * signal per call. The return value reports whether a pre listener cancelled the packet.
 */
package com.renvivio.client.scan.signal.kind;

import com.renvivio.client.scan.signal.PooledStoppableKind;
import com.renvivio.client.scan.signal.StoppableSignal;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2596;

@Environment(EnvType.CLIENT)
public final class NetOut extends StoppableSignal {
    public static final PooledStoppableKind<NetOut> TYPE =
            new PooledStoppableKind<>("NetOut", NetOut::new, 1024);

    public class_2596<?> packet;

    private NetOut() {
    }

    public static boolean dispatchSync(class_2596<?> packet) {
        if (!TYPE.hasPreListeners()) {
            return false;
        }
        NetOut signal = TYPE.pool.acquire();
        signal.packet = packet;
        // Pooled signals are reused, so a cancel left from an earlier send must be cleared first.
        signal.resetCancellation();
        try {
            TYPE.dispatch(signal);
            return signal.isCancelled();
        } finally {
            signal.packet = null;
            TYPE.pool.release(signal);
        }
    }
}
