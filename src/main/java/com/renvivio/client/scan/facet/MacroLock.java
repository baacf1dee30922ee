package com.renvivio.client.scan.facet;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Exclusive claim shared by macros: at most one holder at a time. A holder that is a
 * {@link Facet} and is no longer {@linkplain Facet#isEnabled() enabled} counts as gone and is
 * cleared on the next check.
 */
@Environment(EnvType.CLIENT)
public final class MacroLock {
    /**
     * Compared by identity. The lock stays held until it is released, or until a facet holder is
     * disabled.
     */
    private static Object holder;

    private MacroLock() {}

    /** Takes the lock for {@code subject} if it is free or already held by {@code subject}.
     * Returns whether the caller may proceed. */
    public static boolean tryAcquire(Object subject) {
        // A disabled facet holder is cleared lazily, so disabling needs no explicit release.
        if (holder instanceof Facet f && !f.isEnabled()) holder = null;
        // Re-entrant: the current holder acquiring again gets true.
        if (holder != null && holder != subject) return false;
        holder = subject;
        return true;
    }

    /** Takes the lock for {@code subject} unconditionally. */
    public static void take(Object subject) {
        // Overrides any holder, enabled or not.
        holder = subject;
    }

    /** Releases the lock only if {@code subject} still holds it. */
    public static void release(Object subject) {
        // Compared by identity, so a late release from a former holder does not free the lock from
        // the new one.
        if (holder == subject) holder = null;
    }

    /** Whether a holder other than {@code subject} currently has the lock. */
    public static boolean heldByOther(Object subject) {
        // The same stale-holder cleanup as tryAcquire, so a disabled facet never blocks anyone.
        if (holder instanceof Facet f && !f.isEnabled()) holder = null;
        return holder != null && holder != subject;
    }
}
