/*
 * Announces that a facet was switched on or off. Each call builds a new immutable signal, with the
 * state read from isEnabled at that moment. silently runs an action with these announcements
 * suppressed.
 */
package com.renvivio.client.scan.signal.kind;

import com.renvivio.client.scan.facet.Facet;
import com.renvivio.client.scan.signal.Signal;
import com.renvivio.client.scan.signal.SignalKind;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class FacetFlipped extends Signal {
    public static final SignalKind<FacetFlipped> TYPE = new SignalKind<>("FacetFlipped");
    private static int silentDepth;

    public final Facet module;
    public final boolean enabled;

    private FacetFlipped(Facet module, boolean enabled) {
        this.module = module;
        this.enabled = enabled;
    }

    public static void dispatch(Facet module) {
        if (silentDepth > 0 || !TYPE.hasPreListeners()) {
            return;
        }
        TYPE.dispatch(new FacetFlipped(module, module.isEnabled()));
    }

    public static void silently(Runnable action) {
        // This is a depth counter rather than a flag, so nested silently calls work: two levels
        // take it to 2 and back to 0. The finally restores it even if the action throws.
        silentDepth++;
        try {
            action.run();
        } finally {
            silentDepth--;
        }
    }
}
