package com.renvivio.client.scan.signal;

import java.util.function.Supplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class PooledStoppableKind<E extends StoppableSignal> extends PooledKind<E> {
    public PooledStoppableKind(Supplier<E> factory, int poolCapacity) {
        super(factory, poolCapacity);
    }

    /** 命名构造：{@code name} 由基类 {@link PooledKind#PooledKind(String, Supplier, int)} → {@link SignalKind#SignalKind(String)} 绑定 */
    public PooledStoppableKind(String name, Supplier<E> factory, int poolCapacity) {
        super(name, factory, poolCapacity);
    }

    /**
     * Both phases go through StoppableSignalKind's static helpers on the same list; only the pre
     * phase skips SinkArray's plain loop.
     */
    @Override
    public void dispatchPre(E signal) {
        StoppableSignalKind.dispatchPreCancellable(this.list, signal);
    }

    @Override
    public void dispatchPost(E signal) {
        StoppableSignalKind.dispatchPostGuarded(this.list, signal);
    }
}
