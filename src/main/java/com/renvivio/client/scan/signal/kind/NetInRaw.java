/*
 * Dispatches an incoming packet to cancellable listeners on the caller's thread and returns
 * whether a pre listener cancelled it. Each call takes its own signal from the pool instead of
 * sharing one instance.
 */
package com.renvivio.client.scan.signal.kind;

import com.renvivio.client.scan.signal.PooledStoppableKind;
import com.renvivio.client.scan.signal.StoppableSignal;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2596;

@Environment(EnvType.CLIENT)
public final class NetInRaw extends StoppableSignal {
    public static final PooledStoppableKind<NetInRaw> TYPE =
            new PooledStoppableKind<>("NetInRaw", NetInRaw::new, 1024);

    public class_2596<?> packet;

    private NetInRaw() {
    }

    public static boolean dispatchSync(class_2596<?> packet) {
        if (!TYPE.hasPreListeners()) {
            return false;
        }
        NetInRaw signal = TYPE.pool.acquire();
        signal.packet = packet;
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
