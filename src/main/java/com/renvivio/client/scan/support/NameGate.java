package com.renvivio.client.scan.support;

import java.util.function.UnaryOperator;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * A replaceable filter for player names before they are shown. The default filter is the
 * identity function, so names pass through unchanged until another one is {@linkplain #set set}.
 */
@Environment(EnvType.CLIENT)
public final class NameGate {
    private static volatile UnaryOperator<String> filter = UnaryOperator.identity();

    private NameGate() {}

    /** Returns the name to display, after any installed filter. Safe on {@code null}. */
    public static String apply(String name) {
        if (name == null) return null;
        String filtered = filter.apply(name);
        return filtered != null ? filtered : name;
    }

    /** Installs the filter, replacing any previous one. {@code null} restores the identity filter. */
    public static void set(UnaryOperator<String> newFilter) {
        filter = newFilter != null ? newFilter : UnaryOperator.identity();
    }
}
