package com.renvivio.client.scan.signal;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * 信号基类 —— 携带一次事件的数据。
 *
 * <p>{@link PooledKind} 的信号应显式回收：{@code pooledKind.pool.release(signal)}。
 */
@Environment(EnvType.CLIENT)
public abstract class Signal {

    /** 池信号有效标记。 */
    boolean pooledValid = true;

    /** 供子类 getter 在 API 边界调用的校验入口；当前不做任何检查。 */
    @SuppressWarnings("unused")
    public final void checkValid() {
    }
}
