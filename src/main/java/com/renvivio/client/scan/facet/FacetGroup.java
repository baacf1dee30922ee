/*
 * Keeps a global, ordered registry of tab groups, each with a stable upper-case id, a display name
 * and an icon. Registering checks the id format and rejects a repeated id, then appends the group
 * and publishes a fresh immutable snapshot, which values() returns without locking. The nine
 * constants are registered during class initialization in declaration order, so they come first in
 * that snapshot.
 */
package com.renvivio.client.scan.facet;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Tab group. All the facets are assigned to a facet group.
 */
@Environment(EnvType.CLIENT)
public final class FacetGroup {
    /**
     * Must stay declared above the constants: their register calls run during static
     * initialization in textual order and need this list and the snapshot to exist already.
     */
    private static final List<FacetGroup> REGISTERED = new ArrayList<>();
    /**
     * Replaced as a whole on each registration and volatile, so a reader without the lock always
     * sees a complete list, never one still being built.
     */
    private static volatile List<FacetGroup> values = List.of();

    public static final FacetGroup COMBAT = register("COMBAT", "Combat", Icon.CROSSHAIR);
    public static final FacetGroup MISC = register("MISC", "Misc", Icon.GRID);
    public static final FacetGroup DONUT = register("DONUT", "Donut", Icon.RING);
    public static final FacetGroup RENDER = register("RENDER", "Render", Icon.EYE);
    public static final FacetGroup CLIENT = register("CLIENT", "21KID Client", Icon.ANKH);
    public static final FacetGroup MOVEMENT =register("MOVEMENT", "Movement", Icon.MOVE);
    public static final FacetGroup BASE_RAID = register("BASE_RAID", "Base Finding", Icon.HOUSE);
    public static final FacetGroup VISUALS = register("VISUALS", "Visuals", Icon.MONITOR);
    public static final FacetGroup DONUT_MACROS = register("DONUT_MACROS", "Macro", Icon.PAPYRUS);

    private final String id;
    private final String displayName;
    private final Icon icon;

    private FacetGroup(String id, String displayName, Icon icon) {
        this.id = id;
        this.displayName = displayName;
        this.icon = icon;
    }

    /** Registers a new group with a stable id, a display name and an icon. */
    public static synchronized FacetGroup register(String id, String displayName, Icon icon) {
        // For example "BASE_RAID" passes, while "Base", "_X", "9A", an empty string or null fail.
        if (!isValidId(id)) {
            throw new IllegalArgumentException("Category id must be upper-case letters, digits and '_': " + id);
        }

        // Linear scan done under the class lock, so two concurrent registrations of one id cannot
        // both succeed.
        for (FacetGroup group : REGISTERED) {
            if (group.id.equals(id)) {
                throw new IllegalArgumentException("Duplicate category id: " + id);
            }
        }

        // Null checks come after validation and the duplicate scan, so a failing call leaves the
        // registry unchanged.
        FacetGroup group = new FacetGroup(id, Objects.requireNonNull(displayName, "displayName"), Objects.requireNonNull(icon, 
                    "icon"));
        REGISTERED.add(group);
        values = List.copyOf(REGISTERED);
        return group;
    }

    /** Upper-case ASCII letters, digits and underscores, starting with a letter. */
    private static boolean isValidId(String id) {
        if (id == null || id.isEmpty() || id.charAt(0) < 'A' || id.charAt(0) > 'Z') return false;

        for (int i = 1; i < id.length(); i++) {
            char c = id.charAt(i);
            boolean ok = 
                (c >= 'A' && c <= 'Z')
                || (c >= '0' && c <= '9')
                || c == '_';
            if (!ok) return false;
        }

        return true;
    }

    /** Registers a group with the default {@link Icon#ANKH} icon. */
    public static FacetGroup register(String id, String displayName) {
        return register(id, displayName, Icon.ANKH);
    }

    /** All registered groups, in registration order. */
    public static List<FacetGroup> values() {
        return values;
    }

    /** The icon a group is drawn with. */
    @Environment(EnvType.CLIENT)
    public enum Icon {
        CROSSHAIR, CHEVRON, GRID, RING, EYE, MONITOR, HOUSE, PAPYRUS, MOVE, ANKH
    }

    /**
     * The stable id.
     */
    public String name() {
        // Returns the id, not the display name; toString returns the same value.
        return id;
    }

    public String displayName() {
        return displayName;
    }

    public Icon icon() {
        return icon;
    }

    @Override
    public String toString() {
        return id;
    }
}
