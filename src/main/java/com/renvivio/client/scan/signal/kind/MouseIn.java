/*
 * Passes a mouse button input to cancellable listeners through one reused instance. It returns
 * true when a pre listener cancelled the input, and returns false without dispatching when no pre
 * listeners exist.
 */
package com.renvivio.client.scan.signal.kind;

import com.renvivio.client.scan.signal.StoppableSignal;
import com.renvivio.client.scan.signal.StoppableSignalKind;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class MouseIn extends StoppableSignal {
    public static final StoppableSignalKind<MouseIn> TYPE = new StoppableSignalKind<>("MouseIn");
    private static final MouseIn INSTANCE = new MouseIn();

    public long window;
    public int button;
    public int action;
    public int mods;

    private MouseIn() {
    }

    public static boolean dispatch(long window, int button, int action, int mods) {
        if (!TYPE.hasPreListeners()) {
            return false;
        }
        INSTANCE.window = window;
        INSTANCE.button = button;
        INSTANCE.action = action;
        INSTANCE.mods = mods;
        // Needed because the shared instance may still be cancelled from the previous click.
        INSTANCE.resetCancellation();
        TYPE.dispatch(INSTANCE);
        return INSTANCE.isCancelled();
    }
}
