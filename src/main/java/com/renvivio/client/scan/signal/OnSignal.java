/*
 * Runtime-retained method marker that SignalHub.scan reads for the handler's phase and priority;
 * when a method also carries SignalSink, this annotation's values win.
 */
package com.renvivio.client.scan.signal;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** 标记方法为事件处理器，由 {@link SignalHub#register(Object)} 识别。 */
@Environment(EnvType.CLIENT)
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OnSignal {
    /**
     * Chooses which of SinkArray's two lists the handler joins.
     */
    Phase stage() default Phase.PRE;
    SignalRank priority() default SignalRank.NORMAL;
}
