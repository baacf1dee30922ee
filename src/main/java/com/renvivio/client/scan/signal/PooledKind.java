/*
 * A SignalKind that also owns a bounded SignalPool built from the given factory and capacity;
 * registration and dispatch are inherited unchanged.
 */
package com.renvivio.client.scan.signal;

import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class PooledKind<E extends Signal> extends SignalKind<E> {
    /**
     * Public so senders acquire and release signals directly; nothing in this class uses it.
     */
    public final SignalPool<E> pool;

    public PooledKind(Supplier<E> factory, int poolCapacity) {
        this.pool = new SignalPool<>(factory, poolCapacity);
    }

    /** 命名构造：{@code name} 由基类 {@link SignalKind#SignalKind(String)} 绑定 */
    public PooledKind(String name, Supplier<E> factory, int poolCapacity) {
        super(name);
        this.pool = new SignalPool<>(factory, poolCapacity);
    }
}
