/*
 * One subscription point per signal type, holding a SinkArray that tickets from SignalHub or from
 * listen are added to. dispatch and dispatchPre run the pre list, dispatchPost the post list.
 * Subclasses can override either dispatch method to change how a list is walked while keeping the
 * same array.
 */
package com.renvivio.client.scan.signal;

import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class SignalKind<E extends Signal> {
    /**
     * Protected so subclasses can hand the same array to their own dispatch loops.
     */
    protected final SinkArray<E> list = new SinkArray<>();
    private final String name;

    /** 无名构造（name 为 "unnamed"） */
    public SignalKind() {
        this("unnamed");
    }

    /** 命名构造 */
    public SignalKind(String name) {
        this.name = name;
    }

    public final String name() {
        return this.name;
    }

    // =========================================
    // 订阅管理（SignalHub 注册时使用）
    // =========================================
    public void register(SinkTicket<E> sink) {
        // No duplicate check: registering one ticket twice places it twice and runs its callback
        // twice per dispatch.
        this.list.register(sink);
    }

    public void unregister(SinkTicket<E> sink) {
        this.list.unregister(sink);
    }

    // =========================================
    // 公开的事件监听 API
    // =========================================
    public SinkTicket<E> listen(Object source, Consumer<E> action) {
        // Defaults to PRE and NORMAL.
        return this.listen(source, Phase.PRE, SignalRank.NORMAL, action);
    }

    public SinkTicket<E> listen(Object source, SignalRank priority, Consumer<E> action) {
        return this.listen(source, Phase.PRE, priority, action);
    }

    public SinkTicket<E> listen(Object source, Phase stage, SignalRank priority, Consumer<E> action) {
        // The returned ticket is the only way to detach this listener later; source is just stored
        // on it.
        var handle = new SinkTicket<>(this, stage, priority, source, action);
        this.register(handle);
        return handle;
    }

    // =========================================
    // 分发控制
    // =========================================

    /** 检查是否有 PRE 阶段监听器 */
    public boolean hasPreListeners() { return this.list.preCallbacks().length != 0; }

    /** 检查是否有 POST 阶段监听器 */
    public boolean hasPostListeners() { return this.list.postCallbacks().length != 0; }

    /** 检查是否有任何监听器 */
    public boolean hasListeners() { return hasPreListeners() || hasPostListeners(); }

    /** PRE 分发入口；POST 阶段请用 {@link #dispatchPost}。 */
    public final void dispatch(E signal) {
        // Final, but it goes through dispatchPre, so an overriding dispatchPre also changes
        // dispatch; POST listeners never run from here.
        this.dispatchPre(signal);
    }

    public void dispatchPre(E signal) {
        this.list.dispatchPre(signal);
    }

    public void dispatchPost(E signal) {
        this.list.dispatchPost(signal);
    }
}
