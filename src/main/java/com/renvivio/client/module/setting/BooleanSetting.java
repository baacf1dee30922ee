/*
 * Stores a Boolean and round-trips it through a JSON primitive. toggle flips it through the normal
 * setter.
 */
package com.renvivio.client.module.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/** An on/off switch. */
public class BooleanSetting extends Setting<Boolean> {
    public BooleanSetting(String name, boolean defaultValue) { super(name, defaultValue); }

    /** Reads through get(), so subclasses that proxy the value are honoured. */
    public boolean isOn() { return get(); }

    /** Goes through set, so the listener and markDirty apply. */
    public void toggle() { set(!get()); }

    @Override public JsonElement toJson() { return new JsonPrimitive(get()); }

    @Override public void fromJson(JsonElement e) {
        // A missing entry, or one that is an object or array, keeps the current value.
        if (e == null || !e.isJsonPrimitive()) return;
        load(e.getAsBoolean());
    }
}
