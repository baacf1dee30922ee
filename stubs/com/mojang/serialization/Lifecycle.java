package com.mojang.serialization;

/** Stand-in for DataFixerUpper's Lifecycle. */
public final class Lifecycle {
    private static final Lifecycle STABLE = new Lifecycle();

    public static Lifecycle stable() { return STABLE; }
}
