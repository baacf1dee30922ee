package com.renvivio.client.scan.facet;

import java.util.concurrent.atomic.AtomicLong;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Revision counter bumped whenever facet state, bindings or settings change, so readers can
 * tell when to rebuild. Atomic because it may be bumped from more than one thread.
 */
@Environment(EnvType.CLIENT)
public final class FacetRev {
    /**
     * Starts at 0. Readers keep the last value they saw and rebuild when current() differs.
     */
    private static final AtomicLong VALUE = new AtomicLong();

    /**
     * Shared callback handed to every {@link com.renvivio.client.scan.option.Option#onChange}, so no
     * setting needs its own lambda.
     */
    public static final Runnable CHANGED = FacetRev::changed;

    private FacetRev() {}

    public static long current() {
        return VALUE.get();
    }

    /** Marks that something changed. */
    public static void changed() {
        // Every change adds exactly one.
        VALUE.incrementAndGet();
    }
}
