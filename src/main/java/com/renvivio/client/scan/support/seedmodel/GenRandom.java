package com.renvivio.client.scan.support.seedmodel;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * A Xoroshiro128++ generator following the game's world-generation random, so that ore placement
 * can be re-derived from the seed.
 */
@Environment(EnvType.CLIENT)
final class GenRandom {
    private long lo;
    private long hi;

    /** An unseeded generator, to be seeded with {@link #setSeed}. */
    GenRandom() {
    }

    private GenRandom(long lo, long hi) {
        this.lo = lo;
        this.hi = hi;
    }

    /** An independent generator with the same state. */
    GenRandom copy() {
        return new GenRandom(lo, hi);
    }

    /** True if both are in the same state, and so produce the same stream from here on. */
    boolean sameState(GenRandom other) {
        return lo == other.lo && hi == other.hi;
    }

    /** The state as one number. */
    long stateHash() {
        return lo * 31 + hi;
    }

    private static long mix(long l) {
        l = (l ^ l >>> 30) * -4658895280553007687L;
        l = (l ^ l >>> 27) * -7723592293110705685L;
        return l ^ l >>> 31;
    }

    /** Seeds the generator, expanding the seed into both state words. */
    void setSeed(long seed) {
        long l = seed ^ 7640891576956012809L;
        long m = l + -7046029254386353131L;
        this.lo = mix(l);
        this.hi = mix(m);
        // A state with both words zero would stay zero under step() and return only zeros, so it
        // is replaced by fixed non-zero words.
        if ((this.lo | this.hi) == 0L) {
            this.lo = -7046029254386353131L;
            this.hi = 7640891576956012809L;
        }
    }

    /** Advances one step and returns 64 bits. */
    private long step() {
        long l = this.lo;
        long m = this.hi;
        // The output is taken from the state before it is advanced.
        long n = Long.rotateLeft(l + m, 17) + l;
        m ^= l;
        this.lo = Long.rotateLeft(l, 49) ^ m ^ m << 21;
        this.hi = Long.rotateLeft(m, 28);
        return n;
    }

    /** Skips ahead {@code steps} outputs. */
    void skip(int steps) {
        for (int index = 0; index < steps; index++) {
            step();
        }
    }

    /** The next {@code bits} bits of the stream. */
    int next(int bits) {
        // Keeps the top bits of the 64; bits must be 1 to 32 for the int cast to hold them all.
        return (int) (step() >>> (64 - bits));
    }

    /** {@code Random.nextInt(bound)}, uniform by rejection. */
    int nextInt(int n) {
        if ((n & n - 1) == 0) {
            // For a power of two the top bits are scaled down. With n = 16 this returns the top 4
            // of the 31 bits.
            return (int) ((long) n * next(31) >> 31);
        }
        int i;
        int j;
        do {
            i = next(31);
            j = i % n;
        } while (i - j + (n - 1) < 0);
        return j;
    }

    /** Uniform in {@code [min, max]}. */
    int between(int min, int max) {
        // max must be at least min. between(5, 5) still draws once and returns 5.
        return nextInt(max - min + 1) + min;
    }

    /** A uniform {@code long}. */
    long nextLong() {
        // The low half is an int and is sign-extended, so a negative low draw takes one off the
        // high half.
        return ((long) next(32) << 32) + next(32);
    }

    /** A uniform float in {@code [0, 1)}, as the game produces it. */
    float nextFloat() {
        return next(24) * 5.9604645E-8F;
    }

    /** A uniform double in {@code [0, 1)}. */
    double nextDouble() {
        // 26 + 27 = 53 bits, scaled by a float constant near 2^-53.
        return (((long) next(26) << 27) + next(27)) * (double) 1.110223E-16F;
    }

    /**
     * Derives the decoration seed of a chunk from the world seed, seeds the generator with it and
     * returns it.
     */
    long setDecorationSeed(long worldSeed, int x, int z) {
        setSeed(worldSeed);
        long salt = nextLong() | 1L;
        long salt2 = nextLong() | 1L;
        // ^ binds looser than +, so this is (x * salt + z * salt2) ^ worldSeed, with x and z
        // widened to long. OR-ing 1 keeps both salts odd.
        long seed = x * salt + z * salt2 ^ worldSeed;
        setSeed(seed);
        return seed;
    }

    /** Seeds the stream a feature rolls from, from the decoration seed, the feature index and the step. */
    void setFeatureSeed(long decorationSeed, int index, int step) {
        // For example, index 3 in step 6 seeds with decorationSeed + 60003.
        setSeed(decorationSeed + index + 10000L * step);
    }
}
