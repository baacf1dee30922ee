/*
 * Static helpers that draw a panel, a progress bar and a toggle with Render2D, tinted by
 * LoadingScreenModule.accent() forced opaque. Each takes an interactive flag and a hover amount
 * used as a 0..1 blend factor. Non-interactive widgets use fixed dim colours. Interactive ones
 * raise glow, brightness and outline alpha with hover; for example, outline alpha 150 + 105 ×
 * hover reaches 255 at hover 1.
 */
package unnamed;

import com.renvivio.client.util.ColorUtil;
import com.renvivio.client.util.Render2D;

import net.minecraft.class_332;
import net.minecraft.class_3532;

public final class PanelRenderer {
    /**
     * Corner radius is capped at 4 or a third of the height, so a 9-high panel gets radius 3.
     */
    public static void drawPanel(class_332 context, float x, float y, float width, float height, boolean interactive, float hover) {
        int accent = LoadingScreenModule.accent() | 0xFF000000;
        float radius = Math.min(4.0F, height / 3.0F);
        // Nanoseconds wrap every 100 s before conversion, keeping the float time small.
        float time = (System.nanoTime() % 100_000_000_000L) / 1_000_000_000.0F;
        if (!interactive) {
            Render2D.rounded(context, x, y, width, height, radius, 0x70200C0E);
            Render2D.roundedOutline(context, x, y, width, height, radius, 1.0F, 0x60602028);
        } else {
            // The loop condition skips every bloom ring when hover is 0.01 or less. Ring 3 is
            // outermost (4.2 out, alpha hover × 16) and ring 1 innermost (1.4 out, alpha hover ×
            // 52).
            for (int ring = 3; ring >= 1 && hover > 0.01F; ring--) {
                float bloom = ring * 1.4F;
                Render2D.roundedOutline(context, x - bloom, y - bloom, width + bloom * 2.0F, height + bloom * 2.0F, radius + bloom, 1.2F, ColorUtil.withAlpha(accent, (int) (hover * (70 - ring * 18))));
            }
            // A dark copy offset right and down acts as a drop shadow beneath the gradient body.
            Render2D.rounded(context, x + 1.5F, y + 2.0F, width, height, radius, 0x38000000);
            Render2D.roundedGradient(context, x, y, width, height, radius, ColorUtil.lerp(0x8A461016, ColorUtil.withAlpha(accent, 200), hover * 0.85F), ColorUtil.lerp(0x7A200608, ColorUtil.withAlpha(ColorUtil.lerp(accent, 0xFF000000, 0.45F), 192), hover * 0.85F), 0);
            Render2D.roundedGradient(context, x + 1.0F, y + 1.0F, width - 2.0F, height / 2.0F, radius, 0x1CFFFFFF, 0x00FFFFFF, 0);
            Render2D.rect(context, x + radius, y + 1.0F, width - radius * 2.0F, 1.0F, ColorUtil.withAlpha(0xFFFFFFFF, (int) (25.0F + 35.0F * hover)));

            if (hover > 0.05F) {
                // The band's left edge sweeps from x - bandWidth to x + width + bandWidth,
                // repeating every 1/0.9 ≈ 1.11 s. Its six slices are clipped to the panel interior
                // and skipped when fully outside.
                float bandWidth = height * 0.9F;
                float left = x - bandWidth + (time * 0.9F % 1.0F) * (width + bandWidth * 2.0F);
                for (int step = 0; step < 6; step++) {
                    float bandX = left + step * bandWidth / 6.0F;
                    float bandW = bandWidth / 6.0F;
                    float clippedLeft = Math.max(x + 1.0F, bandX);
                    float clippedRight = Math.min(x + width - 1.0F, bandX + bandW);
                    if (clippedRight <= clippedLeft) {
                        continue;
                    }
                    // Outer slices (steps 0 and 5) get 0.17 strength and middle slices (2 and 3)
                    // get 0.83, so the band's centre is brightest.
                    float strength = 1.0F - Math.abs(step - 2.5F) / 3.0F;
                    Render2D.rect(context, clippedLeft, y + 1.0F, clippedRight - clippedLeft, height - 2.0F, ColorUtil.withAlpha(0xFFFFFFFF, (int) (hover * 26.0F * strength)));
                }
            }

            // The accent bar grows from 35% of the height at hover 0 to height - 4 at hover 1,
            // vertically centred.
            float accentHeight = class_3532.method_16439(hover, height * 0.35F, height - 4.0F);
            Render2D.rounded(context, x + 2.0F, y + (height - accentHeight) / 2.0F, 2.2F, accentHeight, 1.0F, ColorUtil.withAlpha(accent, (int) (140.0F + 115.0F * hover)));
            Render2D.roundedOutline(context, x, y, width, height, radius, 1.0F, ColorUtil.withAlpha(ColorUtil.lerp(accent, 0xFFFFFFFF, hover * 0.35F), (int) (150.0F + 105.0F * hover)));
        }
    }

    /**
     * Draws the shadow, track, top sheen and outline in every case. The fill is drawn only when
     * interactive and only when its width, value clamped to 0..1 times width, exceeds the corner
     * radius.
     */
    public static void drawProgressBar(class_332 context, float x, float y, float width, float height, double value, boolean interactive, float hover) {
        int accent = LoadingScreenModule.accent() | 0xFF000000;
        float radius = Math.min(4.0F, height / 3.0F);
        Render2D.rounded(context, x + 1.5F, y + 2.0F, width, height, radius, 0x60000000);
        Render2D.roundedGradient(context, x, y, width, height, radius, 0x8A301014, 0x7A180508, 0);
        if (interactive) {
            float fillWidth = (float) class_3532.method_15350(value, 0.0, 1.0) * width;
            if (fillWidth > radius) {
                // Hover lowers how far the fill's two ends are darkened toward black, brightening
                // the bar.
                Render2D.roundedGradient(context, x, y, fillWidth, height, radius, ColorUtil.withAlpha(ColorUtil.lerp(accent, 0xFF000000, 0.35F - 0.2F * hover), 224), ColorUtil.withAlpha(ColorUtil.lerp(accent, 0xFF000000, 0.6F - 0.2F * hover), 224), 0);
            }
        }

        Render2D.rect(context, x + radius, y + 1.0F, width - radius * 2.0F, 1.0F, ColorUtil.withAlpha(0xFFFFFFFF, (int) (20.0F + 25.0F * hover)));
        Render2D.roundedOutline(context, x, y, width, height, radius, 1.0F, interactive ? ColorUtil.withAlpha(ColorUtil.lerp(accent, 0xFFFFFFFF, hover * 0.3F), (int) (140.0F + 115.0F * hover)) : 0x60602028);
    }

    /**
     * Non-interactive toggles are a single flat block followed by an early return. Interactive
     * ones get filled bloom rings, a gradient body, a centre line and an outline, all brighter
     * with hover.
     */
    public static void drawToggle(class_332 context, float x, float y, float width, float height, boolean interactive, float hover) {
        int accent = LoadingScreenModule.accent() | 0xFF000000;
        if (!interactive) {
            Render2D.rounded(context, x, y, width, height, 2.0F, 0xFF5A2A2E);
            return;
        }

        for (int ring = 3; ring >= 1 && hover > 0.01F; ring--) {
            float bloom = ring * 1.3F;
            Render2D.rounded(context, x - bloom, y - bloom, width + bloom * 2.0F, height + bloom * 2.0F, 2.0F + bloom, ColorUtil.withAlpha(accent, (int) (hover * (55 - ring * 14))));
        }
        Render2D.roundedGradient(context, x, y, width, height, 2.0F, ColorUtil.lerp(accent, 0xFFFFFFFF, 0.25F + 0.2F * hover), ColorUtil.lerp(accent, 0xFF000000, 0.2F), 0);
        Render2D.rect(context, x + width / 2.0F - 0.5F, y + 3.0F, 1.0F, height - 6.0F, ColorUtil.withAlpha(0xFFFFFFFF, (int) (150.0F + 100.0F * hover)));
        Render2D.roundedOutline(context, x, y, width, height, 2.0F, 1.0F, ColorUtil.withAlpha(0xFFFFFFFF, (int) (60.0F + 120.0F * hover)));
    }
}
