package com.renvivio.client.scan.screen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_9848;

/**
 * A centered title/subtitle caption that fades in over {@link #IN}s, stays for {@code stay}s
 * and fades out over {@link #OUT}s. Each {@link #show} replaces the current caption and
 * restarts the fade.
 */
@Environment(EnvType.CLIENT)
public final class TextOnScreen {
    /** Fade-in and fade-out durations, in seconds. */
    private static final float IN = 0.4F;
    private static final float OUT = 0.8F;

    private final int rgb;
    private final float stay;
    private class_2561 title;
    private class_2561 subtitle;
    /** {@code nanoTime} of the running caption's fade-in start; 0 while not running. */
    private long start;

    /**
     * @param rgb  the caption color's RGB (alpha is driven by the fade)
     * @param stay the plateau between the fades, in seconds
     */
    public TextOnScreen(int rgb, float stay) {
        // Any alpha bits in the input are dropped, so alpha comes only from the fade.
        this.rgb = rgb & 0xFFFFFF;
        this.stay = stay;
    }

    /**
     * Replaces the caption with {@code title} as the title and {@code subtitle} below it;
     * the fade restarts from zero.
     */
    public void show(String title, String subtitle) {
        this.title = class_2561.method_43470(title);
        this.subtitle = class_2561.method_43470(subtitle);
        // Zero marks "not started"; render stores the real start time.
        this.start = 0L; // anchored at the first live frame — see render
    }

    /**
     * Paints the current fade phase. The clock starts only on the first frame rendered with a
     * world loaded and no screen open, so a caption shown behind a screen waits for it to close.
     */
    public void render(class_332 graphics) {
        if (this.title == null) {
            return;
        }
        class_310 mc = class_310.method_1551();
        long now = System.nanoTime();
        if (this.start == 0L) {
            // Until it starts, the caption waits while a screen is open or no world is loaded.
            // Once started, the clock is wall time and keeps running behind a later screen.
            if (mc.field_1755 != null || mc.field_1687 == null) {
                return;
            }
            this.start = now;
        }
        float t = (now - this.start) / 1.0E9F;
        // Total life is IN + stay + OUT. With stay 2 that is 3.2 s, after which the caption clears
        // itself.
        if (t >= IN + this.stay + OUT) {
            this.title = null;
            return;
        }
        // Example with stay 2: t=0.2 gives 0.5 (a=128); t=1.0 clamps to 1; t=3.0 gives 0.25
        // (a=64).
        float alpha = t < IN ? t / IN : Math.min(1.0F, (IN + this.stay + OUT - t) / OUT);
        int a = Math.round(alpha * 255.0F); // 0..255
        // Frames with a ≤ 8 draw nothing, for example the first ~13 ms of the fade-in.
        if (a <= 8) {
            return;
        }
        class_327 font = mc.field_1772;
        // Title at triple scale 30 px above the center, subtitle at 1.5x scale at the center.
        int argb = class_9848.method_61330(a, this.rgb);
        graphics.method_51448().pushMatrix();
        // The translate comes before the scale, so the 30 px gap is in screen pixels. Half the
        // text width is subtracted in scaled space, which keeps the text centered at any scale.
        graphics.method_51448().translate(graphics.method_51421() / 2.0F, graphics.method_51443() / 2.0F - 30.0F);
        graphics.method_51448().scale(3.0F, 3.0F);
        graphics.method_51439(font, this.title, -font.method_27525(this.title) / 2, -4, argb, true);
        graphics.method_51448().popMatrix();
        graphics.method_51448().pushMatrix();
        graphics.method_51448().translate(graphics.method_51421() / 2.0F, graphics.method_51443() / 2.0F);
        graphics.method_51448().scale(1.5F, 1.5F);
        graphics.method_51439(font, this.subtitle, -font.method_27525(this.subtitle) / 2, -4, argb, true);
        graphics.method_51448().popMatrix();
    }
}
