package unnamed;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

/**
 * Zeichenhilfen mit Ausblend-Alpha fuer Rahmen, Flaechen und Text.
 */
public final class DrawHelper {
    private static float fadeAlpha = 1f;
    private static int outlineColor = 0xFFFFFFFF;
    // Alpha applied by fillScaled.
    private static float globalAlpha = 1f;

    public static void setGlobalAlpha(float alpha) {
        // Clamped to 0..1. fillScaled skips drawing entirely at 0.01 or below.
        globalAlpha = Math.max(0, Math.min(1, alpha));
    }

    public static void setOutlineColor(int argb) { outlineColor = argb; }

    public static void setFadeAlpha(float alpha) {
        // The lower bound of 0.05 keeps faded elements faintly visible.
        fadeAlpha = Math.max(0.05f, Math.min(1, alpha));
    }

    /** setzt beide Alphas auf 1f zurueck */
    public static void reset() { fadeAlpha = 1f; globalAlpha = 1f; }

    /**
     * While fading, the result alpha is never below 4. Example: alpha 0xFF at fadeAlpha 0.5 gives
     * 128.
     */
    private static int fade(int argb) {
        if (fadeAlpha >= 1f) return argb;
        return Math.max(Math.round((argb >>> 24) * fadeAlpha), 4) << 24 | (argb & 0xFFFFFF);
    }

    public static void fillFaded(class_332 g, int x1, int y1, int x2, int y2, int argb) {
        g.method_25294(x1, y1, x2, y2, fade(argb));
    }

    /** Rahmen mit 1px Staerke, Breite x Hoehe ab 0/0, nur wenn noBorder == 0 */
    public static void drawBorder(class_332 g, int w, int h, int noBorder) {
        if (noBorder != 0) return;
        fillFaded(g, 0, 0, w, 1, outlineColor);                     // top
        fillFaded(g, 0, h - 1, w, h, outlineColor);                 // bottom
        fillFaded(g, 0, 1, 1, h - 1, outlineColor);                 // left
        fillFaded(g, w - 1, 1, w, h - 1, outlineColor);             // right
    }

    /** fill() aus vanilla, skaliert mit globalAlpha zusaetzlich zu fadeAlpha */
    public static void fillScaled(class_332 g, int x1, int y1, int x2, int y2, int argb) {
        if (globalAlpha <= 0.01f) return;
        // Alpha is at least 1 here, and fade then applies on top. Example: 0x80 at globalAlpha 0.5
        // gives 64.
        int a = Math.max(Math.round((argb >>> 24) * globalAlpha), 1);
        fillFaded(g, x1, y1, x2, y2, (a << 24) | (argb & 0xFFFFFF));
    }

    /**
     * Box with border, translucent fill, and optional centered title and
     * smaller subtitle.
     */
    public static void drawLabeledBox(class_332 ctx, class_310 mc, int x, int y, int w, int h,
            String title, String subtitle, float fillAlpha, int titleColor, int subtitleColor) {
        int ac = outlineColor;
        fillFaded(ctx, x, y, x + w, y + 1, ac);                       // top
        fillFaded(ctx, x, y + h - 1, x + w, y + h, ac);               // bottom
        fillFaded(ctx, x, y + 1, x + 1, y + h - 1, ac);               // left
        fillFaded(ctx, x + w - 1, y + 1, x + w, y + h - 1, ac);       // right
        if (fillAlpha > 0.05f) {
            // A fillAlpha of 1.0 gives alpha 0x50 on white. Values of 0.05 or below draw no fill.
            int a = Math.round(fillAlpha * 0x50);
            fillFaded(ctx, x + 1, y + 1, x + w - 1, y + h - 1, a << 24 | 0x00FFFFFF);
        }
        if (title == null) return;
        class_327 font = mc.field_1772;
        int tw = font.method_1727(title);
        if (subtitle == null) {
            // The title is centered using a text height of 8.
            drawText(ctx, font, title, x + (w - tw) / 2, y + (h - 8) / 2, titleColor, false);
        } else {
            drawText(ctx, font, title, x + (w - tw) / 2, y + 3, titleColor, false);
            // small subtitle: scaled via the pose matrix stack
            Matrix3x2fStack pose = ctx.method_51448();
            pose.pushMatrix();
            float s = 0.6f;
            // The subtitle width is multiplied by s, because the scale below shrinks it after
            // translation. Drawing at 0,0 then lands at this offset.
            pose.translate(x + (w - font.method_1727(subtitle) * s) / 2f, y + 13);
            pose.scale(s, s);
            drawText(ctx, font, subtitle, 0, 0, subtitleColor, false);
            // The pop must pair with the push so later draws are not scaled.
            pose.popMatrix();
        }
    }

    /** drawText aus vanilla, aber mit fadeAlpha */
    public static void drawText(class_332 g, class_327 font, String str,
            int x, int y, int color, boolean shadow) {
        g.method_51433(font, str, x, y, fade(color), shadow);
    }
}
