/*
 * Draws animated loading screens and a menu backdrop from colored rectangles and circles,
 * including a 5x7 bitmap font for the logo, subtitle and percentage. The public entry points
 * either draw a progress bar with its scene or draw an animated backdrop; both run through
 * drawScene, then add their own layer on top. A shared static clock from elapsedTime drives every
 * animation, and the backdrop also keeps cursor parallax state between frames. Colors pass around
 * as RGB with the alpha byte set last by withOpacity, so mix and lighten can work on channels
 * alone.
 */
package unnamed;

import com.renvivio.client.util.Render2D;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_5250;

/**
 * Tiny pixel-art styling used by the animated 21 Client loading screens.
 */
public final class LoadingScreenRenderer {

    /**
     * Negative means no frame has been timed yet; elapsedTime resets it to the current time on
     * first use.
     */
    private static long startNanos = -1;
    /**
     * Time of the most recent elapsedTime call, used to detect a pause between frames.
     */
    private static long lastElapsedNanos = 0;

    /** Puts the given alpha value on the dark panel color. */
    public static int shadowColor(int alpha) {
        // The alpha is shifted into the top byte, so it is expected to be in 0..255.
        return alpha << 24 | 0xA0204;
    }

    /** Progress bar under the logo: 0..1 fills, negative = indeterminate. */
    public static void drawProgressBar(class_332 ctx, int width, int height, float opacity, float progress, int color,
                                       boolean streaks) {
        // Fixed centerFract 0.80 puts the bar at 80% of the height, with no label.
        drawProgressBarWithLabel(ctx, width, height, opacity, progress, color, streaks, null, 0.80F);
    }

    /**
     * Progress bar with an optional status label under it.
     * {@code centerFract} positions the bar vertically as a fraction of the height.
     */
    public static void drawProgressBarWithLabel(class_332 ctx, int width, int height, float opacity, float progress,
                                                int color, boolean streaks, class_2561 label, float centerFract) {
        // At opacity 0.003 the alpha would be (int)(0.003 * 255) = 0, so nothing visible would be
        // drawn anyway.
        if (opacity <= 0.003F) {
            return;
        }
        float elapsed = elapsedTime();
        int base = color & 0x00FFFFFF;
        int light = lighten(base, 0.55F);
        float centerX = width / 2.0F;
        // The scene center sits 6% of the height above the middle, which leaves room for the bar
        // below the logo.
        float centerY = height / 2.0F - height * 0.06F;
        // Layout scales with the smaller screen side: for 1920x1080 the unit is 1080 / 60 = 18,
        // and it never drops below 3 on tiny screens.
        float unit = Math.max(3.0F, Math.min(width, height) / 60.0F);

        // Draw the animated gradient scene + logo behind the bar.
        drawScene(ctx, width, height, opacity, base, light, streaks, centerX, centerY, unit, elapsed, 0.0F, 0.0F, false, true);
        // Called after the scene so the bar is drawn over the logo and rays.
        drawProgressFill(ctx, width, height, progress, base, light, label, centerFract, centerX, unit, elapsed, opacity);
    }

    /**
     * Animated backdrop: shifting gradient, drifting particles, cursor parallax,
     * cursor-centered glow and edge vignette, with the logo on top.
     */
    public static void drawBackdrop(class_332 ctx, int width, int height, int color, boolean streaks) {
        drawAnimatedBackdrop(ctx, width, height, color, streaks, true);
    }

    /** {@link #drawBackdrop} without the logo. */
    public static void drawStaticBackdrop(class_332 ctx, int width, int height, int color, boolean streaks) {
        drawAnimatedBackdrop(ctx, width, height, color, streaks, false);
    }

    /**
     * The cursor-driven backdrop path: it updates the parallax state, draws the scene at full
     * opacity, then overlays the glow.
     */
    private static void drawAnimatedBackdrop(class_332 ctx, int width, int height, int color, boolean streaks, boolean logo) {
        float elapsed = elapsedTime();
        int base = color & 0x00FFFFFF;
        class_310 client = class_310.method_1551();

        // Cursor drives the subtle parallax; smoothed with delta-time frame capping.
        float mouseX = (float) (client.field_1729.method_1603() / Math.max(1, client.method_22683().method_4480()));
        // Each divisor is held to at least 1 by Math.max, so a zero size cannot divide by zero.
        float mouseY = (float) (client.field_1729.method_1604() / Math.max(1, client.method_22683().method_4507()));
        long nowNanos = System.nanoTime();
        // The first frame uses 1.0 so smoothing becomes 1 and the parallax snaps to the cursor;
        // later gaps are capped at 0.1 s so a stall does not overshoot.
        float frameSeconds = lastFrameNanos == 0 ? 1.0F : Math.min(0.1F, (nowNanos - lastFrameNanos) / 1.0E9F);
        lastFrameNanos = nowNanos;
        // At about 60 frames per second the gap is about 0.0167 s, giving smoothing 0.1, so the
        // parallax closes a tenth of the distance to the target each frame.
        float smoothing = Math.min(1.0F, frameSeconds * 6.0F);
        parallaxX += ((mouseX - 0.5F) * 2.0F - parallaxX) * smoothing;
        // The target maps the normalized cursor 0..1 to -1..1, with 0 at the center.
        parallaxY += ((mouseY - 0.5F) * 2.0F - parallaxY) * smoothing;

        // A finer unit than the progress screen: 1080 / 95 is about 11.4, with a floor of 2.
        float unit = Math.max(2.0F, Math.min(width, height) / 95.0F);
        float centerX = width / 2.0F;
        // With the logo the scene center sits near the top (16%), otherwise at 40% of the height.
        float centerY = logo ? height * 0.16F : height * 0.40F;
        drawScene(ctx, width, height, 1.0F, base, lighten(base, 0.55F), streaks, centerX, centerY, unit, elapsed,
                parallaxX, parallaxY, true, logo);
        // Drawn last, so the glow and vignette also cover the logo.
        drawBackdropGlow(ctx, width, height, base, mouseX * width, mouseY * height, elapsed);
    }

    /**
     * Smoothed parallax offsets, kept between frames and only written by drawAnimatedBackdrop.
     */
    private static float parallaxX, parallaxY;
    /**
     * Zero until the first backdrop frame, which the frame-gap check treats as its first-frame
     * case.
     */
    private static long lastFrameNanos;

    /** Cursor-centered glow and vignette layered over the backdrop. */
    private static void drawBackdropGlow(class_332 ctx, int width, int height, int color, float mouseX, float mouseY, float elapsed) {
        // Rings are drawn largest first, each at 3.5% opacity, so the area near the cursor is
        // covered by all six and looks brightest.
        float glowRadius = Math.min(width, height) * 0.32F;
        int rings = 6;
        for (int ring = rings; ring >= 1; ring--) {
            Render2D.circle(ctx, mouseX, mouseY, glowRadius * ring / rings, withOpacity(0.035F, lighten(color, 0.25F)));
        }
        // Subtle darkening + vignette: strong top/bottom edges, soft at the sides.
        int band = Math.max(8, Math.min(width, height) / 5);
        // The vignette band is a fifth of the smaller side, but at least 8 pixels.
        ctx.method_25296(0, 0, width, band, 0x90000000, 0x00000000);
        ctx.method_25296(0, height - band, width, height, 0x00000000, 0xA0000000);
        // Side shading uses 12 stepped strips per side; alpha falls from 112 at the edge to
        // (int)(112 * 1/12) = 9 at the innermost strip.
        int sideSteps = 12;
        for (int step = 0; step < sideSteps; step++) {
            float f = step / (float) sideSteps;
            int alpha = (int) (112.0F * (1.0F - f));
            int x1 = step * band / sideSteps;
            int x2 = (step + 1) * band / sideSteps;
            // Each strip is mirrored at the right edge by swapping x1 and x2 measured from the
            // width.
            ctx.method_25294(x1, 0, x2, height, alpha << 24);
            ctx.method_25294(width - x2, 0, width - x1, height, alpha << 24);
        }
    }

    /** Seconds since the animation started; restarts after a pause of more than half a second between calls. */
    private static float elapsedTime() {
        // One clock is shared by every entry point, so switching between screens in consecutive
        // frames keeps the animation continuous.
        long now = System.nanoTime();
        // A gap over half a second restarts the clock: calls at 10.0 s and then 10.7 s differ by
        // 0.7 s, so the second call returns 0 and the intro plays again.
        if (startNanos < 0 || now - lastElapsedNanos > 500_000_000L) {
            startNanos = now;
        }
        lastElapsedNanos = now;
        return (now - startNanos) / 1.0E9F;
    }

    /**
     * The scene: gradient backdrop, drifting particles, radial rays, rising embers,
     * rotating orbit ring and the pixel-art "21 CLIENT" logo.
     */
    private static void drawScene(class_332 ctx, int width, int height, float opacity, int base, int light,
                                  boolean streaks, float centerX, float centerY, float unit, float elapsed,
                                  float parallaxX, float parallaxY, boolean sparkles, boolean logo) {
        // Base gradient with a pulsing accent tint.
        float pulse = 0.5F + 0.5F * class_3532.method_15374(elapsed * 1.3F);
        // The alpha byte is zero here because withOpacity supplies it before drawing.
        int panelDark = 0x000A0204;
        // The mid tone blends 18% to 26% of the accent into the dark panel color as pulse moves
        // between 0 and 1.
        int panelMid = mix(panelDark, base, 0.18F + 0.08F * pulse);
        ctx.method_25296(0, 0, width, height, withOpacity(opacity, panelMid), withOpacity(opacity, panelDark));

        // Only the backdrop path passes sparkles as true; the progress screen skips particles and
        // the logo glow.
        if (sparkles) {
            // Drifting squares with parallax depth.
            float parallaxFactor = 0.015F;
            // Particles shift opposite to the cursor by 1.5% of the screen, less than the rays and
            // logo, which gives a sense of depth.
            float ox = -parallaxX * width * parallaxFactor;
            float oy = -parallaxY * height * parallaxFactor;
            for (int particle = 0; particle < 16; particle++) {
                // The fractional part of index * 0.618034 spreads the 16 x positions across the
                // width without lining them up.
                float xFrac = (particle * 0.618034F) % 1.0F;
                // Drift wraps at 1.2, and the 0.1 subtracted next lets y run from -10% to 110% of
                // the height, so particles enter and leave off screen.
                float drift = (elapsed * 0.012F * (1 + particle % 3) + particle * 0.37F) % 1.2F;
                // Sizes range from 4 to 11 units depending on the particle index.
                float size = unit * (4.0F + 7.0F * ((particle * 0.41F) % 1.0F));
                float px = xFrac * width + class_3532.method_15374(elapsed * 0.15F + particle * 2.1F) * width * 0.04F + ox - size / 2.0F;
                float py = (drift - 0.1F) * height + oy - size / 2.0F;
                float twinkle = class_3532.method_15374(elapsed * 0.7F + particle);
                int sparkle = withOpacity(opacity * (0.035F + 0.025F * twinkle), particle % 3 == 0 ? light : base);
                rect(ctx, px, py, size, size, sparkle);
            }
        }

        // Radial rays pulsing out of the logo, shifted by the cursor parallax.
        float logoPx = centerX - parallaxX * width * 0.03F;
        // The ray origin moves opposite to the cursor by 3% of the screen.
        float logoPy = centerY - parallaxY * height * 0.03F;
        int rays = 12;
        float reach = Math.max(width, height) * 0.75F;
        for (int ray = 0; ray < rays; ray++) {
            // Twelve rays are spaced 2 pi / 12 apart and the whole fan turns 0.18 radians per
            // second.
            float angle = elapsed * 0.18F + ray * 6.2831855F / rays;
            float pulseRay = 0.05F + 0.035F * class_3532.method_15374(elapsed * 2.0F + ray);
            for (int step = 1; step <= 26; step++) {
                float t = step / 26.0F;
                float distance = t * reach;
                float size = 2.0F + distance * 0.06F;
                // Dividing by 27 instead of 26 keeps the last square faintly visible instead of
                // fully transparent.
                float fade = 1.0F - step / 27.0F;
                float px = logoPx + class_3532.method_15362(angle) * distance - size / 2.0F;
                float py = logoPy + class_3532.method_15374(angle) * distance - size / 2.0F;
                rect(ctx, px, py, size, size, withOpacity(opacity * pulseRay * fade, base));
            }
        }

        // Both the progress and backdrop callers pass the streaks flag through; the module exposes
        // an Embers setting that could supply it.
        if (streaks) {
            // Rising embers that flicker as they drift upwards.
            for (int streak = 0; streak < 70; streak++) {
                float xFrac = (streak * 0.618034F) % 1.0F;
                // Each ember gets a speed from its index, and xFrac offsets its phase so embers do
                // not rise in step.
                float fall = (elapsed * (0.05F + 0.09F * ((streak * 0.37F) % 1.0F)) + xFrac) % 1.0F;
                float speed = (streak * 0.73F) % 1.0F;
                float depth = 0.03F + 0.07F * speed;
                float px = xFrac * width + class_3532.method_15374(elapsed * (0.6F + xFrac) + streak) * 18.0F - parallaxX * width * depth;
                // Fall 0 places the ember at 105% of the height (below the bottom) and fall 1 at
                // -10% (above the top).
                float py = height * (1.05F - fall * 1.15F) - parallaxY * height * depth;
                // Speed also sets depth and size, so larger embers shift more with parallax.
                float size = 1.0F + 2.5F * speed;
                float sparkle = 0.5F + 0.5F * class_3532.method_15374(elapsed * 5.0F + streak * 1.7F);
                float brightness = class_3532.method_15374(fall * 3.1415927F) * (0.35F + 0.45F * sparkle);
                int streakColor = withOpacity(opacity * brightness, streak % 4 == 0 ? light : base);
                rect(ctx, px, py, size, size, streakColor);
            }
        }

        // The logo, its glow and the orbit ring are skipped for the static backdrop.
        if (!logo) {
            return;
        }
        float ox = centerX + parallaxX * width * 0.012F;
        // The logo moves with the cursor by 1.2% of the screen, the opposite way to the rays.
        float oy = centerY + parallaxY * height * 0.012F;

        // Soft glow around the logo.
        if (sparkles) {
            // Cubing the pulse makes the glow size and opacity swell briefly rather than evenly.
            float logoGlow = (float) Math.pow(0.5F + 0.5F * class_3532.method_15374(elapsed * 2.4F), 3.0);
            float glowSize = unit * (11.0F + 2.5F * logoGlow);
            int glowRings = 5;
            for (int ring = glowRings; ring >= 1; ring--) {
                int glow = withOpacity(opacity * (0.045F + 0.03F * logoGlow), base);
                Render2D.circle(ctx, ox, oy, glowSize * ring / glowRings, glow);
            }
        }

        // Spinning orbit ring with fading trails made of tiny squares.
        float ringRadius = unit * 13.0F;
        int arms = 3;
        for (int arm = 0; arm < arms; arm++) {
            // Three arms start 120 degrees apart and turn 1.6 radians per second.
            float headAngle = elapsed * 1.6F + arm * 6.2831855F / arms;
            for (int trail = 0; trail < 14; trail++) {
                // Each of the 14 trail squares lags the head by 0.07 radians and shrinks and
                // fades; only the head uses the light color.
                float angle = headAngle - trail * 0.07F;
                float fade = 1.0F - trail / 14.0F;
                float orbitR = ringRadius * (1.0F + 0.04F * class_3532.method_15374(elapsed * 3.0F + arm));
                float squareSize = unit * 0.55F * fade + 1.0F;
                float px = ox + class_3532.method_15362(angle) * orbitR - squareSize / 2.0F;
                // The vertical radius is scaled by 0.42, so the ring is an ellipse around the
                // logo.
                float py = oy + class_3532.method_15374(angle) * orbitR * 0.42F - squareSize / 2.0F;
                rect(ctx, px, py, squareSize, squareSize, withOpacity(opacity * fade * 0.9F, trail == 0 ? light : base));
            }
        }

        // Pixel-art logo with a sheen sweep, and the fading-in subtitle below it.
        float blockSize = unit * 1.15F;
        // Staggered text uses triple spacing and the drop-in, shimmer and sheen effects.
        drawPixelText(ctx, "21", ox, oy, blockSize, blockSize * 0.18F, opacity, base, light, elapsed, true);

        float subSize = unit * 0.32F;
        // The subtitle fades in from 0.9 s to 1.5 s of elapsed time.
        drawPixelText(ctx, "CLIENT", ox, oy + blockSize * 5.2F, subSize, subSize * 1.6F,
                opacity * smoothStep((elapsed - 0.9F) / 0.6F), 0xFFFFFF, 0xFFFFFF, elapsed, false);
    }

    private static void drawProgressFill(class_332 ctx, int width, int height, float progress, int base, int light,
                                         class_2561 label, float centerFract,
                                         float centerX, float unit, float elapsed, float opacity) {
        // For 1920x1080 with unit 18 the bar is min(960, 756) = 756 wide and max(3, 9.9) = 9.9
        // tall, at y = 0.80 * 1080 = 864.
        float barWidth = Math.min(width * 0.50F, unit * 42.0F);
        float barHeight = Math.max(3.0F, unit * 0.55F);
        float barX = centerX - barWidth / 2.0F;
        float barY = height * centerFract;

        // Track + border.
        rect(ctx, barX - 1.0F, barY - 1.0F, barWidth + 2.0F, barHeight + 2.0F, withOpacity(opacity * 0.5F, mix(0x0A0204, base, 0.35F)));
        rect(ctx, barX, barY, barWidth, barHeight, withOpacity(opacity * 0.85F, 0x0A0204));

        // Any negative progress selects the indeterminate mode; values above 1 are clamped to a
        // full bar.
        boolean determinate = progress >= 0.0F;
        // In indeterminate mode the segment is a fixed 28% of the bar width.
        float fillWidth = determinate ? barWidth * class_3532.method_15363(progress, 0.0F, 1.0F) : barWidth * 0.28F;
        // Indeterminate mode bounces a segment back and forth.
        float fillX = determinate ? barX : barX + (barWidth - fillWidth) * (0.5F - 0.5F * class_3532.method_15362(elapsed * 2.2F));

        rect(ctx, fillX, barY, fillWidth, barHeight, withOpacity(opacity, base));

        // Scrolling highlight stripes.
        float stripeWidth = barHeight * 2.2F;
        float scroll = (elapsed * 40.0F) % (stripeWidth * 2.0F);
        // Stripes repeat every two stripe widths, starting two periods left of the bar; scroll
        // stays within one period so the pattern slides without jumping.
        for (float stripe = barX - stripeWidth * 2.0F + scroll; stripe < fillX + fillWidth; stripe += stripeWidth * 2.0F) {
            float s1 = Math.max(fillX, stripe);
            // Each stripe is clipped to the filled segment, and empty overlaps are skipped.
            float s2 = Math.min(fillX + fillWidth, stripe + stripeWidth);
            if (s2 > s1) {
                rect(ctx, s1, barY, s2 - s1, barHeight, withOpacity(opacity * 0.25F, light));
            }
        }

        // Pulsing leading edge.
        if (fillWidth > 1.0F) {
            // The leading edge shows only when the fill is wider than one pixel, so 0% progress
            // draws no edge.
            float head = 0.6F + 0.4F * class_3532.method_15374(elapsed * 6.0F);
            float edgeX = fillX + fillWidth;
            for (int flare = 3; flare >= 1; flare--) {
                float size = barHeight * (1.0F + flare * 0.9F);
                rect(ctx, edgeX - size / 2.0F, barY + barHeight / 2.0F - size / 2.0F, size, size,
                        withOpacity(opacity * head * 0.12F, light));
            }
            // A white 3-pixel marker sits on the end of the fill, slightly taller than the bar.
            rect(ctx, edgeX - 1.5F, barY - 1.0F, 3.0F, barHeight + 2.0F, withOpacity(opacity, 0xFFFFFF));
        }

        // Text below the bar starts 1.6 units under it, and the label moves further down when a
        // percentage is shown.
        float nextY = barY + barHeight + unit * 1.6F;

        if (determinate) {
            // The percentage uses the clamped value and is rounded: progress 0.456 gives 45.6,
            // shown as 46%.
            int percent = Math.round(class_3532.method_15363(progress, 0.0F, 1.0F) * 100.0F);
            drawPixelText(ctx, percent + "%", centerX, nextY, unit * 0.26F, unit * 0.26F, opacity * 0.85F, 0xFFFFFF, 0xFFFFFF, elapsed, false);
            nextY += unit * 2.4F;
        }

        // Status line with animated ellipsis.
        if (label != null && opacity > 0.05F) {
            class_327 font = class_310.method_1551().field_1772;
            // The cast applies before the modulo, so the dot count cycles 1, 2, 3 every 0.4 s; at
            // 1.0 s it is 1 + 2 = 3 dots.
            String dots = ".".repeat(1 + (int) (elapsed * 2.5F) % 3);
            class_5250 status = class_2561.method_43473().method_10852(label).method_27693(dots);
            int statusColor = withOpacity(opacity, 0xFFFFFF);
            // Subtracting half of the font's field_2000 centers the label vertically on nextY.
            ctx.method_27534(font, status, Math.round(centerX), Math.round(nextY - font.field_2000 / 2.0F), statusColor);
        }
    }

    // ---- Pixel-perfect text --------------------------------------------------------------------

    private static void drawPixelText(class_332 ctx, String text, float x, float y, float pixel, float spacing,
                                      float opacity, int baseColor, int lightColor, float elapsed,
                                      boolean staggered) {
        // Same cutoff as the progress bar: below 0.003 the alpha rounds to 0.
        if (opacity <= 0.003F) {
            return;
        }
        float charWidth = 5 * pixel;
        // For "21" with pixel p and staggered spacing s, the width is 2 * 5p + 1 * 3s, and the
        // text is centered on x.
        float totalWidth = text.length() * charWidth + (text.length() - 1) * spacing * (staggered ? 3 : 1);
        float startX = x - totalWidth / 2.0F;
        float startY = y - 7 * pixel / 2.0F;

        int globalIndex = 0;
        for (int charIndex = 0; charIndex < text.length(); charIndex++) {
            char glyph = text.charAt(charIndex);
            // Characters past the 128-entry table or without a definition have no grid.
            String[] grid = glyph < GLYPHS.length ? GLYPHS[glyph] : null;
            // The position is computed before the null check, so a missing glyph still leaves a
            // blank gap.
            float charX = startX + charIndex * (charWidth + spacing * (staggered ? 3 : 1));
            if (grid == null) {
                continue;
            }
            // Every grid is read as 7 rows of 5 characters, so each glyph definition must match
            // that shape.
            for (int row = 0; row < 7; row++) {
                String bits = grid[row];
                for (int column = 0; column < 5; column++) {
                    if (bits.charAt(column) != '1') {
                        continue;
                    }
                    float px = charX + column * pixel;
                    float py = startY + row * pixel;
                    float localOpacity = opacity;
                    int localColor = baseColor;

                    if (staggered) {
                        // Staggered drop-in with a bounce per pixel.
                        float delay = 0.15F + globalIndex * 0.022F;
                        float local = class_3532.method_15363((elapsed - delay) / 0.45F, 0.0F, 1.0F);
                        if (local <= 0.0F) {
                            // Pixels that have not started still advance the counter, so every
                            // pixel keeps a fixed delay from frame to frame.
                            globalIndex++;
                            continue;
                        }
                        float bounce = bounceOut(local);
                        // Each pixel falls from 9 pixels above its place, and reaches full opacity
                        // in the first third of its drop.
                        py -= (1.0F - bounce) * pixel * 9.0F;
                        localOpacity *= Math.min(1.0F, local * 3.0F);

                        // Idle shimmer after the drop-in finishes.
                        py += class_3532.method_15374(elapsed * 2.6F - px * 0.035F) * pixel * 0.35F * smoothStep((elapsed - 1.2F) / 0.8F);

                        // Slow diagonal sheen sweep across the logo.
                        float sweep = (elapsed * 0.38F % 1.0F) * (charWidth * 4.0F) - charWidth;
                        float diagonal = px - startX - sweep - (py - startY) * 0.4F;
                        // Pixels within 2.5 pixel sizes of the diagonal are lightened, up to 75%
                        // toward white on the line itself.
                        float sheen = class_3532.method_15363(1.0F - Math.abs(diagonal) / (pixel * 2.5F), 0.0F, 1.0F);
                        localColor = mix(baseColor, 0xFFFFFF, sheen * 0.75F);

                        // Faint glow behind the pixel, then its drop shadow.
                        rect(ctx, px - pixel * 0.45F, py - pixel * 0.45F, pixel * 1.9F, pixel * 1.9F, withOpacity(localOpacity * 0.12F, lightColor));
                        rect(ctx, px + pixel * 0.18F, py + pixel * 0.18F, pixel, pixel, withOpacity(localOpacity * 0.6F, 0x000000));
                    }

                    // Drawing slightly under a full pixel leaves thin gaps, so the blocky grid
                    // stays visible.
                    rect(ctx, px, py, pixel * (staggered ? 0.92F : 0.9F), pixel * (staggered ? 0.92F : 0.9F),
                            withOpacity(localOpacity, localColor));
                    globalIndex++;
                }
            }
        }

    }

    // ---- Primitives ----------------------------------------------------------------------------

    private static void rect(class_332 ctx, float x, float y, float width, float height, int color) {
        // Fully transparent or empty rectangles are skipped before any drawing call.
        if (color >>> 24 == 0 || width <= 0 || height <= 0) {
            return;
        }
        int x1 = Math.round(x);
        int y1 = Math.round(y);
        // Coordinates are rounded, and each side is kept at least 1 pixel so tiny squares never
        // vanish.
        int x2 = Math.max(x1 + 1, Math.round(x + width));
        int y2 = Math.max(y1 + 1, Math.round(y + height));
        ctx.method_25294(x1, y1, x2, y2, color);
    }

    /** Replaces the alpha byte of an RGB color, clamped to 0..255. */
    private static int withOpacity(float opacity, int rgb) {
        // Opacity 0.5 gives (int)127.5 = 127; values above 1 clamp to 255 and negative values
        // clamp to 0, which rect then skips.
        return class_3532.method_15340((int) (opacity * 255), 0, 255) << 24 | (rgb & 0x00FFFFFF);
    }

    /**
     * Blends each channel linearly and returns RGB with no alpha byte; fraction is clamped to
     * 0..1.
     */
    private static int mix(int a, int b, float fraction) {
        float f = class_3532.method_15363(fraction, 0.0F, 1.0F);
        // Mixing black and white at 0.5 gives (int)127.5 = 127 per channel, that is 0x7F7F7F.
        int r = (int) (((a >> 16) & 0xFF) + (((b >> 16) & 0xFF) - ((a >> 16) & 0xFF)) * f);
        int g = (int) (((a >> 8) & 0xFF) + (((b >> 8) & 0xFF) - ((a >> 8) & 0xFF)) * f);
        int bl = (int) ((a & 0xFF) + ((b & 0xFF) - (a & 0xFF)) * f);
        return r << 16 | g << 8 | bl;
    }

    private static int lighten(int rgb, float fraction) {
        return mix(rgb, 0xFFFFFF, fraction);
    }

    /**
     * Eases a clamped 0..1 value: 0 and 1 are unchanged and 0.5 gives 0.25 * 2 = 0.5, with flat
     * slopes at both ends.
     */
    private static float smoothStep(float value) {
        float x = class_3532.method_15363(value, 0.0F, 1.0F);
        return x * x * (3.0F - 2.0F * x);
    }

    /**
     * A piecewise-quadratic ease that ends in three shrinking rebounds; 0 maps to 0 and 1 maps to
     * 1.
     */
    private static float bounceOut(float value) {
        float n1 = 7.5625F;
        float d1 = 2.75F;
        if (value < 1.0F / d1) {
            return n1 * value * value;
        } else if (value < 2.0F / d1) {
            value -= 1.5F / d1;
            return n1 * value * value + 0.75F;
        } else if (value < 2.5F / d1) {
            value -= 2.25F / d1;
            return n1 * value * value + 0.9375F;
        } else {
            // At value 1 this leaves 1 - 2.625 / 2.75 = 0.0455, whose square times 7.5625 is
            // 0.015625, so the result is exactly 1.
            value -= 2.625F / d1;
            return n1 * value * value + 0.984375F;
        }
    }

    // ---- Pixel font: 5x7 bitmaps, one string per row ----
    private static final String[][] GLYPHS = new String[128][];

    static {
        // The table is filled once at class load; only the characters listed here can be drawn.
        defineGlyph('0', "01110", "10001", "10011", "10101", "11001", "10001", "01110");
        defineGlyph('1', "00100", "01100", "00100", "00100", "00100", "00100", "01110");
        defineGlyph('2', "01110", "10001", "00001", "00010", "00100", "01000", "11111");
        defineGlyph('3', "11110", "00001", "00001", "01110", "00001", "00001", "11110");
        defineGlyph('4', "00010", "00110", "01010", "10010", "11111", "00010", "00010");
        defineGlyph('5', "11111", "10000", "11110", "00001", "00001", "10001", "01110");
        defineGlyph('6', "00110", "01000", "10000", "11110", "10001", "10001", "01110");
        defineGlyph('7', "11111", "00001", "00010", "00100", "01000", "01000", "01000");
        defineGlyph('8', "01110", "10001", "10001", "01110", "10001", "10001", "01110");
        defineGlyph('9', "01110", "10001", "10001", "01111", "00001", "00010", "01100");
        defineGlyph('%', "11001", "11010", "00010", "00100", "01000", "01011", "10011");
        defineGlyph('C', "01110", "10001", "10000", "10000", "10000", "10001", "01110");
        defineGlyph('L', "10000", "10000", "10000", "10000", "10000", "10000", "11111");
        defineGlyph('I', "01110", "00100", "00100", "00100", "00100", "00100", "01110");
        defineGlyph('E', "11111", "10000", "10000", "11110", "10000", "10000", "11111");
        defineGlyph('N', "10001", "11001", "10101", "10011", "10001", "10001", "10001");
        defineGlyph('T', "11111", "00100", "00100", "00100", "00100", "00100", "00100");
        defineGlyph(' ', "00000", "00000", "00000", "00000", "00000", "00000", "00000");
    }

    /**
     * Rows are stored without checks, so callers must pass seven 5-character strings.
     */
    private static void defineGlyph(char ch, String... rows) {
        GLYPHS[ch] = rows;
    }
}
