/*
 * Maps a heat value in 0..1 to an opaque colour and back. Below 0.08 it blends from white into the
 * hue-0 colour, up to 0.84 it sweeps hue 0 to 1 at full saturation and brightness, and above that
 * it fades from the hue-0 colour to black. colorToHeat reads ColorUtil.toHsb to pick which band a
 * colour belongs to.
 */
package unnamed;

import com.renvivio.client.util.ColorUtil;

import net.minecraft.class_3532;

// A colour ramp over 0..1: white, then a full hue sweep, then fading to
// black, plus an approximate inverse that maps a colour back onto the ramp.
public final class HeatColors {

    public static int heatColor(float heat) {
        heat = class_3532.method_15363(heat, 0f, 1f);
        // below 0.08 the ramp blends from white into the hue-0 colour.
        if (heat < 0.08f) {
            int red = ColorUtil.hsb(0f, 1f, 1f, 255);
            // Heat up to 0.015 is pure white, and by 0.08 the blend has reached the hue-0 colour.
            float t = class_3532.method_15363((heat - 0.015f) / 0.065f, 0f, 1f);
            return ColorUtil.lerp(0xFFFFFFFF, red, t);
        }
        if (heat <= 0.84f) {
            // Example: heat 0.46 gives t = 0.38 / 0.76 = 0.5, so hue 0.5.
            float t = (heat - 0.08f) / 0.76f;
            return ColorUtil.hsb(t, 1f, 1f, 255);
        }
        return ColorUtil.lerp(ColorUtil.hsb(0f, 1f, 1f, 255), 0xFF000000,
                class_3532.method_15363((heat - 0.84f) / 0.14500004f, 0f, 1f));
    }

    // approximate inverse of heatColor(), via ColorUtil.toHsb.
    public static float colorToHeat(int argb) {
        float[] hsb = ColorUtil.toHsb(argb);
        // Brightness is tested first because only the dark band lowers it; hue 0.5 at full
        // saturation and brightness falls through to 0.08 + 0.5 * 0.76 = 0.46, recovering the
        // example above.
        if (hsb[2] < 0.97f) return 0.84f + (1f - hsb[2]) * 0.16000003f;
        if (hsb[1] < 0.97f) return hsb[1] * 0.08f;
        return 0.08f + hsb[0] * 0.76f;
    }
}
