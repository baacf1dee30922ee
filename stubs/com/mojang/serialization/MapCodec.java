package com.mojang.serialization;

/** Stand-in for DataFixerUpper's MapCodec: a codec that always yields one value. */
public class MapCodec<A> {
    private final A value;

    private MapCodec(A value) { this.value = value; }

    /**
     * Only stores the value; there is no encode or decode here.
     */
    public static <A> MapCodec<A> unit(A value) { return new MapCodec<>(value); }
}
