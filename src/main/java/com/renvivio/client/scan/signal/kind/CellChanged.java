/*
 * Publishes one cell change through a single shared instance. Its fields are filled for each call
 * and set to null once TYPE.dispatch returns.
 */
package com.renvivio.client.scan.signal.kind;

import com.renvivio.client.scan.signal.Signal;
import com.renvivio.client.scan.signal.SignalKind;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

@Environment(EnvType.CLIENT)
public final class CellChanged extends Signal {
    public static final SignalKind<CellChanged> TYPE = new SignalKind<>("CellChanged");
    private static final CellChanged INSTANCE = new CellChanged();

    public class_2338 pos;
    public class_2680 oldState;
    public class_2680 newState;

    private CellChanged() {
    }

    public static void dispatch(class_2338 pos, class_2680 oldState, class_2680 newState) {
        // When TYPE reports no pre listeners, the call returns before touching the shared
        // instance.
        if (!TYPE.hasPreListeners()) {
            return;
        }
        INSTANCE.pos = pos;
        INSTANCE.oldState = oldState;
        INSTANCE.newState = newState;
        TYPE.dispatch(INSTANCE);
        // Clearing stops the shared instance from holding the last position and states until the
        // next change.
        INSTANCE.pos = null;
        INSTANCE.oldState = null;
        INSTANCE.newState = null;
    }
}
