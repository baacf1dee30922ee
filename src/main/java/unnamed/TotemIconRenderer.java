/*
 * Draws a small one-colour figure centred on x, y from a circle 4.2 above the centre, a thin
 * upright rect below it, two rows of three dots out to the sides, one rising and one falling, and
 * two rows of three dots spreading downward.
 */
package unnamed;

import com.renvivio.client.util.Render2D;

import net.minecraft.class_332;

public final class TotemIconRenderer {
    public static void draw(class_332 context, float x, float y, int color) {
        Render2D.circle(context, x, y - 4.2F, 1.6F, color);
        Render2D.rect(context, x - 0.7F, y - 2.4F, 1.4F, 4.2F, color);
        for (int i = 0; i < 3; i++) {
            Render2D.circle(context, x + 1.2F + i * 1.1F, y - 2.2F - i * 1.1F, 0.6F, color);
            Render2D.circle(context, x - 1.2F - i * 1.1F, y - 1.0F + i * 0.6F, 0.6F, color);
        }
        for (int i = 0; i < 3; i++) {
            Render2D.circle(context, x - 0.6F - i * 0.9F, y + 2.4F + i * 1.0F, 0.6F, color);
            Render2D.circle(context, x + 0.6F + i * 0.9F, y + 2.4F + i * 1.0F, 0.6F, color);
        }
    }
}
