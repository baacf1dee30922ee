package unnamed;

import com.renvivio.client.scan.facet.Facet;
import com.renvivio.client.scan.facet.FacetGroup;
import com.renvivio.client.scan.option.AmountOption;
import com.renvivio.client.scan.option.ChoiceOption;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1041;
import net.minecraft.class_310;

import org.joml.Matrix4f;

/**
 * Stretches the whole 3D view, shooter-style. The window is left untouched; instead the projection matrix is scaled
 * so the world looks as it would in a window of the chosen ratio stretched to fill the screen.
 */
@Environment(EnvType.CLIENT)
public final class StretchedRes extends Facet {

    // Non-null while enabled.
    private static volatile StretchedRes instance;

    /**
     * These strings must match the cases in computeStretch; any other value falls through to the
     * custom factors.
     */
    private final ChoiceOption mode = new ChoiceOption("Mode", "4:3", "4:3", "5:4", "16:10", "1:1", "Custom");
    private final AmountOption horizontalStretch = new AmountOption("Horizontal Stretch", 1.33f, 0.5f, 2.5f).step(0.01f);
    private final AmountOption verticalStretch = new AmountOption("Vertical Stretch", 1.00f, 0.5f, 2.5f).step(0.01f);

    public StretchedRes() {
        super("stretched-res", "Stretched Res",
            "Stretches the 3D view like stretched 4:3 in shooters: pick a ratio, or set the horizontal and vertical stretch yourself.",
            FacetGroup.VISUALS);
        addSetting("mode", mode);
        addSetting("stretch-x", horizontalStretch);
        addSetting("stretch-y", verticalStretch);
        horizontalStretch.visibleWhen(() -> mode.is("Custom"));
        verticalStretch.visibleWhen(() -> mode.is("Custom"));
    }

    /**
     * Read once into a local in applyStretch, so a disable on another thread cannot null it
     * between the check and the use.
     */
    @Override public void onEnable() { instance = this; }
    @Override public void onDisable() { instance = null; }

    /** The projection to use for this frame: the matrix stretched by the active facet's x/y factors (or unchanged). */
    public static Matrix4f applyStretch(Matrix4f projection) {
        StretchedRes self = instance;
        if (self == null) return projection;
        class_310 mc = class_310.method_1551();
        class_1041 win = mc != null ? mc.method_22683() : null;
        // Falls back to 16:9 when there is no window or its height is 0, avoiding a division by
        // zero.
        float appAspect = (win != null && win.method_4506() > 0) ? (float) win.method_4489() / win.method_4506() : 16f / 9f;
        float[] stretch = computeStretch(appAspect, self.mode.get(), self.horizontalStretch.get(), self.verticalStretch.get());
        // JOML's scale modifies and returns the passed matrix; the identity case returns it
        // untouched.
        if (stretch[0] == 1f && stretch[1] == 1f) return projection;
        return projection.scale(stretch[0], stretch[1], 1f);
    }

    /**
     * The {x, y} projection scale for a window aspect and mode. A preset ratio scales x by
     * {@code appAspect / ratio}; "Custom" uses the given factors.
     */
    static float[] computeStretch(float appAspect, String mode, float customX, float customY) {
        return switch (mode) {
            // Example: a 16:9 window (1.778) in "4:3" scales x by 1.333 and leaves y alone.
            case "4:3"  -> new float[]{ appAspect / (4f / 3f), 1f };
            case "5:4"  -> new float[]{ appAspect / 1.25f, 1f };
            case "16:10" -> new float[]{ appAspect / 1.6f, 1f };
            case "1:1"  -> new float[]{ appAspect, 1f };
            default     -> new float[]{ customX, customY }; // "Custom"
        };
    }
}
