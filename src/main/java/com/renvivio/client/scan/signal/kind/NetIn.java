/*
 * Defers packet dispatch. dispatchAsync takes a signal from the kind's pool, fills it and hands it
 * to SignalHub.postAsync. run then performs the dispatch and post stages when executed. Both a
 * rejected post and run end in release, which clears the fields and returns the signal to the
 * pool.
 */
package com.renvivio.client.scan.signal.kind;

import com.renvivio.client.scan.signal.PooledKind;
import com.renvivio.client.scan.signal.Signal;
import com.renvivio.client.scan.signal.SignalHub;

import java.util.function.BooleanSupplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2596;

@Environment(EnvType.CLIENT)
public final class NetIn extends Signal implements Runnable {
    public static final PooledKind<NetIn> TYPE = new PooledKind<>("NetIn", NetIn::new, 1024);

    public class_2596<?> packet;
    private BooleanSupplier connectionActive;

    private NetIn() {
    }

    public static void dispatchAsync(class_2596<?> packet) {
        dispatchAsync(packet, null);
    }

    public static void dispatchAsync(class_2596<?> packet, BooleanSupplier connectionActive) {
        if (!TYPE.hasListeners()) {
            return;
        }
        NetIn signal = TYPE.pool.acquire();
        signal.packet = packet;
        signal.connectionActive = connectionActive;
        // False means the hub did not take the signal, so it goes straight back to the pool.
        if (!SignalHub.INSTANCE.postAsync(signal)) {
            signal.release();
        }
    }

    @Override
    public void run() {
        try {
            // A null supplier means no connection test. A supplier returning false skips both
            // stages, but the signal is still released.
            if (connectionActive != null && !connectionActive.getAsBoolean()) {
                return;
            }
            TYPE.dispatch(this);
            TYPE.dispatchPost(this);
        } finally {
            release();
        }
    }

    private void release() {
        packet = null;
        connectionActive = null;
        TYPE.pool.release(this);
    }
}
