package com.mojang.serialization;

import java.util.function.Function;

/** Stand-in for DataFixerUpper's Codec: encodes through a function the stand-in gives it. */
public class Codec<A> {
    private final Function<Object, Object> encoder;

    public Codec(Function<Object, Object> encoder) { this.encoder = encoder; }

    /**
     * Ignores ops; a RuntimeException from the function becomes an error result.
     */
    @SuppressWarnings("unchecked")
    public <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input) {
        try {
            return DataResult.success((T) encoder.apply(input));
        } catch (RuntimeException e) {
            return DataResult.error(String.valueOf(e.getMessage()));
        }
    }
}
