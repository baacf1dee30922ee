/*
 * Holds the GUI theme as static state: one ARGB color per Slot, the window position, text
 * smoothing, transparency and scale. Every setter stores its value and then calls
 * ConfigManager.markDirty. toJson and fromJson convert the same fields to and from one JSON
 * object, so a new field needs a setter that marks the config dirty plus both JSON directions.
 * fade and outline turn stored colors into draw colors using the current transparency.
 */
package com.renvivio.client.gui;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renvivio.client.config.ConfigManager;
import com.renvivio.client.util.ColorUtil;

public final class GuiTheme {

    /**
     * A slot's ordinal indexes the colors array, while its lowercased name is its JSON key.
     */
    public enum Slot {
        PANEL("Inside", 0xF0400F12),
        OUTLINE("Outline", 0x96E02424),
        ACCENT("Accent", 0xFFE02424),
        ROWS("Rows", 0x18FFFFFF),
        TEXT("Text", 0xFFFFFFFF);

        public final String label;
        public final int defaultColor;

        Slot(String label, int defaultColor) {
            this.label = label;
            this.defaultColor = defaultColor;
        }
    }

    private static final int[] colors = new int[Slot.values().length];

    static {
        for (Slot slot : Slot.values()) {
            colors[slot.ordinal()] = slot.defaultColor;
        }
    }

    public static int windowX = -1;
    public static int windowY = -1;
    public static boolean smoothText = true;
    // 0 = fully opaque, 1 = fully transparent
    public static float transparency = 0.0F;
    public static float scale = 1.0F;

    private GuiTheme() {
    }

    public static void setWindowPosition(int x, int y) {
        windowX = x;
        windowY = y;
        ConfigManager.markDirty();
    }

    public static void setSmoothText(boolean value) {
        smoothText = value;
        ConfigManager.markDirty();
    }

    public static void setTransparency(float value) {
        // Rounded to hundredths, then clamped to 0..1; e.g. 0.456 becomes 0.46 and 1.3 becomes 1.
        transparency = Math.max(0.0F, Math.min(1.0F, Math.round(value * 100.0F) / 100.0F));
        ConfigManager.markDirty();
    }

    // Fills lose alpha as transparency rises; outlines instead blend toward
    // a gray with higher alpha so they stay visible.
    public static int fade(int argb) {
        return ColorUtil.mulAlpha(argb, 1.0F - transparency);
    }

    public static int outline(int argb) {
        if (transparency <= 0.0F) {
            return argb;
        }
        // Alpha moves linearly toward 180 by the transparency fraction; e.g. the default outline
        // alpha of 150 at transparency 0.5 gives 150 + 30 * 0.5 = 165.
        int a = Math.round(ColorUtil.alpha(argb)
                + (180 - ColorUtil.alpha(argb)) * transparency);
        // Alpha is forced to 0xFF before blending toward the gray, and the value computed above
        // replaces it afterwards.
        int color = ColorUtil.lerp(argb | 0xFF000000, 0xFF9A9A9A, transparency);
        return ColorUtil.withAlpha(color, a);
    }

    public static void setScale(float value) {
        // Snapped to steps of 0.05 and kept within 0.5..1.5; e.g. 1.23 gives round(24.6) / 20 =
        // 1.25.
        scale = Math.max(0.5F, Math.min(1.5F, Math.round(value * 20.0F) / 20.0F));
        ConfigManager.markDirty();
    }

    public static int get(Slot slot) {
        return colors[slot.ordinal()];
    }

    public static void set(Slot slot, int argb) {
        colors[slot.ordinal()] = argb;
        ConfigManager.markDirty();
    }

    public static void reset(Slot slot) {
        set(slot, slot.defaultColor);
    }

    public static void resetAll() {
        // Writes the array directly rather than through set, so markDirty runs once instead of
        // once per slot.
        for (Slot slot : Slot.values()) {
            colors[slot.ordinal()] = slot.defaultColor;
        }
        ConfigManager.markDirty();
    }

    public static int rowHover() {
        int base = get(Slot.ROWS);
        // The row color with its alpha raised by 32, capped at 255; the default alpha 0x18 becomes
        // 0x38.
        return ColorUtil.withAlpha(base, Math.min(255, ColorUtil.alpha(base) + 32));
    }

    // Text color blended about a third of the way toward the opaque panel color.
    public static int subText() {
        return ColorUtil.lerp(get(Slot.TEXT),
                ColorUtil.withAlpha(get(Slot.PANEL), 0xFF), 0.34F);
    }

    public static JsonObject toJson() {
        JsonObject root = new JsonObject();
        for (Slot slot : Slot.values()) {
            root.addProperty(slot.name().toLowerCase(), ColorUtil.toHex(get(slot)));
        }
        root.addProperty("scale", scale);
        root.addProperty("transparency", transparency);
        root.addProperty("smoothText", smoothText);
        // The window position uses the keys corzX and corzY, and fromJson reads the same keys, so
        // both sides must change together.
        root.addProperty("corzX", windowX);
        root.addProperty("corzY", windowY);
        return root;
    }

    /**
     * Keys that are missing leave the current values in place, and a color string for which
     * parseHex returns null is skipped.
     */
    public static void fromJson(JsonElement element) {
        if (element == null || !element.isJsonObject()) {
            return;
        }
        JsonObject root = element.getAsJsonObject();
        for (Slot slot : Slot.values()) {
            String key = slot.name().toLowerCase();
            if (root.has(key)) {
                Integer value = ColorUtil.parseHex(root.get(key).getAsString());
                if (value != null) {
                    colors[slot.ordinal()] = value;
                }
            }
        }
        if (root.has("scale")) {
            // On load, scale and transparency are only clamped, not snapped to the steps the
            // setters use, and loading does not mark the config dirty.
            scale = Math.max(0.5F, Math.min(1.5F, root.get("scale").getAsFloat()));
        }
        if (root.has("smoothText")) {
            smoothText = root.get("smoothText").getAsBoolean();
        }
        if (root.has("transparency")) {
            transparency = Math.max(0.0F,
                    Math.min(1.0F, root.get("transparency").getAsFloat()));
        }
        if (root.has("corzX")) {
            windowX = root.get("corzX").getAsInt();
        }
        if (root.has("corzY")) {
            windowY = root.get("corzY").getAsInt();
        }
    }
}
