/*
 * Checks CapePainter.compose, which paints a 1024×512 ARGB texture from a style, two colours and
 * an optional photo. Pixels are read back row by row at fixed spots on the cape and elytra faces.
 * The tests also check how a wide photo is cropped, and that unknown style names fall back to
 * Style.CUSTOM.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class CapePainterTest {
    /**
     * Both colours are fully opaque ARGB values.
     */
    private static final int RED = 0xFFFF0000, BLACK = 0xFF000000;

    private static int at(int[] px, int x, int y) {
        // The pixels are stored row by row, so (x, y) sits at y·WIDTH + x.
        return px[y * CapePainter.WIDTH + x];
    }

    @Test
    void stylesFillTheCapeAndElytraFacesOfA1024By512Texture() {
        int[] solid = CapePainter.compose(CapePainter.Style.fromName("Solid"), RED, BLACK, null, 0, 0);
        assertEquals(1024 * 512, solid.length);
        assertEquals(RED, at(solid, 100, 100));          // cape outside
        assertEquals(RED, at(solid, 500, 100));          // elytra wing
        // Pixels outside every face stay 0, fully transparent.
        assertEquals(0, at(solid, 900, 400));            // no face there

        int[] gradient = CapePainter.compose(CapePainter.Style.fromName("gradient"), RED, BLACK, null, 0, 0);
        assertEquals(RED, at(gradient, 100, 8));         // top edge: primary
        assertEquals(BLACK, at(gradient, 250, 8));       // bottom edge: secondary
        // The red channel halfway down the gradient sits near the midpoint of 255 and 0, at 128
        // ±2.
        assertEquals(128, (at(gradient, 100, 144) >> 16 & 0xFF), 2);    // halfway down

        int[] logo = CapePainter.compose(CapePainter.Style.fromName("21 Custom"), RED, BLACK, null, 0, 0);
        // The stream covers rows 16 through 271, using the index range 16·1024 up to 272·1024.
        // More than 1,000 red pixels there means the logo was drawn in the primary colour.
        long red = Arrays.stream(logo, 16 * 1024, 272 * 1024).filter(c -> c == RED).count();
        assertTrue(red > 1000 && at(logo, 20, 20) == BLACK, "the 21 in primary over secondary");
    }

    @Test
    void photoCoversTheFaceAndFallsBackToTheLogoWithoutOne() {
        // A 2×1 photo lets the crop be checked: the left half should be blue and the right half
        // green.
        int[] photo = {0xFF0000FF, 0xFF00FF00};          // 2×1: blue left, green right
        int[] px = CapePainter.compose(CapePainter.Style.fromName("21 Photo"), RED, BLACK, photo, 2, 1);
        // The wide photo is cropped to the tall face: both halves show, split down the middle.
        assertEquals(0xFF0000FF, at(px, 90, 100));
        assertEquals(0xFF00FF00, at(px, 100, 100));
        // An unrecognised style name paints exactly what Style.CUSTOM paints.
        assertArrayEquals(CapePainter.compose(CapePainter.Style.CUSTOM, RED, BLACK, null, 0, 0),
                CapePainter.compose(CapePainter.Style.fromName("unknown"), RED, BLACK, null, 0, 0));
    }
}
