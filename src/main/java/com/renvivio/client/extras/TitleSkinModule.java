package com.renvivio.client.extras;

import com.renvivio.client.module.Category;
import com.renvivio.client.module.setting.BooleanSetting;
import com.renvivio.client.module.setting.NumberSetting;

import net.minecraft.class_310;

/**
 * "Menu Skin": shows the player's own skin (and "Welcome back, Name") on the left side of the main
 * menu – drag to spin.
 */
@SuppressWarnings("unused")
public final class TitleSkinModule extends com.renvivio.client.module.Module {

    static TitleSkinModule INSTANCE;
    private final BooleanSetting showName = add(new BooleanSetting("Show Name", true));
    private final NumberSetting size = add(new NumberSetting("Size", 1.0, 0.6, 1.5, 0.05, "x"));

    public TitleSkinModule() {
        super("Menu Skin", "Shows your skin and name on the left of the main menu. Drag it to spin.", Category.VISUALS);
        INSTANCE = this;
        // Enabled by default.
        setEnabledSilently(true);
    }

    public static boolean on() { return INSTANCE != null && INSTANCE.isEnabled(); }
    /**
     * With no instance, name() is true and size() is 1, so the widget keeps its name at normal
     * size while on() reports false.
     */
    public static boolean name() { return INSTANCE == null || INSTANCE.showName.isOn(); }
    /** Render scale for the skin widget. */
    public static float size() { return INSTANCE == null ? 1f : INSTANCE.size.getFloat(); }

    public static String playerName() {
        // Any failure while reading the name falls back to "Player".
        try { return class_310.method_1551().method_1548().method_1676(); }
        catch (Throwable t) { return "Player"; }
    }
}
