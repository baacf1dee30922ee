package com.renvivio.client.scan.draw;

/**
 * Draw target handed to HUD overlays.
 */
public final class DrawSink {

    /** Shared empty instance. */
    public static final DrawSink NONE = new DrawSink();

    /**
     * The only constructor is private, so NONE is the only instance.
     */
    private DrawSink() {}
}
