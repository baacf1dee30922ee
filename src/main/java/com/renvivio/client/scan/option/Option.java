/*
 * Base for all settings: it keeps the display name, the config id, listeners, a visibility
 * predicate, a session-only mark and a captured default in serialized form. Subclasses supply
 * serialize and deserializeValue and call notifyChanged from their setters. deserialize always
 * notifies after reading, even when nothing changed. Defaults work through JSON: captureDefault
 * stores a copy of serialize's output, isDefault compares against it, and resetToDefault loads it
 * back through deserialize, so listeners run.
 */
package com.renvivio.client.scan.option;

import com.google.gson.JsonElement;
import com.renvivio.client.scan.facet.FixedId;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * A facet setting: a display name, a stable id, change listeners, a visibility gate and a JSON form.
 * The value itself and its typed accessors live on the subclasses.
 */
@Environment(EnvType.CLIENT)
public abstract class Option {
    private final String name;
    /** Derived from the name until the owning facet binds the stable id. */
    private String id;
    /** Run in the order they were added. */
    private final List<Runnable> listeners = new ArrayList<>();
    private BooleanSupplier visible = () -> true;
    /** The serialized value recorded by {@link #captureDefault()}, or null before that. */
    private JsonElement defaultJson;
    private boolean sessionOnly;

    protected Option(String name) {
        this.name = name;
        // Provisional: Facet.addSetting(S) reads the id before binding it.
        this.id = FixedId.legacy(name);
    }

    /** The display label. */
    public String name() {
        return name;
    }

    /** The stable config key. */
    public String id() {
        return id;
    }

    public void bindId(String id) {
        // Replaces the id derived from the name with whatever FixedId.validate returns.
        this.id = FixedId.validate(id);
    }

    /** Adds a listener; every listener runs on each change, in the order added. */
    public void onChange(Runnable listener) {
        // The same listener added twice runs twice, and there is no way to remove one.
        listeners.add(listener);
    }

    protected void notifyChanged() {
        // Listeners run on the calling thread, and one that throws stops the ones after it.
        for (Runnable listener : listeners) listener.run();
    }

    /** Replaces the visibility gate. */
    public void visibleWhen(BooleanSupplier visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible.getAsBoolean();
    }

    /** Marks the value as living for this session only: it is not written to the config. */
    public void sessionOnly() {
        this.sessionOnly = true;
    }

    public boolean isSessionOnly() {
        return sessionOnly;
    }

    public abstract JsonElement serialize();

    /** Reads a serialized value without notifying; {@link #deserialize} notifies afterwards. */
    protected abstract void deserializeValue(JsonElement value);

    public void deserialize(JsonElement value) {
        deserializeValue(value);
        // Runs even when the loaded value equals the old one or was rejected, unlike the
        // subclasses' setters.
        notifyChanged();
    }

    /** A shorter form of a serialized value; the full form unless a subclass knows one. */
    public JsonElement compact(JsonElement full) {
        return full;
    }

    /** The captured default in serialized form, or null when none was captured. */
    public JsonElement defaultJson() {
        return defaultJson;
    }

    public void captureDefault() {
        JsonElement current = serialize();
        // A copy, so later changes to a subclass's serialized tree cannot reach the default.
        defaultJson = current == null ? null : current.deepCopy();
    }

    /** True when the value serializes like the captured default, or nothing was captured. */
    public boolean isDefault() {
        return defaultJson == null || defaultJson.equals(serialize());
    }

    public void resetToDefault() {
        // Without a captured default this does nothing and sends no notification.
        if (defaultJson != null) deserialize(defaultJson);
    }
}
