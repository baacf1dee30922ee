/*
 * Recolors five sky-related environment attributes through the static applySkyOverride hook, which
 * receives each attribute and its value and returns either the value or a patched one. The enabled
 * facet publishes itself in a static field, and the hook returns values untouched whenever no
 * instance is published. Sky and horizon colours are replaced fully opaque, cloud and sunset
 * colours keep the original alpha, and star values are forced to 0 or 1 by mode. With the
 * Overworld Only flag on, patching happens only while the current world's key equals one fixed
 * constant.
 */
package unnamed;

import com.renvivio.client.scan.facet.Facet;
import com.renvivio.client.scan.facet.FacetGroup;
import com.renvivio.client.scan.option.ChoiceOption;
import com.renvivio.client.scan.option.FlagOption;
import com.renvivio.client.scan.option.TintOption;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_12197;
import net.minecraft.class_12206;
import net.minecraft.class_1937;
import net.minecraft.class_310;

/**
 * Recolors the sky by patching the values of the sky, horizon, cloud, sunset
 * and stars environment attributes. Only changes what the local player sees.
 */
@Environment(EnvType.CLIENT)
public final class CustomSky extends Facet {
    /**
     * Non-null only between onEnable and onDisable; the hook reads it once into a local so a
     * disable during a call cannot null it between checks.
     */
    private static volatile CustomSky instance;

    private final FlagOption skyEnabledOption = new FlagOption("Change Sky Color", true);
    private final TintOption skyColorOption = new TintOption("Sky Color", 0xFF4C8DFF);
    private final FlagOption horizonEnabledOption = new FlagOption("Change Horizon Color", true);
    private final TintOption horizonColorOption = new TintOption("Horizon Color", 0xFFA9CFFF);
    private final FlagOption cloudEnabledOption = new FlagOption("Change Cloud Color", true);
    private final TintOption cloudColorOption = new TintOption("Cloud Color", 0xFFFFFFFF);
    private final FlagOption sunsetEnabledOption = new FlagOption("Change Sunset Glow", false);
    private final TintOption sunsetColorOption = new TintOption("Sunset Color", 0xFFFF6A3D);
    /**
     * Modes are matched case-sensitively in applyStarsMode; any value other than Off or Always
     * leaves stars unchanged.
     */
    private final ChoiceOption starsOption = new ChoiceOption("Stars", "Normal", "Normal", "Always", "Off");
    private final FlagOption overworldOnlyOption = new FlagOption("Overworld Only", true);

    public CustomSky() {
        super("custom-sky", "Custom Sky",
                "Pick your own sky, horizon, cloud and sunset colours, and whether stars show. Only changes what you see.",
                FacetGroup.VISUALS);
        addSetting("change-sky", skyEnabledOption);
        addSetting("sky-color", skyColorOption);
        addSetting("change-horizon", horizonEnabledOption);
        addSetting("horizon-color", horizonColorOption);
        addSetting("change-clouds", cloudEnabledOption);
        addSetting("cloud-color", cloudColorOption);
        addSetting("change-sunset", sunsetEnabledOption);
        addSetting("sunset-color", sunsetColorOption);
        addSetting("stars", starsOption);
        addSetting("overworld-only", overworldOnlyOption);

        // Hiding a picker keeps its colour; the matching flag alone decides whether it is applied.
        skyColorOption.visibleWhen(skyEnabledOption::get);
        horizonColorOption.visibleWhen(horizonEnabledOption::get);
        cloudColorOption.visibleWhen(cloudEnabledOption::get);
        sunsetColorOption.visibleWhen(sunsetEnabledOption::get);
    }

    @Override
    public void onEnable() {
        instance = this;
    }

    @Override
    public void onDisable() {
        instance = null;
    }

    /** Returns the attribute's value, patched when this facet is enabled and changes that attribute. */
    public static Object applySkyOverride(class_12197<?> attr, Object value) {
        CustomSky s = instance;
        // Null values pass through so no tint is ever applied to a missing value.
        if (s == null || value == null) return value;
        boolean skyAttribute = attr == class_12206.field_63746;
        boolean horizonAttribute = attr == class_12206.field_63742;
        boolean cloudAttribute = attr == class_12206.field_64126;
        boolean sunsetAttribute = attr == class_12206.field_64339;
        boolean starsAttribute = attr == class_12206.field_64344;
        // Attributes are compared by identity, so only these five exact instances are patched.
        if (!skyAttribute && !horizonAttribute && !cloudAttribute && !sunsetAttribute && !starsAttribute) {
            return value;
        }
        if (s.overworldOnlyOption.get()) {
            class_310 client = class_310.method_1551();
            // Without a client or world the current world cannot be checked, so the value stays
            // unpatched.
            if (client == null || client.field_1687 == null
                    || client.field_1687.method_27983() != class_1937.field_25179) {
                return value;
            }
        }
        // Each attribute is patched only when its own flag is on; sky and horizon become opaque,
        // while cloud and sunset keep their alpha.
        if (skyAttribute) return s.skyEnabledOption.get() ? applyOpaqueTint(value, s.skyColorOption.rgb()) : value;
        if (horizonAttribute) return s.horizonEnabledOption.get() ? applyOpaqueTint(value, s.horizonColorOption.rgb()) : value;
        if (cloudAttribute) return s.cloudEnabledOption.get() ? applyRgbTint(value, s.cloudColorOption.rgb()) : value;
        if (sunsetAttribute) return s.sunsetEnabledOption.get() ? applyRgbTint(value, s.sunsetColorOption.rgb()) : value;
        // Only the stars attribute reaches here, since the four colour attributes returned above.
        return applyStarsMode(value, s.starsOption.get());
    }

    /** Replaces an integer colour with the given RGB, fully opaque. */
    static Object applyOpaqueTint(Object value, int rgb) {
        // Example: rgb 0x4C8DFF gives 0xFF4C8DFF whatever the original alpha; non-Integer values
        // are returned unchanged.
        return value instanceof Integer
                ? 0xFF000000 | (rgb & 0xFFFFFF)
                : value;
    }

    /** Replaces the RGB of an integer colour, keeping its alpha. */
    static Object applyRgbTint(Object value, int rgb) {
        // Example: source 0x80FFFFFF with rgb 0x123456 gives 0x80123456.
        return value instanceof Integer source
                ? (source & ~0xFFFFFF) | (rgb & 0xFFFFFF)
                : value;
    }

    /**
     * Remaps star visibility: Normal keeps the value, Off forces zero and
     * Always forces one.
     */
    static Object applyStarsMode(Object value, String mode) {
        // Only Float values are forced; other value types pass through in every mode.
        return switch (mode) {
            case "Off" -> value instanceof Float ? 0f : value;
            case "Always" -> value instanceof Float ? 1.0f : value;
            default -> value;
        };
    }
}
