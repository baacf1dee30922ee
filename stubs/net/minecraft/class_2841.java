package net.minecraft;

/** Stand-in for Minecraft's PalettedContainer: only what this mod calls. */
public class class_2841<T> {
    public java.lang.Object method_12321(int a0, int a1, int a2) { return null; }
    public class_2841 copy;
    public class_2841 method_39957() { return copy; }
}
