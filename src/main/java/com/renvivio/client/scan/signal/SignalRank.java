/*
 * Five priority levels whose weights SinkArray sorts by, highest first; fromInt maps SignalSink's
 * raw int onto them.
 */
package com.renvivio.client.scan.signal;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public enum SignalRank {
    LOWEST(-100),
    LOW(-50),
    NORMAL(0),
    HIGH(50),
    HIGHEST(100);

    /** 数值权重，用于排序：越大越先执行 */
    public final int value;

    SignalRank(int value) {
        this.value = value;
    }

    /** 运行期注解转换（{@link SignalSink#priority()}）用的区间映射 */
    public static SignalRank fromInt(int value) {
        // Cut points sit halfway between neighbouring weights: 75 gives HIGHEST, 74 gives HIGH,
        // -26 gives LOW, and anything below -75 gives LOWEST.
        if (value >= 75) return HIGHEST;
        if (value >= 25) return HIGH;
        if (value >= -25) return NORMAL;
        if (value >= -75) return LOW;
        return LOWEST;
    }
}
