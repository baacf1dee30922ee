/*
 * Keeps a color as an int in memory but saves it to config as a hex string made by ColorUtil, and
 * reads it back the same way.
 */
package com.renvivio.client.module.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.renvivio.client.util.ColorUtil;

/** A color setting: stored as an integer, persisted as a hex string. */
public class ColorSetting extends Setting<Integer> {
    public ColorSetting(String name, int defaultArgb) { super(name, defaultArgb); }

    @Override public JsonElement toJson() { return new JsonPrimitive(ColorUtil.toHex(get())); }

    @Override public void fromJson(JsonElement e) {
        if (e == null || !e.isJsonPrimitive()) return;
        Integer parsed = ColorUtil.parseHex(e.getAsString());
        // When parseHex yields null, nothing is loaded and the current color stays as it was.
        if (parsed != null) load(parsed);
    }
}
