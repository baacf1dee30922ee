package net.minecraft;

/** Stand-in for Minecraft's HitResult: only what this mod calls. */
public class class_239 {
    public class_239.class_240 method_17783() { return null; }
    public class_243 method_17784() { return null; }

    public enum class_240 {
        field_1332, field_1333;
    }
}
