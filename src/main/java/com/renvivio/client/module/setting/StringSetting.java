/*
 * Stores a String and round-trips it through a JSON primitive.
 */
package com.renvivio.client.module.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/** A free text value, edited in a text field. */
public class StringSetting extends Setting<String> {
    public StringSetting(String name, String defaultValue) { super(name, defaultValue); }

    @Override public JsonElement toJson() { return new JsonPrimitive(get()); }

    @Override public void fromJson(JsonElement e) {
        // A missing or non-primitive entry keeps the current text; a number or boolean primitive
        // loads as its text form.
        if (e == null || !e.isJsonPrimitive()) return;
        load(e.getAsString());
    }
}
