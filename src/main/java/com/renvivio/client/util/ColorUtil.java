package com.renvivio.client.util;

import java.util.Locale;

/**
 * Packed-ARGB ({@code 0xAARRGGBB}) colour helpers.
 */
public final class ColorUtil {
    private ColorUtil() {
    }

    /** Returns the alpha byte (0-255) of a packed ARGB colour. */
    public static int alpha(int color) {
        // The unsigned shift keeps alpha positive for colours whose alpha is 128 or more.
        return color >>> 24 & 255;
    }

    /** Returns the red byte (0-255) of a packed ARGB colour. */
    public static int red(int color) {
        return color >> 16 & 255;
    }

    /** Returns the green byte (0-255) of a packed ARGB colour. */
    public static int green(int color) {
        return color >> 8 & 255;
    }

    /** Returns the blue byte (0-255) of a packed ARGB colour. */
    public static int blue(int color) {
        return color & 255;
    }

    /** Packs four components into an ARGB int, clamping each to 0-255. */
    public static int argb(int alpha, int red, int green, int blue) {
        return clamp255(alpha) << 24 | clamp255(red) << 16 | clamp255(green) << 8 | clamp255(blue);
    }

    private static int clamp255(int value) {
        return Math.max(0, Math.min(255, value));
    }

    /** Replaces a colour's alpha (clamped to 0-255). */
    public static int withAlpha(int color, int alpha) {
        // The old alpha byte is masked off before the new one is or-ed in.
        return color & 0xFFFFFF | clamp255(alpha) << 24;
    }

    /** Scales a colour's alpha by {@code factor}; factors of 1 or more leave the colour unchanged. */
    public static int mulAlpha(int color, float factor) {
        // Factors above 1 never raise alpha. Negative factors are clamped to 0 and give full
        // transparency.
        if (factor >= 1.0F) {
            return color;
        }
        float a = Math.max(0.0F, factor);
        // Alpha 200 with factor 0.5 gives 100.
        return withAlpha(color, Math.round(alpha(color) * a));
    }

    /** Linearly blends two ARGB colours channel-wise; {@code t} is clamped to 0-1. */
    public static int lerp(int from, int to, float t) {
        // t outside 0-1 returns an endpoint unchanged, so the blend never extrapolates.
        if (t <= 0.0F) {
            return from;
        }
        if (t >= 1.0F) {
            return to;
        }
        // Each channel rounds on its own: alpha 0 to 255 at t = 0.5 gives 128.
        return argb(
                Math.round(alpha(from) + (alpha(to) - alpha(from)) * t),
                Math.round(red(from) + (red(to) - red(from)) * t),
                Math.round(green(from) + (green(to) - green(from)) * t),
                Math.round(blue(from) + (blue(to) - blue(from)) * t)
        );
    }

    /** Builds an ARGB colour from HSB (hue wraps, saturation and brightness 0-1). */
    public static int hsb(float hue, float saturation, float brightness, int alpha) {
        // Keeps only the fractional part, so 1.25 and -0.75 both become 0.25.
        float h = hue - (float) Math.floor(hue);

        float r;
        float g;
        float b;
        if (saturation <= 0.0F) {
            r = brightness;
            g = brightness;
            b = brightness;
        } else {
            float hSectors = h * 6.0F;
            // The % 6 folds a product that rounds up to 6 back into sector 0.
            int sector = (int) Math.floor(hSectors) % 6;
            float fraction = hSectors - (float) Math.floor(hSectors);
            float p = brightness * (1.0F - saturation);
            float q = brightness * (1.0F - saturation * fraction);
            float t = brightness * (1.0F - saturation * (1.0F - fraction));
            switch (sector) {
                case 0:
                    r = brightness;
                    g = t;
                    b = p;
                    break;
                case 1:
                    r = q;
                    g = brightness;
                    b = p;
                    break;
                case 2:
                    r = p;
                    g = brightness;
                    b = t;
                    break;
                case 3:
                    r = p;
                    g = q;
                    b = brightness;
                    break;
                case 4:
                    r = t;
                    g = p;
                    b = brightness;
                    break;
                default:
                    r = brightness;
                    g = p;
                    b = q;
                    break;
            }
        }
        // Saturation and brightness are not clamped here; argb clamps each channel to 0-255
        // instead.
        return argb(alpha, Math.round(r * 255.0F), Math.round(g * 255.0F), Math.round(b * 255.0F));
    }

    /** Returns an ARGB colour's hue/saturation/brightness as a {h, s, b} array (0-1). */
    public static float[] toHsb(int color) {
        float r = red(color) / 255.0F;
        float g = green(color) / 255.0F;
        float b = blue(color) / 255.0F;
        float max = Math.max(r, Math.max(g, b));
        float delta = max - Math.min(r, Math.min(g, b));
        float hue = 0.0F;
        if (delta > 0.0F) {
            // The red branch can go negative when g < b; it is wrapped into 0-1 after the divide
            // by 6.
            hue = max == r ? (g - b) / delta % 6.0F : max == g ? (b - r) / delta + 2.0F : (r - g) / delta + 4.0F;
            hue /= 6.0F;
            if (hue < 0.0F) {
                hue += 1.0F;
            }
        }
        // Black has no defined saturation; the guard avoids dividing by zero.
        return new float[]{hue, max == 0.0F ? 0.0F : delta / max, max};
    }

    /** Formats a colour as {@code #RRGGBB}, or {@code #RRGGBBAA} when not fully opaque. */
    public static String toHex(int color) {
        // Text puts alpha last (#RRGGBBAA), the reverse of the in-memory order; parseHex reads it
        // back the same way.
        return alpha(color) == 255
                ? String.format(Locale.ROOT, "#%06X", color & 0xFFFFFF)
                : String.format(Locale.ROOT, "#%06X%02X", color & 0xFFFFFF, alpha(color));
    }

    /**
     * Parses {@code RGB}, {@code RRGGBB}, or {@code RRGGBBAA} (with an optional leading
     * {@code #}, {@code 0x} or {@code 0X}) into a packed ARGB int, or null when invalid.
     */
    public static Integer parseHex(String text) {
        if (text == null) {
            return null;
        }
        String s = text.trim();
        if (s.startsWith("#")) {
            s = s.substring(1);
        }
        if (s.startsWith("0x") || s.startsWith("0X")) {
            s = s.substring(2);
        }
        try {
            if (s.length() == 3) {
                int r = Integer.parseInt(s.substring(0, 1), 16);
                int g = Integer.parseInt(s.substring(1, 2), 16);
                int b = Integer.parseInt(s.substring(2, 3), 16);
                // Each shorthand digit is doubled by multiplying by 17: 0xA * 17 = 0xAA = 170.
                return argb(255, r * 17, g * 17, b * 17);
            }
            if (s.length() == 6) {
                // Six digits carry no alpha, so the colour is forced opaque.
                return 0xFF000000 | Integer.parseInt(s, 16);
            }
            if (s.length() == 8) {
                // Eight hex digits can exceed Integer.MAX_VALUE, so they are parsed as a long
                // first.
                long value = Long.parseLong(s, 16);
                // Alpha comes from the last two digits and moves to the top byte; "FF000080"
                // becomes 0x80FF0000.
                return (int) (value & 0xFF) << 24 | (int) (value >>> 8) & 0xFFFFFF;
            }
        } catch (NumberFormatException ignore) {
            return null;
        }
        // Any length other than 3, 6 or 8 after stripping the prefix is rejected.
        return null;
    }
}
