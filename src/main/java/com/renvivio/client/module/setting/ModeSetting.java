/*
 * Holds one name from a fixed list of modes, lets the UI step forward or back through that list
 * with wraparound, and saves the chosen name as a plain JSON string.
 */
package com.renvivio.client.module.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;
import java.util.List;

/** Cycles through a set of named modes. */
public class ModeSetting extends Setting<String> {
    private final List<String> modes;

    public ModeSetting(String name, String defaultMode, String... modes) {
        super(name, defaultMode);
        this.modes = Arrays.asList(modes);
    }

    public List<String> getModes() { return modes; }
    public boolean is(String mode) { return get().equalsIgnoreCase(mode); }
    public void cycle(boolean forward) {
        // If the current value is not in the list, indexOf gives -1 and is treated as index 0, so
        // cycling still lands on a listed mode.
        int i = Math.max(0, modes.indexOf(get()));
        // Adding size before the modulo keeps a step back from index 0 non-negative, e.g. with 2
        // modes, (0 - 1 + 2) % 2 = 1.
        i = (i + (forward ? 1 : -1) + modes.size()) % modes.size();
        set(modes.get(i));
    }

    @Override public JsonElement toJson() { return new JsonPrimitive(get()); }
    @Override public void fromJson(JsonElement e) {
        // A saved name that is not in the list is ignored, so the current mode stays.
        if (e != null && e.isJsonPrimitive() && modes.contains(e.getAsString())) load(e.getAsString());
    }
}
