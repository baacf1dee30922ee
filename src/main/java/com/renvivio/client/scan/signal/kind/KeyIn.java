/*
 * Passes a key input to cancellable listeners through one reused instance. It returns true when a
 * pre listener cancelled the input, and returns false without dispatching when there are no pre
 * listeners.
 */
package com.renvivio.client.scan.signal.kind;

import com.renvivio.client.scan.signal.StoppableSignal;
import com.renvivio.client.scan.signal.StoppableSignalKind;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public final class KeyIn extends StoppableSignal {
    public static final StoppableSignalKind<KeyIn> TYPE = new StoppableSignalKind<>("KeyIn");
    private static final KeyIn INSTANCE = new KeyIn();

    public int key;
    public int scancode;
    public int action;
    public int mods;

    private KeyIn() {
    }

    public static boolean dispatch(int key, int scancode, int action, int mods) {
        if (!TYPE.hasPreListeners()) {
            return false;
        }
        INSTANCE.key = key;
        INSTANCE.scancode = scancode;
        INSTANCE.action = action;
        INSTANCE.mods = mods;
        // The instance is reused, so without this reset a cancel from the previous key would carry
        // over.
        INSTANCE.resetCancellation();
        TYPE.dispatch(INSTANCE);
        return INSTANCE.isCancelled();
    }
}
