/*
 * Holds a double that every set and every load clamps to min..max and snaps to the step grid. It
 * also converts to and from a 0..1 slider fraction and formats the value as text with its suffix.
 */
package com.renvivio.client.module.setting;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

import java.util.Locale;

/** A numeric slider between min and max, snapped to a step. */
public class NumberSetting extends Setting<Double> {
    private final double min, max, step;
    private final String suffix;

    public NumberSetting(String name, double def, double min, double max, double step) { this(name, def, min, max, step, ""); }

    public NumberSetting(String name, double def, double min, double max, double step, String suffix) {
        super(name, def);
        this.min = min; this.max = max; this.step = step; this.suffix = suffix;
    }

    public double getMin() { return min; }
    public double getMax() { return max; }
    public double getStep() { return step; }
    public float getFloat() { return get().floatValue(); }
    /**
     * Rounds half up, so 1.5 becomes 2.
     */
    public int getInt() { return (int) Math.round(get()); }

    @Override public void set(Double v) { super.set(snap(v)); }

    /**
     * Clamps the value, rounds it to a whole number of steps from min, rounds that to three
     * decimals, then clamps again. Example with min 0, max 1, step 0.4 and v 1: 2.5 steps rounds
     * to 3, which gives 1.2, and the last clamp brings it back to 1.
     */
    private double snap(double v) {
        double c = Math.max(min, Math.min(max, v));
        // A step of zero or less skips the grid, so only the clamp and the three-decimal rounding
        // apply.
        if (step > 0) c = Math.round((c - min) / step) * step + min;
        return Math.max(min, Math.min(max, Math.round(c * 1000.0) / 1000.0));
    }

    /** Set from a normalized 0..1 slider fraction. */
    public void setFraction(double frac) { set(min + (max - min) * frac); }
    /**
     * A zero-width range returns 0 rather than dividing by zero.
     */
    public double getFraction() { return (max == min) ? 0 : (get() - min) / (max - min); }

    public String display() {
        double v = get();
        // The number of decimals follows the step: whole numbers for a step of 1 or more, one
        // decimal for 0.1 or more, and two otherwise. Locale.ROOT keeps a dot as the decimal
        // separator.
        String body = step >= 1 ? String.valueOf(Math.round(v))
                : step >= 0.1 ? String.format(Locale.ROOT, "%.1f", v)
                : String.format(Locale.ROOT, "%.2f", v);
        return body + suffix;
    }

    @Override public JsonElement toJson() { return new JsonPrimitive(get()); }
    @Override public void fromJson(JsonElement e) {
        if (e == null || !e.isJsonPrimitive()) return;
        // Re-snap rather than trust the stored value: range or step may differ from when it was saved.
        load(snap(e.getAsDouble()));
    }
}
