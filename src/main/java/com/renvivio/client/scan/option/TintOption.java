/*
 * Holds one color option as red, green, blue and alpha floats in the 0 to 1 range, and converts it
 * to and from packed ARGB ints and JSON. Reads go through argb(), which caches the packed int and
 * repacks only when a component's raw float bits differ from the cached ones. Because of that,
 * direct writes into the array returned by value() are still picked up. setArgb calls
 * notifyChanged only when the packed color differs. deserializeValue and compact accept an object,
 * an array, a hex string or a number, and swallow runtime exceptions from malformed input.
 */
package com.renvivio.client.scan.option;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Option type: one RGBA color.
 */
@Environment(EnvType.CLIENT)
public final class TintOption extends Option {
    /**
     * The array itself is never replaced, only its elements, so references obtained from value()
     * stay live.
     */
    private final float[] value;
    /**
     * Holds the last packed color; the four fields below keep the raw float bits it was computed
     * from.
     */
    private int packed;
    private int packedR;
    private int packedG;
    private int packedB;
    private int packedA;

    public TintOption(String name, int initialArgb) {
        super(name);
        this.value = new float[] {
                ((initialArgb >> 16) & 0xFF) / 255.0f,
                ((initialArgb >> 8) & 0xFF) / 255.0f,
                (initialArgb & 0xFF) / 255.0f,
                ((initialArgb >>> 24) & 0xFF) / 255.0f
        };
    }

    /** RGBA components in order: red, green, blue, alpha. */
    public float[] value() { return value; }

    /**
     * Compares against the current packed color, so a red of 0.5004 already packs to 128. Passing
     * red 128 then returns early, sends no notification and leaves the stored float at 0.5004.
     */
    public void setArgb(int argb) {
        if (argb() == argb) return;
        setFromArgb(argb);
        notifyChanged();
    }

    public int argb() {
        int r = Float.floatToRawIntBits(value[0]);
        int g = Float.floatToRawIntBits(value[1]);
        int b = Float.floatToRawIntBits(value[2]);
        int a = Float.floatToRawIntBits(value[3]);
        if (r != packedR || g != packedG || b != packedB || a != packedA) {
            packed = pack();
            packedR = r;
            packedG = g;
            packedB = b;
            packedA = a;
        }
        return packed;
    }

    public int rgb() {
        return argb() & 0x00FFFFFF;
    }

    /**
     * Alpha is clamped before shifting, so 300 gives FF and -5 gives 00 in the top byte.
     */
    public int argbWithAlpha(int alpha) {
        return (clamp255(alpha) << 24) | (argb() & 0x00FFFFFF);
    }

    private int pack() {
        return pack(value[0], value[1], value[2], value[3]);
    }

    /**
     * Each channel is clamped, then rounded to the nearest step, so 0.5 maps to round(127.5) =
     * 128, which is 0x80.
     */
    private static int pack(float r, float g, float b, float a) {
        return (Math.round(clamp01(a) * 255.0f) << 24)
                | (Math.round(clamp01(r) * 255.0f) << 16)
                | (Math.round(clamp01(g) * 255.0f) << 8)
                | Math.round(clamp01(b) * 255.0f);
    }

    /**
     * Rewrites object or array colors as an 8-digit hex string. Missing object keys default to 0
     * for r, g and b, and to 1 for a, so {"r":1} becomes "FFFF0000". Null, arrays shorter than
     * three, other primitives and entries that fail to parse come back unchanged.
     */
    @Override
    public JsonElement compact(JsonElement value) {
        try {
            if (value == null) return value;
            if (value.isJsonObject()) {
                JsonObject c = value.getAsJsonObject();
                int packed = pack(readFloat(c, "r", 0.0f), readFloat(c, "g", 0.0f), readFloat(c, "b", 0.0f),
                        readFloat(c, "a", 1.0f));
                return new JsonPrimitive(hex(packed));
            }
            if (value.isJsonArray() && value.getAsJsonArray().size() >= 3) {
                JsonArray array = value.getAsJsonArray();
                float alpha = array.size() > 3 ? array.get(3).getAsFloat() : 1.0f;
                return new JsonPrimitive(hex(pack(array.get(0).getAsFloat(), array.get(1).getAsFloat(),
                        array.get(2).getAsFloat(), alpha)));
            }
        } catch (RuntimeException ignored) {
        }
        return value;
    }

    /**
     * Zero-padded and upper case, with the sign bit read as a plain hex digit, so 0xFF000000
     * prints as FF000000 and 1 prints as 00000001.
     */
    public static String hex(int argb) {
        return String.format("%08X", argb);
    }

    @Override
    public JsonElement serialize() {
        JsonObject object = new JsonObject();
        object.addProperty("r", clamp01(value[0]));
        object.addProperty("g", clamp01(value[1]));
        object.addProperty("b", clamp01(value[2]));
        object.addProperty("a", clamp01(value[3]));
        return object;
    }

    /**
     * An absent object key keeps the current component, and an array sets at most its first four
     * entries, in order. A string goes through setFromHex, and a number is read as an ARGB int.
     */
    @Override
    protected void deserializeValue(JsonElement value) {
        if (value == null) return;
        try {
            if (value.isJsonObject()) {
                JsonObject object = value.getAsJsonObject();
                this.value[0] = readFloat(object, "r", this.value[0]);
                this.value[1] = readFloat(object, "g", this.value[1]);
                this.value[2] = readFloat(object, "b", this.value[2]);
                this.value[3] = readFloat(object, "a", this.value[3]);
                clampValues();
            } else if (value.isJsonArray()) {
                JsonArray array = value.getAsJsonArray();
                for (int i = 0; i < Math.min(4, array.size()); i++)
                    this.value[i] = clamp01(array.get(i).getAsFloat());
            } else if (value.isJsonPrimitive()) {
                JsonPrimitive primitive = value.getAsJsonPrimitive();
                if (primitive.isString()) setFromHex(primitive.getAsString());
                else if (primitive.isNumber()) setFromArgb(primitive.getAsInt());
            }
        } catch (RuntimeException ignored) {
        }
    }

    /**
     * Accepts an optional leading # mark. Six digits get an opaque FF alpha prepended, and any
     * other length leaves the color untouched.
     */
    private void setFromHex(String text) {
        String hex = text.trim();
        if (hex.startsWith("#")) hex = hex.substring(1);
        if (hex.length() == 6) hex = "FF" + hex;
        // Parsed as a long because values such as FF00FF00 exceed the int range; the cast keeps
        // the low 32 bits.
        if (hex.length() == 8) setFromArgb((int) Long.parseLong(hex, 16));
    }

    private void setFromArgb(int argb) {
        this.value[0] = ((argb >> 16) & 0xFF) / 255.0f;
        this.value[1] = ((argb >> 8) & 0xFF) / 255.0f;
        this.value[2] = (argb & 0xFF) / 255.0f;
        this.value[3] = ((argb >>> 24) & 0xFF) / 255.0f;
    }

    private void clampValues() {
        for (int i = 0; i < value.length; i++) value[i] = clamp01(value[i]);
    }

    private static float readFloat(JsonObject object, String key, float fallback) {
        return object.has(key) ? clamp01(object.get(key).getAsFloat()) : fallback;
    }

    /**
     * Any non-finite input maps to 1, so negative infinity gives 1 rather than 0.
     */
    private static float clamp01(float v) {
        if (Float.isNaN(v) || Float.isInfinite(v)) return 1.0f;
        return Math.max(0.0f, Math.min(1.0f, v));
    }

    private static int clamp255(int v) {
        return Math.max(0, Math.min(255, v));
    }
}
