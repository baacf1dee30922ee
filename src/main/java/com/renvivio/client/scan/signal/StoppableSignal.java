/*
 * Base for signals that pre-stage listeners can cancel. The cancel flag is frozen while postStage
 * is set, and resetCancellation clears both flags so a reused instance starts its next dispatch
 * uncancelled.
 */
package com.renvivio.client.scan.signal;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public abstract class StoppableSignal extends Signal {
    boolean cancelled;
    boolean postStage;

    public final void setCancelled(boolean cancelled) {
        if (!postStage) {
            this.cancelled = cancelled;
        }
    }

    public final boolean isCancelled() {
        return cancelled;
    }

    public void resetCancellation() {
        cancelled = false;
        postStage = false;
    }
}
