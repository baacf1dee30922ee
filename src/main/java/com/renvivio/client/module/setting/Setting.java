package com.renvivio.client.module.setting;

import com.google.gson.JsonElement;
import com.renvivio.client.config.ConfigManager;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * A single configurable value belonging to a module.
 */
public abstract class Setting<T> {
    private final String name;
    protected final T defaultValue;
    protected T value;

    /**
     * When non-null, this setting is a view onto the client's actual state rather than storage of its own: {@link #get}/{@link #set} route
     * through these instead of {@link #value}, and the value is never written to the config file.
     */
    private Supplier<T> getter;
    /**
     * Set together with getter by bind; isPersistent looks only at getter.
     */
    private Consumer<T> setter;

    /** Conditional-visibility gate: when it returns false the UI hides this setting. Defaults to always. */
    private BooleanSupplier visibility = () -> true;

    /** Optional reaction run after every set, in addition to {@link ConfigManager#markDirty()}. See {@link #onChange(Consumer)}. */
    private Consumer<T> changeListener;

    public Setting(String name, T defaultValue) {
        this.name = name;
        this.defaultValue = defaultValue;
        // Starts at the default; for a bound setting this field is then never read.
        this.value = defaultValue;
    }

    public String getName() { return name; }

    /**
     * Stable key used for persistence and lookup. Currently identical to {@link #getName}.
     */
    public String getKey() { return name; }

    public T get() { return getter != null ? getter.get() : value; }

    public T getDefault() { return defaultValue; }

    /**
     * Order is store, then listener, then markDirty. Every call marks dirty, even when the value
     * is unchanged.
     */
    public void set(T v) { if (setter != null) setter.accept(v); else this.value = v; if (changeListener != null) changeListener.accept(v); ConfigManager.markDirty(); }

    /**
     * Goes through set, so subclass snapping, the listener and markDirty all apply.
     */
    public void reset() { set(defaultValue); }

    /**
     * Binds this setting to external (real) state via a getter/setter pair so it never keeps its own copy. Bound settings are UI-only and
     * excluded from config persistence. Returns {@code this} so it can be used inline at registration.
     */
    public <S extends Setting<T>> S bind(Supplier<T> getter, Consumer<T> setter) { this.getter = getter; this.setter = setter; return (S) this; }

    /** Shows this setting only while {@code when} returns true. Returns {@code this} for inline use at registration. */
    public <S extends Setting<T>> S visibleWhen(BooleanSupplier when) { this.visibility = when; return (S) this; }

    /**
     * Reacts to this setting changing. Runs before {@link ConfigManager#markDirty()}. Returns {@code this} for inline use at registration.
     */
    public <S extends Setting<T>> S onChange(Consumer<T> listener) { this.changeListener = listener; return (S) this; }

    /** Whether the UI should currently show this setting. */
    public boolean isVisible() { return visibility.getAsBoolean(); }

    /** Whether this setting stores its own value (and so should be saved to / loaded from config). UI-bound settings return false. */
    public boolean isPersistent() { return getter == null; }

    public abstract JsonElement toJson();

    public abstract void fromJson(JsonElement e);

    /** Populates the stored value during deserialization, routing through the bound setter when this setting is UI-bound. */
    protected void load(T v) { if (setter != null) setter.accept(v); else this.value = v; }
}
