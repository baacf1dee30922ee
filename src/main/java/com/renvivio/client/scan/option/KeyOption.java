/*
 * An int key-bind setting; setValue notifies only when the code changes, and a loaded code is
 * taken as stored, with no range check.
 */
package com.renvivio.client.scan.option;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Option type: a key bind. The value is a GLFW key code, {@code -1} for none, or {@code 1000 + button}
 * for a mouse button.
 */
@Environment(EnvType.CLIENT)
public final class KeyOption extends Option {
    private int value;

    public KeyOption(String name, int defaultKey) {
        super(name);
        this.value = defaultKey;
    }

    public int value() {
        return value;
    }

    public void setValue(int key) {
        // An unchanged key sends no change notification.
        if (key == value) return;
        value = key;
        notifyChanged();
    }

    @Override
    public JsonElement serialize() {
        return new JsonPrimitive(value);
    }

    @Override
    protected void deserializeValue(JsonElement json) {
        // getAsInt on a primitive that is not a number throws out of this method instead of being
        // skipped.
        if (json != null && json.isJsonPrimitive()) value = json.getAsInt();
    }
}
