package net.minecraft;

/** Stand-in for Minecraft's GeneratorOptions: only what this mod calls. */
public class class_5285 {
    public class_5285(long a0, boolean a1, boolean a2) {}
    protected class_5285() {}
    public static java.util.OptionalLong method_46720(String a0) { return null; }
}
