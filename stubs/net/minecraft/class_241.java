package net.minecraft;

/** Stand-in for Minecraft's Vec2f: only what this mod calls. */
public class class_241 {
    public static final class_241 field_1340 = null;
    public class_241(float a0, float a1) {}
    protected class_241() {}
    public class_241 method_35581() { return null; }
}
