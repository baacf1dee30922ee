package com.renvivio.client.scan.facet.core;

/**
 * Global performance settings read by the world-scan features.
 */
public final class SpeedFacet {

    private SpeedFacet() {
    }

    /** Whether performance optimizations are enabled. */
    public static boolean optimizationsEnabled() {
        return false;
    }

    /** Whether frustum culling is used. */
    public static boolean frustumCulling() {
        return true;
    }

    /** Time budget of a scan, in nanoseconds (2 ms). */
    public static long scanBudgetNanos() {
        return 2_000_000L;
    }
}
