/*
 * A single-method callback that receives one signal of type E.
 */
package com.renvivio.client.scan.signal;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@FunctionalInterface
@Environment(EnvType.CLIENT)
public interface SinkEntry<E extends Signal> {

    void invoke(E signal);
}
