/*
 * Wraps a Runnable as a setting, so a button can sit among a module's other settings. Saving
 * writes JSON null, and loading ignores whatever it is given.
 */
package com.renvivio.client.module.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

/** A button: runs its action when clicked. Holds no state, so it is never saved. */
public class ActionSetting extends Setting<Runnable> {
    public ActionSetting(String name, Runnable action) { super(name, action); }

    public void run() { get().run(); }

    @Override public boolean isPersistent() { return false; }

    @Override public JsonElement toJson() { return JsonNull.INSTANCE; }

    @Override public void fromJson(JsonElement e) { }
}
