/*
 * Describes one listener registration with what its kind and SinkFault need. The owner is null for
 * static listeners. unregister hands this exact ticket back to its kind.
 */
package com.renvivio.client.scan.signal;

import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public record SinkTicket<E extends Signal>(SignalKind<E> type, Phase stage,
                                           SignalRank priority, Object owner,
                                           Consumer<E> callback) {

    public void unregister() {
        type.unregister(this);
    }
}
