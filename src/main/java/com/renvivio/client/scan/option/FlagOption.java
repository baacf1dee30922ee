/*
 * An on/off setting held in a FlagBox cell. set notifies only on a change, while writes through
 * value() and loads through deserializeValue change the cell silently; Option.deserialize then
 * notifies after a load.
 */
package com.renvivio.client.scan.option;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.renvivio.client.scan.draw.value.FlagBox;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Option type: an on/off flag.
 */
@Environment(EnvType.CLIENT)
public final class FlagOption extends Option {
    private final FlagBox value;

    public FlagOption(String name, boolean defaultValue) {
        super(name);
        this.value = new FlagBox(defaultValue);
    }

    public boolean get() {
        return value.get();
    }

    public void set(boolean on) {
        // An unchanged flag sends no change notification.
        if (value.get() == on) return;
        value.set(on);
        notifyChanged();
    }

    /** The backing cell; writes made through it send no notification. */
    public FlagBox value() {
        return value;
    }

    @Override
    public JsonElement serialize() {
        return new JsonPrimitive(value.get());
    }

    @Override
    protected void deserializeValue(JsonElement json) {
        // A missing or non-primitive entry leaves the flag as it was.
        if (json != null && json.isJsonPrimitive()) value.set(json.getAsBoolean());
    }
}
