/*
 * Forwards a 2D draw pass to listeners through one reused instance filled before dispatch.
 * graphics is set to null afterwards, so the instance keeps no reference to it between passes.
 */
package com.renvivio.client.scan.signal.kind;

import com.renvivio.client.scan.signal.Signal;
import com.renvivio.client.scan.signal.SignalKind;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public final class Draw2D extends Signal {
    public static final SignalKind<Draw2D> TYPE = new SignalKind<>("Draw2D");
    private static final Draw2D INSTANCE = new Draw2D();
    public class_332 graphics;
    public float partialTick;

    private Draw2D() {
    }

    public static void dispatch(class_332 graphics, float partialTick) {
        // Returns before writing any field when TYPE reports no pre listeners.
        if (!TYPE.hasPreListeners()) {
            return;
        }
        INSTANCE.graphics = graphics;
        INSTANCE.partialTick = partialTick;
        TYPE.dispatch(INSTANCE);
        INSTANCE.graphics = null;
    }
}
