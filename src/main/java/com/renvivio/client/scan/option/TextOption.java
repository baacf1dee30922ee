/*
 * A string setting that turns null into the empty string in both its constructor and set; set
 * notifies only on a real change. hint and privateValue are fluent setters that return this
 * option.
 */
package com.renvivio.client.scan.option;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Option type: free text. {@code null} is stored as the empty string.
 */
@Environment(EnvType.CLIENT)
public final class TextOption extends Option {
    private String value;
    /** Placeholder shown while the text is empty. */
    private String hint = "";
    /** A secret value (URL, seed, names) that is neither shared nor shown. */
    private boolean privateValue;

    public TextOption(String name, String defaultValue) {
        super(name);
        this.value = defaultValue != null ? defaultValue : "";
    }

    public TextOption hint(String placeholder) {
        this.hint = placeholder;
        return this;
    }

    public TextOption privateValue() {
        this.privateValue = true;
        return this;
    }

    /** The current text, never {@code null}. */
    public String get() {
        return value;
    }

    public void set(String text) {
        // So set(null) while the text is already empty sends nothing.
        String next = text != null ? text : "";
        // An unchanged text sends no change notification.
        if (next.equals(value)) return;
        value = next;
        notifyChanged();
    }

    @Override
    public JsonElement serialize() {
        return new JsonPrimitive(value);
    }

    @Override
    protected void deserializeValue(JsonElement json) {
        // A JSON null is not a primitive and is skipped, so the value stays non-null; a loaded
        // number or boolean is taken as its text.
        if (json != null && json.isJsonPrimitive()) value = json.getAsString();
    }
}
