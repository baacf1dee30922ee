package com.renvivio.client.scan.signal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** 标记方法为事件处理器，参数须为继承自 Signal 的对象。 */
@Environment(EnvType.CLIENT)
@Deprecated
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SignalSink {
    /** 数值优先级：通过 {@link SignalRank#fromInt} 折叠为最近区间。 */
    int priority() default 0;
}
