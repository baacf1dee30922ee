package com.renvivio.client.scan.screen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Blends the overlay's colors toward pink by one 0..1 amount: 0.00 leaves every
 * color alone; as it rises, accents, surface fills and world colors move toward
 * their pink targets, each at its own share.
 */
@Environment(EnvType.CLIENT)
public final class LookTint {

    /** The pink every accent is blended toward. */
    private static final int PINK = 0xFF4FB0;
    /** Dark dusk rose behind every surface fill. */
    private static final int DUSK = 0x2A0822;
    /** The light rose warm world colors ease toward. */
    private static final int WARM_ROSE = 0xFF9ACD;

    /** Share of the blend applied to surface fills. */
    private static final float SURFACE_SHARE = 0.45f;
    /** Ceiling on the world wash strength. */
    private static final float WORLD_SHARE = 0.30f;

    /** 0..1; read from any thread. */
    private static volatile float pink;

    private LookTint() {}

    public static void pink(float value) {
        // Clamped, so 1.7 is stored as 1 and -0.2 as 0.
        pink = Math.max(0f, Math.min(1f, value));
    }

    public static float pink() {
        return pink;
    }

    /** Accent color at the current blend. */
    public static int accent(int color) {
        return mix(color, PINK, pink);
    }

    /** Surface fill (title bars, info bar, hint boxes) at the current blend — never pure pink. */
    public static int surface(int color) {
        // Even at full blend the fill moves only 45% of the way to DUSK.
        return mix(color, DUSK, pink * SURFACE_SHARE);
    }

    /**
     * Smoothstep of the blend, scaled down to at most {@link #WORLD_SHARE}, so small
     * settings barely touch world colors.
     */
    public static float world() {
        float t = pink;
        // Smoothstep, then scaled. A blend of 0.5 gives 0.5·0.5·2 = 0.5, then ·0.30 = 0.15. A
        // blend of 1 gives the ceiling, 0.30.
        return t * t * (3f - 2f * t) * WORLD_SHARE;
    }

    /**
     * Draw-time world recoloring: warm colors blend toward a mix of the pink and the
     * light rose, the rest toward the pink; the warmer the color, the weaker the pull.
     */
    public static int world(int color) {
        float t = world();
        if (t <= 0f) return color;
        float warmth = warmth(color);
        // Warmth 0.5 aims halfway between PINK and WARM_ROSE. The target's top byte is masked off,
        // and mix keeps the source alpha anyway.
        int target = warmth > 0f ? (mix(PINK, WARM_ROSE, warmth) & 0xFFFFFF) : PINK;
        // A fully warm color at t = 0.30 moves 0.30·0.6 = 0.18 of the way.
        return mix(color, target, t * (1f - 0.4f * warmth));
    }

    /**
     * 0 = not warm; 1 = fully warm. Hues between 20° and 60° are fully warm, fading
     * out over 10–20° and 60–70°. Black, near-grey and blue-dominant colors are 0.
     */
    private static float warmth(int color) {
        int r = (color >> 16) & 0xFF;
        int g = (color >> 8) & 0xFF;
        int b = color & 0xFF;
        int max = Math.max(r, Math.max(g, b));
        int min = Math.min(r, Math.min(g, b));
        // Low-spread colors count as grey. For (200,180,160) the spread is 40, under 0.25·200 =
        // 50, so warmth is 0. Any color whose largest channel is blue also gives 0.
        if (max == 0 || max - min < max * 0.25f || max == b) return 0f;
        float hue;
        if (max == r) hue = 60f * (g - b) / (max - min);
        else hue = 60f * ((float) (b - r) / (max - min) + 2f);
        // Red-dominant colors leaning blue come out negative and wrap to 300–360.
        if (hue < 0f) hue += 360f;
        // A hue of 30° gives 1 and 15° gives 0.5. Reds past 70° and below 10° give 0.
        return Math.min(ramp(hue, 10f, 20f), 1f - ramp(hue, 60f, 70f));
    }

    private static float ramp(float value, float from, float to) {
        return Math.max(0f, Math.min(1f, (value - from) / (to - from)));
    }

    /** Linear blend between two 0xRRGGBB colors; alpha preserved from {@code from}. */
    private static int mix(int from, int to, float t) {
        // With no blend the input comes back as is, alpha included.
        if (t <= 0f) return from;
        // The alpha of `to` is ignored. The result always keeps the alpha of `from`.
        int a = from & 0xFF000000;
        int r = lerp((from >> 16) & 0xFF, (to >> 16) & 0xFF, t);
        int g = lerp((from >> 8) & 0xFF, (to >> 8) & 0xFF, t);
        int b = lerp(from & 0xFF, to & 0xFF, t);
        return a | (r << 16) | (g << 8) | b;
    }

    private static int lerp(int from, int to, float t) {
        return Math.round(from + (to - from) * t);
    }
}
