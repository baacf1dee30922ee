package com.renvivio.client.scan.facet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * All the facets.
 */
public final class FacetBook {
    /**
     * Changed only inside the synchronized add.
     */
    private static final List<Facet> MODULES = new ArrayList<>();

    private FacetBook() {}

    /** Registers a facet and reports whether it was added: duplicates are ignored. */
    public static synchronized boolean add(Facet module) {
        // contains() uses equals, not identity
        if (MODULES.contains(module)) return false;
        // Once registered, a toggle also reports to switched().
        MODULES.add(module);
        module.registered = true;
        return true;
    }

    public static List<Facet> all() {
        // A read-only view, not a copy, so later adds show through it.
        return Collections.unmodifiableList(MODULES);
    }

    /**
     * The facet whose class is exactly the given type, or {@code null}.
     */
    public static <T extends Facet> T get(Class<T> moduleType) {
        // A linear scan in registration order. The first facet of exactly that class wins.
        for (Facet m : MODULES) {
            // exact class match: subclasses do not count
            if (m.getClass() == moduleType) return moduleType.cast(m);
        }
        // Returned when no facet has exactly this class.
        return null;
    }

    /**
     * Called whenever a registered facet is toggled.
     */
    static void switched(Facet module) {
        // Nothing to do yet
    }
}
