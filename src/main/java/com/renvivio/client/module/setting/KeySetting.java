package com.renvivio.client.module.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import net.minecraft.class_3675;

/**
 * A keybind setting: stores a key code (or {@link #NONE}), persisted as that code.
 */
public class KeySetting extends Setting<Integer> {

    public static final int NONE = -1;

    public KeySetting(String name, int defaultKeyCode) { super(name, defaultKeyCode); }

    /** Human-readable key name, or {@code "None"}. */
    public String display() {
        int code = get();
        // The NONE check comes first so -1 never reaches the key-name lookup.
        if (code == NONE) return "None";
        String name = class_3675.class_307.field_1668.method_1447(code).method_27445().getString();
        // Names over 14 characters are cut to 14.
        return name.length() > 14 ? name.substring(0, 14) : name;
    }

    /**
     * Unboxes the Integer so the JSON holds a number.
     */
    @Override public JsonElement toJson() { return new JsonPrimitive((int) get()); }

    @Override public void fromJson(JsonElement e) {
        if (e == null || !e.isJsonPrimitive()) return;
        load(e.getAsInt());
    }
}
