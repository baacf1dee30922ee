package unnamed;

import com.renvivio.client.module.Category;
import com.renvivio.client.module.Module;
import com.renvivio.client.module.setting.BooleanSetting;
import com.renvivio.client.module.setting.ColorSetting;

/**
 * Settings for the animated 21 Client loading screens and main menu.
 */
public final class LoadingScreenModule extends Module {

    /**
     * Set by the constructor. Until then the accessors fall back to the defaults.
     */
    static LoadingScreenModule instance;

    private final ColorSetting accentSetting = add(new ColorSetting("Color", 0xFFFF1E1E));
    private final BooleanSetting embersSetting = add(new BooleanSetting("Embers", true));

    public LoadingScreenModule() {
        super("Loading Screen", "Animated 21 Client loading screens and main menu.", Category.VISUALS, false);
        instance = this;
    }

    public static boolean on() {
        // The renderer is always on; the module only holds its settings.
        return true;
    }

    /** Always true, like {@link #on}. */
    public static boolean isActive() {
        return true;
    }

    public static int accent() {
        // Same default as the Color setting.
        return instance != null ? instance.accentSetting.get() : 0xFFFF1E1E;
    }

    public static boolean embersEnabled() {
        // Embers default to on when no module exists.
        return instance == null || instance.embersSetting.isOn();
    }
}
