package unnamed;

import com.renvivio.client.util.Render2D;

import net.minecraft.class_332;

/**
 * Draws the 21 Client logo from circle shapes, in any colour.
 */
public final class LogoDrawer {

    // Distances from the centre of the three rings of dots, and the dot radius of each ring.
    private static final float[] ringRadii = {1.6f, 2.8f, 3.9f};
    /**
     * Index-matched with ringRadii; the loop runs over ringRadii.length, so both arrays must be
     * the same length.
     */
    private static final float[] ringSizes = {1.1f, 0.75f, 0.45f};

    /** Draws the logo around (x, y) on the screen, in the given colour. */
    public static void drawLogo(class_332 context, float x, float y, int color) {
        // The main group sits slightly left of and below (x, y).
        float cx = x - 1.0f;
        float cy = y + 0.5f;

        // the centre dot
        Render2D.circle(context, cx, cy, 1.7f, color);

        // every dot sits on one of four rays, so the pattern is symmetric top-bottom and left-right
        for (int i = 0; i < ringRadii.length; i++) {
            float r = ringRadii[i];
            float s = ringSizes[i];
            // The main group is 13 dots: the centre plus 4 dots on each of the 3 rings.
            Render2D.circle(context, cx, cy - r, s, color); // up
            Render2D.circle(context, cx, cy + r, s, color); // down
            Render2D.circle(context, cx - r, cy, s, color); // left
            Render2D.circle(context, cx + r, cy, s, color); // right
        }

        // a small separate 5-dot cross to the top-right
        float dx = x + 3.6f;
        // The cross is centred 3.6 right of and 3.6 above (x, y), with arms 1.3 long; it shares no
        // dots with the main group.
        float dy = y - 3.6f;
        Render2D.circle(context, dx, dy, 0.8f, color);
        Render2D.circle(context, dx, dy - 1.3f, 0.35f, color);
        Render2D.circle(context, dx, dy + 1.3f, 0.35f, color);
        Render2D.circle(context, dx - 1.3f, dy, 0.35f, color);
        Render2D.circle(context, dx + 1.3f, dy, 0.35f, color);
    }
}
