/*
 * A setting that only runs a stored Runnable when pressed; it has no value, so serialize returns
 * null and loading a saved value does nothing.
 */
package com.renvivio.client.scan.option;

import com.google.gson.JsonElement;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Option type: a button that runs an action. It holds no value, so nothing is saved.
 */
@Environment(EnvType.CLIENT)
public final class ActionOption extends Option {
    private final Runnable action;

    public ActionOption(String name, Runnable action) {
        super(name);
        this.action = action;
    }

    public void run() {
        action.run();
    }

    @Override
    public JsonElement serialize() {
        // With null, captureDefault records no default, so isDefault is always true for this
        // option.
        return null;
    }

    @Override
    protected void deserializeValue(JsonElement json) {
    }
}
