package com.renvivio.client.scan.facet;

import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Stable config identities for facets and settings. Ids are independent of display names,
 * so renaming something does not orphan its saved config. {@link #legacy} derives an id
 * from a name for content that has none.
 */
@Environment(EnvType.CLIENT)
public final class FixedId {
    private FixedId() {}

    /** Accepts an id made of lower-case ASCII letters and digits, segments joined by single {@code .} {@code _} {@code -}. */
    public static String validate(String id) {
        if (!isValid(id)) {
            throw new IllegalArgumentException("Invalid stable id: " + id);
        }
        return id;
    }

    /**
     * Derives an id from a name: lower-cased, letters and digits kept, each run of other
     * characters between them turned into a single dash. Leading and trailing runs are dropped.
     * Names without any letter or digit fail validation.
     */
    public static String legacy(String name) {
        // Locale.ROOT keeps the result independent of the user's locale. Under a Turkish locale,
        // "I" would lower-case to a non-ASCII letter and be dropped.
        String lower = name.toLowerCase(Locale.ROOT);
        StringBuilder id = new StringBuilder(lower.length());
        // Set when non-alphanumeric characters have been seen since the last kept one.
        boolean separator = false;

        for (int i = 0; i < lower.length(); i++) {
            char c = lower.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')) {
                // A dash is written only between two kept characters, so leading and trailing runs
                // vanish. For example, "  Auto Totem!" becomes "auto-totem" and "Base_Raid 2"
                // becomes "base-raid-2". Non-ASCII letters are dropped: "Café" becomes "caf".
                if (separator && !id.isEmpty()) id.append('-');
                separator = false;
                id.append(c);
            } else {
                separator = true;
            }
        }
        // A name with no ASCII letter or digit, such as "!!!", leaves an empty builder, which
        // throws here.
        return validate(id.toString());
    }

    /** No leading, trailing or doubled separators. */
    private static boolean isValid(String id) {
        if (id == null || id.isEmpty()) return false;

        // Starting at a boundary rejects a leading separator.
        boolean boundary = true;
        for (int i = 0; i < id.length(); i++) {
            char c = id.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')) {
                boundary = false;
                continue;
            }
            if (c != '.' && c != '_' && c != '-') return false;
            // Two separators in a row are rejected even when they differ, so "a._b" fails.
            if (boundary) return false;
            boundary = true;
        }

        // Rejects a trailing separator. "auto-totem" passes, while "a-" and "-a" fail.
        return !boundary;
    }
}
