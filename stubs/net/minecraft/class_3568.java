package net.minecraft;

/** Stand-in for Minecraft's LightingProvider: only what this mod calls. */
public class class_3568 {
    public boolean method_15518() { return false; }
    public class_3562 method_15562(class_1944 a0) { return null; }
    public int method_31928() { return 0; }
    public int method_31929() { return 0; }
    public boolean method_62874(long a0) { return false; }
}
