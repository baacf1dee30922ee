/*
 * Checks every Emote constant by posing a fresh model at chosen times and comparing the results.
 * pose builds a class_591 with six new class_630 parts and lets the emote write into them. It then
 * flattens three angle fields and one pivot field per part into 24 floats. The parameterized test
 * requires the pose to change between 0.1 and 0.35 and to repeat after one duration. Each angle
 * must stay within pi, and each pivot within one unit of its standing value.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import net.minecraft.class_591;
import net.minecraft.class_630;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;

class EmoteTest {
    private static float[] pose(Emote emote, float t) {
        class_591 m = new class_591();
        // Each part is assigned into the model and kept in the array in the same order; that order
        // fixes the index i matched against pivots below.
        class_630[] parts = {m.field_3398 = new class_630(), m.field_3391 = new class_630(), m.field_3401 = new class_630(),
                m.field_27433 = new class_630(), m.field_3392 = new class_630(), m.field_3397 = new class_630()};
        emote.apply(m, t);
        float[] out = new float[24];
        for (int i = 0; i < 6; i++) {
            out[i * 4] = parts[i].field_3654;
            out[i * 4 + 1] = parts[i].field_3675;
            out[i * 4 + 2] = parts[i].field_3674;
            out[i * 4 + 3] = parts[i].field_3656;
        }
        return out;
    }

    @ParameterizedTest
    @EnumSource(Emote.class)
    void everyDanceMovesWithinJointLimitsAndLoopsOverItsDuration(Emote emote) {
        float[] early = pose(emote, 0.1F), later = pose(emote, 0.35F);
        assertFalse(Arrays.equals(early, later), "the pose changes over time");
        // Compared within 1e-3 rather than exactly, since 0.1 and 0.1 + duration are different
        // floats and the loop is only expected to close approximately.
        assertArrayEquals(early, pose(emote, 0.1F + emote.duration), 1e-3F, "one play ends where it began");
        // Standing pivots: head and body 0, arms 2, legs 12; the dance bobs them by under a pixel.
        float[] pivots = {0, 0, 2, 2, 12, 12};
        for (int i = 0; i < 6; i++) {
            for (int k = 0; k < 3; k++) assertTrue(Math.abs(later[i * 4 + k]) <= Math.PI, emote + " angle " + i);
            assertTrue(Math.abs(later[i * 4 + 3] - pivots[i]) <= 1F, emote + " pivot " + i);
        }
    }
}
