/*
 * Draws a replacement crosshair at the screen centre. It has three parts: an optional ring of dots
 * that fills with the clamped result of method_7261, a glowing bold "21" logo, and a label
 * underneath showing either CRIT or the remaining time in seconds. The static render entry point
 * reads settings through the instance field, which the constructor sets. It therefore draws
 * nothing until a CustomCrosshair has been constructed and enabled. Colours are carried as 24-bit
 * RGB, and each draw call ORs its own alpha into the top byte.
 */
package unnamed;

import com.renvivio.client.module.Category;
import com.renvivio.client.module.Module;
import com.renvivio.client.module.setting.BooleanSetting;
import com.renvivio.client.module.setting.ColorSetting;
import com.renvivio.client.module.setting.NumberSetting;
import com.renvivio.client.util.Render2D;

import net.minecraft.class_124;
import net.minecraft.class_1294;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_5250;
import net.minecraft.class_746;

import org.joml.Matrix3x2fStack;

public final class CustomCrosshair extends Module {
    /**
     * Set by the constructor. Each new construction replaces the previous value, and render reads
     * all settings through it.
     */
    static CustomCrosshair instance;

    /**
     * The defaults are ARGB, but render masks off the alpha byte, so only the RGB part of either
     * colour reaches the drawing code.
     */
    private final ColorSetting colorSetting = add(new ColorSetting("Color", 0xFFFF1E1E));
    private final ColorSetting critColorSetting = add(new ColorSetting("Crit Color", 0xFFFFC233));
    /**
     * Multiplies the ring radius (10.5), logo scale (0.75), label offset (13.5) and label scale
     * (0.6 or 0.55) together.
     */
    private final NumberSetting sizeSetting = add(new NumberSetting("Size", 1.0, 0.5, 3.0, 0.1, "x"));
    private final NumberSetting glowSetting = add(new NumberSetting("Glow", 1.0, 0.0, 2.0, 0.1, "x"));
    private final BooleanSetting cooldownRingSetting = add(new BooleanSetting("Cooldown Ring", true));
    private final BooleanSetting hitTimerSetting = add(new BooleanSetting("Hit Timer", true));
    private final BooleanSetting critIndicatorSetting = add(new BooleanSetting("Crit Indicator", true));
    private final BooleanSetting pulseSetting = add(new BooleanSetting("Pulse", true));

    public CustomCrosshair() {
        super("Custom Crosshair", "Neon 21 crosshair with a hit-cooldown ring, hit timer and crit indicator.", Category.VISUALS);
        instance = this;
    }

    /**
     * Returns false without drawing when the instance is missing or disabled, when there is no
     * player, or when method_31034 on the value from method_31044 is false. Returns true after
     * drawing.
     */
    public static boolean render(class_332 context) {
        CustomCrosshair module = instance;
        if (module == null || !module.isEnabled()) {
            return false;
        }

        class_310 minecraft = class_310.method_1551();
        class_746 player = minecraft.field_1724;
        if (player == null) {
            return false;
        }
        if (!minecraft.field_1690.method_31044().method_31034()) {
            return false;
        }

        float size = module.sizeSetting.getFloat();
        float centerX = context.method_51421() / 2.0F;
        float centerY = context.method_51443() / 2.0F;
        // The millisecond clock wraps every 100000 ms before conversion, so time stays between 0
        // and 100 seconds and keeps enough float precision for the sine animations.
        float time = System.currentTimeMillis() % 100000L / 1000.0F;
        // Clamping to 0..1 keeps the dot count in the ring and the remaining-time arithmetic in
        // range.
        float cooldown = class_3532.method_15363(player.method_7261(minecraft.method_61966().method_60637(true)), 0.0F, 1.0F);
        // Comparing against 0.999 instead of 1 counts values a rounding step below full as ready.
        boolean ready = cooldown >= 0.999F;
        boolean crit = module.critIndicatorSetting.isOn() && isCritical(player, cooldown);
        int color = (crit ? module.critColorSetting.get() : module.colorSetting.get()) & 0x00FFFFFF;

        // The normal pulse swings between 0.56 and 1.0 with a period of 1.6 s. During a crit it is
        // replaced by a 0.70 to 1.0 swing three times a second, even when the Pulse setting is
        // off.
        float pulse = module.pulseSetting.isOn() ? (0.78F + 0.22F * class_3532.method_15374(time * (float) Math.PI * 2.0F / 1.6F)) : 1.0F;
        if (crit) {
            pulse = 0.85F + 0.15F * class_3532.method_15374(time * (float) Math.PI * 6.0F);
        }

        if (module.cooldownRingSetting.isOn()) {
            drawCooldownRing(context, centerX, centerY, 10.5F * size, cooldown, ready, color, time, crit);
        }

        // Glow strength is the Glow setting times the pulse, so with Glow 2 and pulse 0.56 the
        // halo alphas are scaled by 1.12.
        drawLogo(context, minecraft.field_1772, centerX, centerY, 0.75F * size, color, module.glowSetting.getFloat() * pulse, pulse);

        float labelY = centerY + 13.5F * size;
        // The CRIT label takes precedence; the timer appears only when there is no crit and the
        // ring is not yet ready.
        if (crit) {
            drawLabel(context, minecraft.field_1772, "CRIT", centerX, labelY, 0.6F * size, color, pulse);
        } else if (module.hitTimerSetting.isOn() && !ready) {
            // The unfilled fraction times method_7279 gives ticks, and dividing by 20 gives
            // seconds. For example, cooldown 0.5 with method_7279 returning 12.5 gives 6.25 ticks,
            // shown as "0.3s".
            float remainingTicks = (1.0F - cooldown) * player.method_7279();
            String text = String.format("%.1fs", remainingTicks / 20.0F);
            drawLabel(context, minecraft.field_1772, text, centerX, labelY, 0.55F * size, color, 0.8F);
        }
        return true;
    }

    /**
     * True only when cooldown is above 0.9, field_6017 is positive and all six player checks
     * return false. The caller additionally requires the Crit Indicator setting.
     */
    private static boolean isCritical(class_746 player, float cooldown) {
        return cooldown > 0.9F
                && player.field_6017 > 0.0
                && !player.method_24828()
                && !player.method_6101()
                && !player.method_5799()
                && !player.method_6059(class_1294.field_5919)
                && !player.method_5765()
                && !player.method_5624();
    }

    /**
     * Places 36 dots starting at the top (-π/2); since screen y grows downward, increasing angles
     * run clockwise. The first round(progress * 36) dots count as filled, so progress 0.5 fills
     * 18. Once ready, the ring turns at 0.6 rad/s, or 2.2 rad/s during a crit.
     */
    private static void drawCooldownRing(class_332 context, float centerX, float centerY, float radius, float progress, boolean ready, int color, float time, boolean crit) {
        int segments = 36;
        int charged = Math.round(progress * segments);
        float rotation = ready ? (time * (crit ? 2.2F : 0.6F)) : 0.0F;

        for (int i = 0; i < segments; i++) {
            float angle = -(float) (Math.PI / 2.0) + rotation + i * (float) (Math.PI * 2.0) / segments;
            float x = centerX + class_3532.method_15362(angle) * radius;
            float y = centerY + class_3532.method_15374(angle) * radius;
            boolean filled = i < charged;
            // The faint 1.6-radius halo is drawn before the dot so the dot stays on top.
            if (filled && ready) {
                Render2D.circle(context, x, y, 1.6F, 0x30000000 | color);
            }
            int alpha = filled ? (ready ? 0xFF : 0xD0) : 0x38;
            // Every third filled dot is larger, marking twelve ticks 30 degrees apart.
            float dotSize = filled ? (i % 3 == 0 ? 0.95F : 0.7F) : 0.55F;
            Render2D.circle(context, x, y, dotSize, (alpha << 24) | color);
        }

        // Four spokes at right angles, each made of three dots at radius + 2.2, 3.3 and 4.4. When
        // ready they turn at half the ring's rotation.
        for (int i = 0; i < 4; i++) {
            float angle = i * (float) (Math.PI / 2.0) + (ready ? rotation * 0.5F : 0.0F);
            for (int step = 0; step < 3; step++) {
                float distance = radius + 2.2F + step * 1.1F;
                float x = centerX + class_3532.method_15362(angle) * distance;
                float y = centerY + class_3532.method_15374(angle) * distance;
                Render2D.circle(context, x, y, 0.55F, (ready ? 0xE0 : 0x70) << 24 | color);
            }
        }
    }

    /**
     * Draws the bold "21" centred on the given point inside a pushed translate-and-scale. The
     * layers are up to three halo rings of eight offset copies, then the opaque glyph, then a
     * lightened copy half a unit higher whose alpha follows the pulse.
     */
    private static void drawLogo(class_332 context, class_327 textRenderer, float centerX, float centerY, float scale, int color, float glow, float alpha) {
        class_5250 text = class_2561.method_43470("21").method_27695(class_124.field_1067, class_124.field_1056);
        int width = textRenderer.method_27525(text);
        Matrix3x2fStack matrices = context.method_51448();
        matrices.pushMatrix();
        matrices.translate(centerX, centerY);
        matrices.scale(scale, scale);
        int x = -width / 2;
        int y = -textRenderer.field_2000 / 2 + 1;

        if (glow > 0.0F) {
            // Glow halo: rings of faded copies offset around the glyph.
            for (int ring = 3; ring >= 1; ring--) {
                // Ring 3 is drawn first at base alpha 30, ring 2 at 48 and ring 1 at 66, each
                // times glow and clamped to 0..255. The copies nearest the glyph are therefore
                // brightest; glow 2 on ring 1 gives 132.
                int glowAlpha = class_3532.method_15340((int) (glow * (30 + (3 - ring) * 18)), 0, 255);
                for (int step = 0; step < 8; step++) {
                    float angle = step * (float) (Math.PI * 2.0) / 8.0F;
                    // Offsets are rounded to whole units, so ring 1's diagonal copies land one
                    // unit away on both axes.
                    int dx = Math.round(class_3532.method_15362(angle) * ring);
                    int dy = Math.round(class_3532.method_15374(angle) * ring);
                    context.method_51439(textRenderer, text, x + dx, y + dy, (glowAlpha << 24) | color, false);
                }
            }
        }
        context.method_51439(textRenderer, text, x, y, 0xFF000000 | color, false);
        // This shift applies only to the highlight draw; popMatrix discards it together with the
        // translate and scale.
        matrices.translate(0.0F, -0.5F);
        int highlight = mix(color, 0xFFFFFF, 0.45F);
        // Highlight alpha is 150 times the pulse, for example 84 at pulse 0.56.
        context.method_51439(textRenderer, text, x, y, class_3532.method_15340((int) (150.0F * alpha), 0, 255) << 24 | highlight, false);
        matrices.popMatrix();
    }

    /**
     * Draws four one-unit offset copies at alpha 70 × alpha as an outline, then an opaque face
     * mixed 25% toward white. The text's top edge sits at centerY, and it is centred only
     * horizontally.
     */
    private static void drawLabel(class_332 context, class_327 textRenderer, String content, float centerX, float centerY, float scale, int color, float alpha) {
        class_5250 text = class_2561.method_43470(content).method_27692(class_124.field_1067);
        int width = textRenderer.method_27525(text);
        Matrix3x2fStack matrices = context.method_51448();
        matrices.pushMatrix();
        matrices.translate(centerX, centerY);
        matrices.scale(scale, scale);
        int outline = class_3532.method_15340((int) (70.0F * alpha), 0, 255);
        for (int step = 0; step < 4; step++) {
            float angle = step * (float) (Math.PI / 2.0);
            int dx = Math.round(class_3532.method_15362(angle));
            int dy = Math.round(class_3532.method_15374(angle));
            context.method_51439(textRenderer, text, -width / 2 + dx, dy, (outline << 24) | color, false);
        }
        context.method_51439(textRenderer, text, -width / 2, 0, 0xFF000000 | mix(color, 0xFFFFFF, 0.25F), false);
        matrices.popMatrix();
    }

    /**
     * Blends each RGB channel separately with method_48781 and returns colour without an alpha
     * byte. For example, green 0x1E blended toward 0xFF at t 0.25 comes out near 86.
     */
    private static int mix(int left, int right, float t) {
        int red = class_3532.method_48781(t, (left >> 16) & 0xFF, (right >> 16) & 0xFF);
        int green = class_3532.method_48781(t, (left >> 8) & 0xFF, (right >> 8) & 0xFF);
        int blue = class_3532.method_48781(t, left & 0xFF, right & 0xFF);
        return (red << 16) | (green << 8) | blue;
    }
}
