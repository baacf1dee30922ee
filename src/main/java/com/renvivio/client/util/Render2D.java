package com.renvivio.client.util;

import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

/**
 * 2D drawing helpers. Filled shapes snap to whole GUI pixels; text is drawn either with the
 * vanilla font or, when {@link #smooth} is set, with the smooth font styles.
 */
public final class Render2D {

    /** Gradient direction: from top to bottom. */
    public static final int VERTICAL = 0;
    /** Gradient direction: from left to right. */
    public static final int HORIZONTAL = 1;
    /** Gradient direction: from top-left to bottom-right. */
    public static final int DIAGONAL = 2;

    /** Global opacity multiplier in [0,1] applied to every drawn colour. */
    public static float alpha = 1.0F;

    /** Whether non-smooth text is drawn with its drop shadow. */
    public static boolean shadow = true;

    /**
     * Whether text is drawn with the smooth font styles, picked per on-screen size from
     * {@link #OVERSAMPLE}.
     */
    public static boolean smooth = false;

    /**
     * Each entry names one font resource. SMOOTH and SMOOTH_BOLD use the same index.
     */
    private static final int[] OVERSAMPLE = {1, 2, 3, 4, 6, 8};
    private static final class_2583[] SMOOTH = new class_2583[OVERSAMPLE.length];
    private static final class_2583[] SMOOTH_BOLD = new class_2583[OVERSAMPLE.length];

    /** Oversample index used when measuring text. */
    private static final int MEASURE = 2;
    /** Upward shift of smooth text, in unscaled pixels. */
    private static final float SMOOTH_LIFT = 0.6F;

    static {
        for (int i = 0; i < OVERSAMPLE.length; i++) {
            SMOOTH[i] = class_2583.field_24360.method_27704(new class_11719.class_11721(class_2960.method_60655("kid21client", "smooth_o" + OVERSAMPLE[i])));
            SMOOTH_BOLD[i] = class_2583.field_24360.method_27704(new class_11719.class_11721(class_2960.method_60655("kid21client", "smooth_bold_o" + OVERSAMPLE[i])));
        }
    }

    private Render2D() {
    }

    /**
     * An alpha of 1 or more leaves the colour unchanged.
     */
    private static int applyAlpha(int argb) {
        return ColorUtil.mulAlpha(argb, alpha);
    }

    private static class_327 font() {
        return class_310.method_1551().field_1772;
    }

    /** Draws a solid, fade-multiplied rectangle. */
    public static void rect(class_332 g, float x, float y, float width, float height, int argb) {
        if (width <= 0.0F || height <= 0.0F) {
            return;
        }
        // Rounding both edges instead of the width makes rects that share an edge meet on the same
        // pixel. For example, x 0.4 with width 1.2 covers pixels 0 to 2.
        g.method_25294(Math.round(x), Math.round(y), Math.round(x + width), Math.round(y + height), applyAlpha(argb));
    }

    public static void gradientRect(class_332 g, float x, float y, float width, float height, int c1, int c2, int dir) {
        if (width <= 0.0F || height <= 0.0F) {
            return;
        }
        // The rect is drawn as a rounded gradient with all corner radii set to 0.
        roundedGradient(g, x, y, width, height, 0.0F, 0.0F, 0.0F, 0.0F, c1, c2, dir);
    }

    /** Draws a rounded rectangle, clamping the corner radius to half the smaller side. */
    public static void rounded(class_332 g, float x, float y, float width, float height, float radius, int argb) {
        roundedGradient(g, x, y, width, height, radius, radius, radius, radius, argb, argb, VERTICAL);
    }

    /** Draws a rounded rectangle filled with a two-stop gradient rather than a flat color. */
    public static void roundedGradient(class_332 g, float x, float y, float width, float height, float radius, int c1, int c2, int dir) {
        roundedGradient(g, x, y, width, height, radius, radius, radius, radius, c1, c2, dir);
    }

    /**
     * Scanlines the rounded rectangle row by row. Solid and vertical fills merge rows with the
     * same span into single runs; other gradients are filled row by row in small segments.
     */
    public static void roundedGradient(class_332 g, float x, float y, float width, float height, float radiusTopLeft, float radiusTopRight, float radiusBottomRight, float radiusBottomLeft, int c1, int c2, int dir) {
        if (width <= 0.0F || height <= 0.0F) {
            return;
        }
        // Only the stop alphas are checked here; the global alpha is applied later, per fill.
        if (ColorUtil.alpha(c1) == 0 && ColorUtil.alpha(c2) == 0) {
            return;
        }

        // Radii are capped at half the shorter side so opposite corners never overlap; a 20x10
        // rect with radius 8 uses 5.
        float limit = Math.min(width, height) / 2.0F;
        float tl = Anim.clamp(radiusTopLeft, 0.0F, limit);
        float tr = Anim.clamp(radiusTopRight, 0.0F, limit);
        float br = Anim.clamp(radiusBottomRight, 0.0F, limit);
        float bl = Anim.clamp(radiusBottomLeft, 0.0F, limit);

        int top = Math.round(y);
        int bottom = Math.round(y + height);
        // Rows keep a constant colour across their width here, so consecutive rows with the same
        // span can merge into one fill.
        boolean solid = c1 == c2 || dir == VERTICAL;
        int runTop = top;
        int runLeft = 0;
        int runRight = 0;
        for (int py = top; py < bottom; py++) {
            // Edges are sampled at each row's centre.
            float sy = py + 0.5F;
            int left = Math.round(leftEdge(x, y, height, tl, bl, sy));
            int right = Math.round(rightEdge(x, y, width, height, tr, br, sy));
            if (!solid) {
                fillSpan(g, left, right, py, x, y, width, height, c1, c2, dir);
                continue;
            }
            // The first row only seeds the run; nothing is drawn yet.
            if (py == top) {
                runTop = py;
                runLeft = left;
                runRight = right;
                continue;
            }
            // When the span changes, rows runTop up to py-1 are flushed as one rect.
            if (left != runLeft || right != runRight) {
                fillRun(g, runLeft, runRight, runTop, py, x, y, width, height, c1, c2);
                runTop = py;
                runLeft = left;
                runRight = right;
            }
        }
        // Flushes the last open run; bottom > top guarantees that the first row seeded it.
        if (solid && bottom > top) {
            fillRun(g, runLeft, runRight, runTop, bottom, x, y, width, height, c1, c2);
        }
    }

    /** Fills one merged run, with a vertical gradient from its top row to its bottom row. */
    private static void fillRun(class_332 g, int left, int right, int top, int bottom, float x, float y, float width, float height, int c1, int c2) {
        if (right <= left || bottom <= top) {
            return;
        }
        if (c1 == c2) {
            g.method_25294(left, top, right, bottom, applyAlpha(c1));
            return;
        }
        // The merged run is shaded between the colours at its own top and bottom edges, so the
        // gradient still spans the whole rect.
        g.method_25296(left, top, right, bottom, applyAlpha(colorAt(0.0F, top, x, y, width, height, c1, c2, VERTICAL)), applyAlpha(colorAt(0.0F, bottom, x, y, width, height, c1, c2, VERTICAL)));
    }

    /** Outlines a rounded rectangle as a band {@code thickness} px inside the edge. */
    public static void roundedOutline(class_332 g, float x, float y, float width, float height, float radius, float thickness, int argb) {
        if (width <= 0.0F || height <= 0.0F || ColorUtil.alpha(argb) == 0) {
            return;
        }
        float limit = Math.min(width, height) / 2.0F;
        float outer = Anim.clamp(radius, 0.0F, limit);
        // The inner radius shrinks by the thickness so the band keeps an even width around the
        // curves.
        float inner = Math.max(0.0F, outer - thickness);
        float ix = x + thickness;
        float iy = y + thickness;
        float iw = width - 2.0F * thickness;
        float ih = height - 2.0F * thickness;
        int color = applyAlpha(argb);
        int top = Math.round(y);
        int bottom = Math.round(y + height);
        int runTop = top;
        int runLeftFrom = 0;
        int runLeftTo = 0;
        int runRightFrom = 0;
        int runRightTo = 0;
        for (int py = top; py < bottom; py++) {
            float sy = py + 0.5F;
            // Band = the outer span minus the inner span, split into a left and a right piece.
            int oLeft = Math.round(leftEdge(x, y, height, outer, outer, sy));
            int oRight = Math.round(rightEdge(x, y, width, height, outer, outer, sy));
            int leftFrom;
            int leftTo;
            int rightFrom;
            int rightTo;
            // Only rows whose centre lies strictly inside the inner rect have a hole; other rows
            // are solid.
            if (iw > 0.0F && ih > 0.0F && sy > iy && sy < iy + ih) {
                // The inner radius is capped to the inner rect, which is smaller than the outer
                // one.
                float ir = Math.min(inner, Math.min(iw, ih) / 2.0F);
                int iLeft = Math.round(leftEdge(ix, iy, ih, ir, ir, sy));
                int iRight = Math.round(rightEdge(ix, iy, iw, ih, ir, ir, sy));
                leftFrom = oLeft;
                // Keeps each piece from having a negative width if the inner edge rounds outside
                // the outer one.
                leftTo = iLeft > oLeft ? iLeft : oLeft;
                rightFrom = iRight > oRight ? oRight : iRight;
                rightTo = oRight;
            } else {
                // Rows outside the inner rectangle are filled across the whole width
                leftFrom = oLeft;
                leftTo = oRight > oLeft ? oRight : oLeft;
                rightFrom = 0;
                rightTo = 0;
            }
            if (py == top) {
                runTop = py;
                runLeftFrom = leftFrom;
                runLeftTo = leftTo;
                runRightFrom = rightFrom;
                runRightTo = rightTo;
                continue;
            }
            // Merging needs all four edges to match, because a row can change only its hole.
            if (leftFrom != runLeftFrom || leftTo != runLeftTo || rightFrom != runRightFrom || rightTo != runRightTo) {
                outlineRun(g, runTop, py, runLeftFrom, runLeftTo, runRightFrom, runRightTo, color);
                runTop = py;
                runLeftFrom = leftFrom;
                runLeftTo = leftTo;
                runRightFrom = rightFrom;
                runRightTo = rightTo;
            }
        }
        if (bottom > top) {
            outlineRun(g, runTop, bottom, runLeftFrom, runLeftTo, runRightFrom, runRightTo, color);
        }
    }

    /** Fills both pieces of one merged band run. */
    private static void outlineRun(class_332 g, int top, int bottom, int leftFrom, int leftTo, int rightFrom, int rightTo, int color) {
        if (leftTo > leftFrom) {
            g.method_25294(leftFrom, top, leftTo, bottom, color);
        }
        if (rightTo > rightFrom) {
            g.method_25294(rightFrom, top, rightTo, bottom, color);
        }
    }

    /** Stacks steadily dimmer rounded outlines outward from the edge to fake a soft glow. */
    public static void glow(class_332 g, float x, float y, float width, float height, float radius, int argb, int steps) {
        int base = ColorUtil.alpha(argb);
        for (int i = 0; i < steps; i++) {
            float fade = 1.0F - i / (float) steps;
            // Each ring sits 1px further out than the last, and the 1.05 thickness slightly
            // overlaps that spacing. Alpha is base * fade^2 / 2: with base 255 and 4 steps, the
            // rings get 128 and then 72. Steps of 0 or fewer draw nothing.
            roundedOutline(g, x - i - 1.0F, y - i - 1.0F, width + 2 * i + 2.0F, height + 2 * i + 2.0F, radius + i + 1.0F, 1.05F, ColorUtil.withAlpha(argb, Math.round(base * fade * fade * 0.5F)));
        }
    }

    /** Draws a filled circle as a rounded rectangle whose corners are half its width. */
    public static void circle(class_332 g, float cx, float cy, float radius, int argb) {
        rounded(g, cx - radius, cy - radius, radius * 2.0F, radius * 2.0F, radius, argb);
    }

    /** Left boundary of the rounded rect at row center {@code py}. */
    private static float leftEdge(float x, float y, float height, float radiusTop, float radiusBottom, float py) {
        float dy = py - y;
        if (dy < radiusTop) {
            float dx = radiusTop - dy;
            // The circle equation gives the horizontal inset of the arc at this row. With radius 4
            // and dy 0.5, dx is 3.5 and the inset is 4 - sqrt(3.75), about 2.06. Math.max keeps
            // the root's argument from going negative.
            return x + radiusTop - (float) Math.sqrt(Math.max(0.0F, radiusTop * radiusTop - dx * dx));
        }
        // The top corner is checked first; the bottom corner only applies to rows outside the top
        // arc.
        dy = y + height - py;
        if (dy < radiusBottom) {
            float dx = radiusBottom - dy;
            return x + radiusBottom - (float) Math.sqrt(Math.max(0.0F, radiusBottom * radiusBottom - dx * dx));
        }
        return x;
    }

    /** Right boundary of the rounded rect at row center {@code py}. */
    private static float rightEdge(float x, float y, float width, float height, float radiusTop, float radiusBottom, float py) {
        float dy = py - y;
        if (dy < radiusTop) {
            float dx = radiusTop - dy;
            return x + width - radiusTop + (float) Math.sqrt(Math.max(0.0F, radiusTop * radiusTop - dx * dx));
        }
        dy = y + height - py;
        if (dy < radiusBottom) {
            float dx = radiusBottom - dy;
            return x + width - radiusBottom + (float) Math.sqrt(Math.max(0.0F, radiusBottom * radiusBottom - dx * dx));
        }
        return x + width;
    }

    /**
     * Fills one scanline span. Solid or vertical gradients are constant along a row, so the span
     * is one rect; a gradient varying across columns is colored per small segment instead.
     */
    private static void fillSpan(class_332 g, int left, int right, int py, float x, float y, float width, float height, int c1, int c2, int dir) {
        if (right <= left) {
            return;
        }
        if (c1 == c2 || dir == VERTICAL) {
            g.method_25294(left, py, right, py + 1, applyAlpha(colorAt(0.0F, py + 0.5F, x, y, width, height, c1, c2, VERTICAL)));
            return;
        }
        // Each 4px segment takes the colour at its centre, which trades smoothness for fewer
        // fills.
        int seg = 4;
        for (int sx = left; sx < right; sx += seg) {
            int end = Math.min(right, sx + seg);
            float cx = (sx + end) / 2.0F;
            g.method_25294(sx, py, end, py + 1, applyAlpha(colorAt(cx, py + 0.5F, x, y, width, height, c1, c2, dir)));
        }
    }

    /** The gradient color at a point inside the rect. */
    private static int colorAt(float px, float py, float x, float y, float width, float height, int c1, int c2, int dir) {
        if (c1 == c2) {
            return c1;
        }
        float t;
        switch (dir) {
            case HORIZONTAL:
                // t can fall outside 0-1 for points beyond the rect; it is clamped below.
                t = (px - x) / width;
                break;
            case DIAGONAL:
                // Averages the horizontal and vertical progress, so the top-left corner is 0 and
                // the bottom-right corner is 1.
                t = ((px - x) / width + (py - y) / height) / 2.0F;
                break;
            default:
                t = (py - y) / height;
                break;
        }
        return ColorUtil.lerp(c1, c2, Anim.clamp01(t));
    }

    /** The text styled with the {@link #SMOOTH}/{@link #SMOOTH_BOLD} style for the given oversample index. */
    private static class_2561 styled(String text, boolean bold, int sizeIndex) {
        return class_2561.method_43470(text).method_10862(bold ? SMOOTH_BOLD[sizeIndex] : SMOOTH[sizeIndex]);
    }

    private static class_2561 styled(String text, boolean bold) {
        // Measurement always uses the MEASURE style, whatever the on-screen size.
        return styled(text, bold, MEASURE);
    }

    /** GUI-to-window pixel factor. */
    private static double guiScale() {
        return class_310.method_1551().method_22683().method_4495();
    }

    /** Snaps the pose origin to the physical-pixel grid. */
    private static void snapToPixel(Matrix3x2fStack pose) {
        double scale = guiScale();
        // The origin is rounded in window pixels and converted back to GUI units. At scale 2, m20
        // = 10.3 becomes 21 / 2 = 10.5, so dx is 0.2.
        float dx = (float) (Math.round(pose.m20() * scale) / scale - pose.m20());
        float dy = (float) (Math.round(pose.m21() * scale) / scale - pose.m21());
        // The offset is in screen space; map it back through the pose's linear part.
        float det = pose.m00() * pose.m11() - pose.m01() * pose.m10();
        // A near-zero determinant, such as scale 0, has no inverse, so the pose is left as it is.
        if (Math.abs(det) < 1.0E-6F) {
            return;
        }
        // A local translate is multiplied by the pose's linear part, so the screen-space offset
        // goes through that part's inverse. The result is an offset that lands the origin on the
        // grid after scaling and rotation.
        pose.translate((dx * pose.m11() - dy * pose.m10()) / det, (dy * pose.m00() - dx * pose.m01()) / det);
    }

    /** Index of the smallest oversample step that covers 85% of the pose's on-screen pixel scale. */
    private static int sizeFor(Matrix3x2fStack pose) {
        // The length of the first column is the horizontal scale, rotation included, times the
        // window scale. Pose scale 1 at GUI scale 3 gives 3, and 3 >= 2.55 picks index 2.
        double px = Math.hypot(pose.m00(), pose.m01()) * guiScale();
        for (int i = 0; i < OVERSAMPLE.length; i++) {
            if (OVERSAMPLE[i] >= px * 0.85) {
                return i;
            }
        }
        // Sizes beyond the largest step fall back to the largest style.
        return OVERSAMPLE.length - 1;
    }

    /** Draws text at ({@code x}, {@code y}) top-left in the given {@code color}. */
    public static void text(class_332 g, String s, float x, float y, int color) {
        text(g, s, x, y, color, 1.0F);
    }

    /** Draws text at ({@code x}, {@code y}) top-left, scaled by {@code scale} about that point. */
    public static void text(class_332 g, String s, float x, float y, int color, float scale) {
        draw(g, s, x, y, color, scale, false);
    }

    /** As {@link #text(class_332, String, float, float, int, float)} but bold. */
    public static void textBold(class_332 g, String s, float x, float y, int color, float scale) {
        draw(g, s, x, y, color, scale, true);
    }

    private static void draw(class_332 g, String s, float x, float y, int color, float scale, boolean bold) {
        int argb = applyAlpha(color);
        // The check runs after the global alpha is applied, so text that fades below 8 is skipped.
        if (ColorUtil.alpha(argb) < 8 || s == null || s.isEmpty()) {
            return;
        }
        Matrix3x2fStack pose = g.method_51448();
        pose.pushMatrix();
        // Smooth text is lifted by SMOOTH_LIFT scaled with the text.
        pose.translate(x, smooth ? y - SMOOTH_LIFT * scale : y);
        // Translating before scaling makes the scale pivot on (x, y).
        if (scale != 1.0F) {
            pose.scale(scale, scale);
        }
        if (smooth) {
            // Snapping comes after translate and scale, so the final origin is the one that gets
            // aligned.
            snapToPixel(pose);
            // Smooth text is always drawn without a shadow, whatever the shadow flag says.
            g.method_51439(font(), styled(s, bold, sizeFor(pose)), 0, 0, argb, false);
        } else {
            g.method_51433(font(), s, 0, 0, argb, shadow);
        }
        pose.popMatrix();
    }

    /** As {@link #text(class_332, String, float, float, int, float)} but {@code centerX} is the text's center. */
    public static void centeredText(class_332 g, String s, float centerX, float y, int color, float scale) {
        text(g, s, centerX - (width(s) * scale) / 2.0F, y, color, scale);
    }

    /** As {@link #textBold} but {@code centerX} is the text's center. */
    public static void centeredBold(class_332 g, String s, float centerX, float y, int color, float scale) {
        textBold(g, s, centerX - (width(s) * scale) / 2.0F, y, color, scale);
    }

    /** Draws text with a gradient whose color blends horizontally from {@code fromColor} to {@code toColor}. */
    public static void gradientText(class_332 g, String s, float x, float y, int fromColor, int toColor, float scale) {
        // A floor of 1 avoids dividing by zero when the string has no width.
        float total = Math.max(1, width(s));
        float cx = x;

        for (int i = 0; i < s.length(); i++) {
            String ch = String.valueOf(s.charAt(i));
            float t = cx - x;
            // Each character is coloured by its left edge. Dividing by scale matches the unscaled
            // total.
            int color = ColorUtil.lerp(fromColor, toColor, t / scale / total);
            text(g, ch, cx, y, color, scale);
            cx += width(ch) * scale;
        }
    }

    /** The unscaled pixel width of {@code s} under the active text mode. */
    public static int width(String s) {
        return smooth ? font().method_27525(styled(s, false)) : font().method_1727(s);
    }

    /** The height of one line in unscaled GUI pixels. */
    public static float fontHeight() {
        return font().field_2000;
    }

    /** Trims {@code s} with an ellipsis so it fits {@code maxWidth} after being scaled by {@code scale}. */
    public static String trim(String s, float maxWidth, float scale) {
        if (width(s) * scale <= maxWidth) {
            return s;
        }

        // fit is in unscaled pixels, with room kept for the ellipsis; maxWidth 50 at scale 2
        // leaves 25 minus the width of "...".
        int fit = (int) (maxWidth / scale) - width("...");
        if (fit <= 0) {
            // When not even the ellipsis fits, an empty string is returned.
            return "";
        }

        return smooth ? font().method_1714(styled(s, false), fit).getString() + "..." : font().method_27523(s, fit) + "...";
    }
}
