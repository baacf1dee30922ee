/*
 * Bounded recycle queue for signals: acquire takes a pooled instance or makes a new one, and
 * release keeps one only if there is room. Instances come back exactly as they were released,
 * since nothing here clears their fields.
 */
package com.renvivio.client.scan.signal;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * 信号对象池。
 *
 * <p>池空时 {@link #acquire()} 由 factory 新建信号；池满时 {@code release}
 * 经 {@code offer} 的非阻塞语义直接丢弃该信号，不抛异常。
 */
@Environment(EnvType.CLIENT)
public final class SignalPool<E extends Signal> {

    private final ArrayBlockingQueue<E> pool;
    private final Supplier<E> factory;

    public SignalPool(Supplier<E> factory, int capacity) {
        this.factory = factory;
        // The capacity must be at least 1, or ArrayBlockingQueue throws IllegalArgumentException.
        this.pool = new ArrayBlockingQueue<>(capacity);
    }

    public E acquire() {
        E signal = this.pool.poll();
        if (signal == null) {
            signal = this.factory.get();
        }
        return signal;
    }

    public void release(E signal) {
        // A null signal throws; releasing the same signal twice queues it twice, so two later
        // acquires return the same object.
        this.pool.offer(signal);
    }
}
