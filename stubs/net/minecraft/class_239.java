package net.minecraft;

/** Stand-in for Minecraft's HitResult: where and what was hit. */
public class class_239 {
    protected class_243 pos = class_243.field_1353;
    protected class_240 type = class_240.field_1333;

    public class_239.class_240 method_17783() { return type; }
    public class_243 method_17784() { return pos; }

    public enum class_240 {
        field_1331, field_1332, field_1333;
    }
}
