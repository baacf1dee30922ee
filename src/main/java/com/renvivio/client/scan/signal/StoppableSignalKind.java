/*
 * A kind for cancellable signals. The pre stage stops after the first listener that leaves the
 * signal cancelled. The post stage runs with postStage set, so post listeners cannot change the
 * outcome. The stages are static helpers that take the listener list, so they can run on any
 * SinkArray.
 */
package com.renvivio.client.scan.signal;

import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class StoppableSignalKind<E extends StoppableSignal> extends SignalKind<E> {

    public StoppableSignalKind() {
    }

    public StoppableSignalKind(String name) {
        super(name);
    }

    @Override
    public void dispatchPre(E event) {
        dispatchPreCancellable(list, event);
    }

    @Override
    public void dispatchPost(E event) {
        dispatchPostGuarded(list, event);
    }

    static <E extends StoppableSignal> void dispatchPreCancellable(SinkArray<E> list, E event) {
        Consumer<E>[] callbacks = list.preCallbacks();
        for (int i = 0; i < callbacks.length; i++) {
            try {
                callbacks[i].accept(event);
            } catch (Exception ex) {
                SinkFault.report(list.handleOf(Phase.PRE, callbacks[i]), event, ex);
            }
            // The check comes after the catch, so a listener that cancels and then throws still
            // ends the loop.
            if (event.isCancelled()) {
                break;
            }
        }
    }

    static <E extends StoppableSignal> void dispatchPostGuarded(SinkArray<E> list, E event) {
        event.postStage = true;
        try {
            list.dispatchPost(event);
        } finally {
            // Cleared in finally, so a throwing post listener does not leave the flag frozen.
            event.postStage = false;
        }
    }
}
