/*
 * A setting holding one mode name from a fixed list. set and loading both ignore names that are
 * not listed, and set notifies only on a change.
 */
package com.renvivio.client.scan.option;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Option type: one of a fixed list of named modes.
 */
@Environment(EnvType.CLIENT)
public final class ChoiceOption extends Option {
    private final List<String> modes;
    private String value;

    public ChoiceOption(String name, String defaultMode, String... modes) {
        super(name);
        // List.of copies the varargs into an unmodifiable list, so later changes to a passed array
        // do not reach it.
        this.modes = List.of(modes);
        // The default is not checked against the list, so get can return a name that set could
        // never select.
        this.value = defaultMode;
    }

    public String get() {
        return value;
    }

    /** Selects a listed mode; a name that is not listed is ignored. */
    public void set(String mode) {
        if (!modes.contains(mode) || mode.equals(value)) return;
        value = mode;
        notifyChanged();
    }

    public boolean is(String mode) {
        return value.equals(mode);
    }

    /** The modes in display order. Unmodifiable. */
    public List<String> modes() {
        return modes;
    }

    @Override
    public JsonElement serialize() {
        return new JsonPrimitive(value);
    }

    @Override
    protected void deserializeValue(JsonElement json) {
        if (json == null || !json.isJsonPrimitive()) return;
        String mode = json.getAsString();
        // A saved mode that is no longer listed keeps the current one.
        if (modes.contains(mode)) value = mode;
    }
}
