/*
 * Broadcasts a signal with no fields through one shared instance. The pre and post stages are two
 * separate calls, and neither one checks for listeners before dispatching.
 */
package com.renvivio.client.scan.signal.kind;

import com.renvivio.client.scan.signal.Signal;
import com.renvivio.client.scan.signal.SignalKind;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class Pulse extends Signal {
    public static final SignalKind<Pulse> TYPE = new SignalKind<>("Pulse");
    private static final Pulse INSTANCE = new Pulse();

    private Pulse() {
    }

    public static void dispatch() {
        TYPE.dispatch(INSTANCE);
    }

    public static void dispatchPost() {
        TYPE.dispatchPost(INSTANCE);
    }
}
