/*
 * Each phase has a Consumer array read by dispatch and a Handles table holding SinkTickets at the
 * same indices, both ordered by descending priority with ties kept in registration order. register
 * and unregister run under the instance lock, build a new Consumer array and swap the volatile
 * field, while Handles is changed in place. When a callback fails, handleOf recovers its ticket
 * under the same lock for the fault report.
 */
package com.renvivio.client.scan.signal;

import java.util.Arrays;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * 按优先级排序的 PRE / POST 两组 sink 回调数组。
 *
 * <p>注册与解绑在锁内生成新数组（写时复制），分发读取 volatile 快照后无锁遍历；
 * 单个回调抛出的异常交给 {@link SinkFault#report} 处理，不影响其余回调。
 */
@Environment(EnvType.CLIENT)
public final class SinkArray<E extends Signal> {
    /** 空回调数组哨兵 */
    @SuppressWarnings("unchecked")
    private static final Consumer[] NONE = new Consumer[0];

    // 写时复制的回调数组；dispatch 读取 volatile 引用后遍历快照。
    private volatile Consumer<E>[] preListeners = none();
    private volatile Consumer<E>[] postListeners = none();
    /** 与 preListeners[i] / postListeners[i] 同索引的 SinkTicket 表。 */
    private final Handles<E> preHandles = new Handles<>();
    /**
     * Changed in place, so they agree with the volatile arrays only while the lock is held.
     */
    private final Handles<E> postHandles = new Handles<>();

    public synchronized void register(SinkTicket<E> sink) {
        // Any stage other than PRE goes to the post list.
        if (sink.stage() == Phase.PRE) {
            this.preListeners = this.preHandles.insert(this.preListeners, sink);
        } else {
            this.postListeners = this.postHandles.insert(this.postListeners, sink);
        }
    }

    public synchronized void unregister(SinkTicket<E> sink) {
        if (sink.stage() == Phase.PRE) {
            this.preListeners = this.preHandles.remove(this.preListeners, sink);
        } else {
            this.postListeners = this.postHandles.remove(this.postListeners, sink);
        }
    }

    public void dispatchPre(E signal) {
        // Local snapshot: tickets registered or removed during this pass, including from inside a
        // callback, only take effect from the next dispatch.
        Consumer<E>[] callbacks = this.preListeners;
        for (int i = 0; i < callbacks.length; i++) {
            try {
                callbacks[i].accept(signal);
            } catch (Exception e) {
                SinkFault.report(this.handleOf(Phase.PRE, callbacks[i]), signal, e);
            }
        }
    }

    public void dispatchPost(E signal) {
        Consumer<E>[] callbacks = this.postListeners;
        for (int i = 0; i < callbacks.length; i++) {
            try {
                callbacks[i].accept(signal);
            } catch (Exception e) {
                SinkFault.report(this.handleOf(Phase.POST, callbacks[i]), signal, e);
            }
        }
    }

    Consumer<E>[] preCallbacks() {
        return this.preListeners;
    }

    Consumer<E>[] postCallbacks() {
        return this.postListeners;
    }

    /** 回溯某回调引用对应的 handle，找不到时构造占位 handle；仅诊断路径使用 */
    synchronized SinkTicket<E> handleOf(Phase stage, Consumer<E> callback) {
        // Looks the callback up in the current arrays, which may no longer hold it if it was
        // removed after the snapshot.
        var handle = stage == Phase.PRE
                ? this.preHandles.of(this.preListeners, callback)
                : this.postHandles.of(this.postListeners, callback);
        // The fallback ticket has no kind and no source, only the phase, NORMAL and the callback.
        return handle != null ? handle
                : new SinkTicket<>(null, stage, SignalRank.NORMAL, null, callback);
    }

    /** 空数组哨兵的未检查转型集中于此 */
    @SuppressWarnings("unchecked")
    static <E extends Signal> Consumer<E>[] none() {
        return (Consumer<E>[]) NONE;
    }

    /**
     * 与 {@code Consumer[]} 同索引对齐的 {@link SinkTicket} 表。
     * 按 priority 降序排列，同优先级保持注册顺序；插入走二分定位后平移。
     */
    @Environment(EnvType.CLIENT)
    static final class Handles<E extends Signal> {
        /**
         * Starts with 4 slots and doubles when full; slots past the current listener count are
         * null.
         */
        private SinkTicket<E>[] handles;

        @SuppressWarnings("unchecked")
        Handles() {
            this.handles = new SinkTicket[4];
        }

        /** 按 priority 有序定位并插入，返回同步后的新数组 */
        Consumer<E>[] insert(Consumer<E>[] listeners, SinkTicket<E> sink) {
            // The size comes from the listener array, so the caller must pass the array that
            // matches this table.
            int size = listeners.length;
            int priority = sink.priority().value;
            int low = 0;
            int high = size;
            // Finds the first slot with strictly lower priority, since >= moves past equal ones.
            // For [100, 0, 0, -50], inserting 0: mid 2 (0 >= 0) gives low 3, then mid 3 (-50 < 0)
            // gives high 3, so it goes at index 3, after both zeros.
            while (low < high) {
                int mid = (low + high) >>> 1;
                if (this.handles[mid].priority().value >= priority) {
                    low = mid + 1;
                } else {
                    high = mid;
                }
            }
            if (size == this.handles.length) {
                this.handles = Arrays.copyOf(this.handles, size * 2);
            }
            // Shifts the tail right by one to free the slot at low.
            System.arraycopy(this.handles, low, this.handles, low + 1, size - low);
            this.handles[low] = sink;
            // Always a new array: dispatchers may still be reading the old one.
            Consumer<E>[] grown = new Consumer[size + 1];
            System.arraycopy(listeners, 0, grown, 0, low);
            grown[low] = sink.callback();
            System.arraycopy(listeners, low, grown, low + 1, size - low);
            return grown;
        }

        /** 定位对应 {@code SinkTicket} 并移除，返回同步后的新数组；未找到时原样返回 */
        Consumer<E>[] remove(Consumer<E>[] listeners, SinkTicket<E> sink) {
            int size = listeners.length;
            int index = this.indexOf(listeners, sink);
            if (index < 0) {
                return listeners;
            }
            // Shifts the tail left and nulls the freed last slot, so no stale ticket stays
            // reachable.
            System.arraycopy(this.handles, index + 1, this.handles, index, size - index - 1);
            this.handles[size - 1] = null;
            // Removing the last listener returns the shared empty sentinel instead of allocating.
            if (size == 1) {
                return SinkArray.none();
            }
            Consumer<E>[] shrunk = new Consumer[size - 1];
            System.arraycopy(listeners, 0, shrunk, 0, index);
            System.arraycopy(listeners, index + 1, shrunk, index, size - index - 1);
            return shrunk;
        }

        /**
         * 定位 sink 所在槽：回调引用与 {@code SinkTicket} 实例都须一致，
         * 因为同一 {@code Consumer} 可能对应多个 {@code SinkTicket}。
         */
        private int indexOf(Consumer<E>[] listeners, SinkTicket<E> sink) {
            Consumer<E> callback = sink.callback();
            for (int i = 0; i < listeners.length; i++) {
                // Both must match, because one callback can be shared by several tickets.
                if (listeners[i] == callback && this.handles[i] == sink) {
                    return i;
                }
            }
            return -1;
        }

        /**
         * 按 {@code Consumer} 引用查找首个对应的 {@code SinkTicket}，未找到返回 {@code null}。
         */
        SinkTicket<E> of(Consumer<E>[] listeners, Consumer<E> callback) {
            // Returns the earliest match, so a callback registered more than once always maps to
            // its first ticket.
            for (int i = 0; i < listeners.length; i++) {
                if (listeners[i] == callback) {
                    return this.handles[i];
                }
            }
            return null;
        }
    }
}
