package net.minecraft;

/** Stand-in for Minecraft's Vec2f: two plain floats. */
public class class_241 {
    public static final class_241 field_1340 = new class_241(0f, 0f);
    public final float field_1343, field_1342;

    public class_241(float x, float y) { this.field_1343 = x; this.field_1342 = y; }
    protected class_241() { this(0f, 0f); }
    /** normalize: the unit vector, or zero for a zero vector. */
    public class_241 method_35581() {
        float length = (float) Math.sqrt(field_1343 * field_1343 + field_1342 * field_1342);
        return length < 1.0E-4f ? field_1340 : new class_241(field_1343 / length, field_1342 / length);
    }
}
