package com.renvivio.client.scan.support;

import com.renvivio.client.scan.facet.core.SpeedFacet;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * The per-tick shared work allowance, used when speed optimizations are enabled.
 */
@Environment(EnvType.CLIENT)
public final class SpeedBudget {

    private static final PulseBudget WORK = new PulseBudget(System::nanoTime);

    private static long lastTick;

    private SpeedBudget() {
    }

    /**
     * Starts a tick: remembers what the previous tick used and resets the allowance
     * to the configured scan budget.
     */
    public static void beginTick() {
        lastTick = WORK.usedNanos();
        WORK.reset(SpeedFacet.scanBudgetNanos());
    }

    /**
     * Takes a slice of up to {@code wantNanos} from the allowance and returns its deadline.
     * With optimizations disabled the deadline is simply {@code wantNanos} from now.
     */
    public static long acquire(long wantNanos) {
        return SpeedFacet.optimizationsEnabled()
                ? WORK.acquire(wantNanos)
                : System.nanoTime() + Math.max(0L, wantNanos);
    }

    /** Records the time spent since {@code startedAtNanos} against the allowance. */
    public static void record(long startedAtNanos) {
        WORK.record(startedAtNanos);
    }

    /** The time the previous tick used in total. */
    public static long lastTickNanos() {
        return lastTick;
    }
}
