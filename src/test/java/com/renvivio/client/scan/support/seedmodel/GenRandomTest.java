/*
 * Checks GenRandom against the JDK's Xoroshiro128PlusPlus, then checks its bounded, ranged and
 * double draws by replaying the same bits on a copy taken before each draw.
 */
package com.renvivio.client.scan.support.seedmodel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.util.random.RandomGenerator;
import java.util.random.RandomGeneratorFactory;

import org.junit.jupiter.api.Test;

/** The world-generation random: the Xoroshiro128++ stream and the draws built on it. */
class GenRandomTest {

    @Test
    void streamAndDrawsFollowXoroshiro128PlusPlus() throws Exception {
        Constructor<GenRandom> state = GenRandom.class.getDeclaredConstructor(long.class, long.class);
        state.setAccessible(true);
        // Reached by reflection so that both generators start from the same two state words.
        GenRandom random = state.newInstance(0x0123456789ABCDEFL, 0x0FEDCBA987654321L);
        RandomGenerator reference = RandomGeneratorFactory.of("Xoroshiro128PlusPlus")
                .create(ByteBuffer.allocate(16).putLong(0x0123456789ABCDEFL).putLong(0x0FEDCBA987654321L).array());
        for (int i = 0; i < 100; i++) {
            long high = reference.nextLong() >>> 32;
            long low = reference.nextLong() >>> 32;
            // Each nextLong joins two 32-bit draws, and the second is added as a signed int, so a
            // low half with bit 31 set lowers the high half by one.
            assertEquals((high << 32) + (int) low, random.nextLong());
        }
        // A power-of-two bound scales the top 31 bits; between(5, 5) still takes one draw.
        GenRandom copy = random.copy();
        // For bound 16 the result is the top four of the 31 bits: next(31) = 0x40000000 gives 16 *
        // 2^30 >> 31 = 8.
        assertEquals((int) (16L * copy.next(31) >> 31), random.nextInt(16));
        random.between(5, 5);
        copy.next(31);
        // The copy matches only if between(5, 5) still used one next(31) draw.
        assertTrue(copy.sameState(random));
    }

    @Test
    void nextDoubleKeepsAllFiftyThreeBits() {
        GenRandom random = new GenRandom();
        random.setSeed(7L);
        int finer = 0;
        for (int i = 0; i < 200; i++) {
            GenRandom copy = random.copy();
            // 26 high bits and 27 low bits give 53 bits, with the first draw on top.
            long bits = ((long) copy.next(26) << 27) + copy.next(27);
            double value = random.nextDouble();
            assertEquals(bits * (double) 1.110223E-16F, value);
            assertTrue(value >= 0.0 && value < 1.0);
            if ((float) value != value) {
                finer++;
            }
        }
        // Computed in float, every draw would be a float.
        assertTrue(finer > 150);
    }
}
