/*
 * Runs the 3D draw stage. Each call fills a shared instance, runs the pre and post stages, and
 * records a frame count and the time both stages took. frame() and lastDurationNanos() expose
 * these values. A flag rejects a dispatch started from inside another one.
 */
package com.renvivio.client.scan.signal.kind;

import com.renvivio.client.scan.signal.Signal;
import com.renvivio.client.scan.signal.SignalKind;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4604;

@Environment(EnvType.CLIENT)
public final class Draw3D extends Signal {
    public static final SignalKind<Draw3D> TYPE = new SignalKind<>("Draw3D");
    private static final Draw3D INSTANCE = new Draw3D();

    private static boolean rendering;
    private static long frame;
    private static long lastDurationNanos;

    public float partialTick;
    public class_4604 frustum;

    private Draw3D() {
    }

    public static void dispatch(float partialTick) {
        dispatch(partialTick, null);
    }

    public static void dispatch(float partialTick, class_4604 frustum) {
        if (!TYPE.hasListeners()) {
            // With no listeners, the duration reads 0 and the frame count does not advance.
            lastDurationNanos = 0;
            return;
        }
        if (rendering) {
            // Thrown before any state changes, so the outer call's finally still resets the flag.
            throw new IllegalStateException("Draw3D cannot be nested");
        }
        rendering = true;
        long startedAt = System.nanoTime();
        INSTANCE.partialTick = partialTick;
        INSTANCE.frustum = frustum;
        try {
            TYPE.dispatchPre(INSTANCE);
            TYPE.dispatchPost(INSTANCE);
        } finally {
            INSTANCE.frustum = null;
            lastDurationNanos = System.nanoTime() - startedAt;
            frame++;
            rendering = false;
        }
    }

    public static long frame() {
        return frame;
    }

    public static long lastDurationNanos() {
        return lastDurationNanos;
    }
}
