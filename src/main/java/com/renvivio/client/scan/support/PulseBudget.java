package com.renvivio.client.scan.support;

import java.util.function.LongSupplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * A time budget shared by several consumers within one pulse; no single consumer gets more than
 * a third of the limit at once.
 */
@Environment(EnvType.CLIENT)
public final class PulseBudget {
    private final LongSupplier clock;
    private long limit;
    private long used;

    public PulseBudget(LongSupplier clock) {
        this.clock = clock;
    }

    public void reset(long limitNanos) {
        limit = Math.max(0L, limitNanos);
        used = 0L;
    }

    /** Returns the deadline for one consumer, capped by the remaining budget and a third of the limit. */
    public long acquire(long requestedNanos) {
        long now = clock.getAsLong();
        long remaining = Math.max(0L, limit - used);
        return now + Math.min(Math.max(0L, requestedNanos), Math.min(remaining, limit / 3L));
    }

    public void record(long startedAtNanos) {
        used += Math.max(0L, clock.getAsLong() - startedAtNanos);
    }

    public long usedNanos() {
        return used;
    }
}
