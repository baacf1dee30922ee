/*
 * A float setting kept in a one-element array, clamped to [min, max] and snapped to a step grid
 * anchored at min, both by set and when loading. set notifies listeners only when the snapped
 * value differs from the stored one, while direct writes through value() bypass both snapping and
 * notification.
 */
package com.renvivio.client.scan.option;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Option type: a number between min and max, snapped to a step.
 */
@Environment(EnvType.CLIENT)
public final class AmountOption extends Option {
    /** A one-element cell holding the current value. */
    private final float[] value;
    private final float min;
    private final float max;
    /** 0 means no snapping. */
    private float step;

    public AmountOption(String name, float defaultValue, float min, float max) {
        super(name);
        this.min = min;
        this.max = max;
        // The default is stored as given, unsnapped.
        this.value = new float[] {defaultValue};
    }

    /** Sets the snapping step and returns this option. */
    public AmountOption step(float step) {
        // snap treats a zero or negative step alike and does no snapping; a new step applies only
        // to later set calls and loads, not to the value already stored.
        this.step = step;
        return this;
    }

    public float step() {
        return step;
    }

    public float min() {
        return min;
    }

    public float max() {
        return max;
    }

    public float get() {
        return value[0];
    }

    /** Rounds half up: 1.5 becomes 2. */
    public int getInt() {
        return Math.round(value[0]);
    }

    public void set(float v) {
        // The snapped value is what gets compared, so with min 0 and step 0.5, setting 2.4 while
        // 2.5 is stored sends nothing.
        float snapped = snap(v);
        // An unchanged value sends no change notification.
        if (snapped == value[0]) return;
        value[0] = snapped;
        notifyChanged();
    }

    /** The backing cell; writes made through it are neither snapped nor notified. */
    public float[] value() {
        return value;
    }

    private float snap(float v) {
        double c = Math.max(min, Math.min(max, v));
        // The grid is anchored at min: min 1, step 0.5, v 2.3 gives 2.5.
        if (step > 0) c = Math.round((c - min) / step) * (double) step + min;
        // Rounding to three decimals removes float noise; the clamp is repeated because that
        // rounding can push the value past max.
        return (float) Math.max(min, Math.min(max, Math.round(c * 1000.0) / 1000.0));
    }

    @Override
    public JsonElement serialize() {
        // Writes the raw cell as it is, including an unsnapped default or a write made through
        // value().
        return new JsonPrimitive(value[0]);
    }

    @Override
    protected void deserializeValue(JsonElement json) {
        // Re-snapped, because the range or step may differ from when the value was saved.
        if (json != null && json.isJsonPrimitive()) value[0] = snap(json.getAsFloat());
    }
}
