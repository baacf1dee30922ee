package net.minecraft;

/** Stand-in for Minecraft's PalettedContainer.PaletteProvider: only what this mod calls. */
public class class_6563 {
    public static Object method_74162(class_2361 a0) { return null; }
    public static Object method_74165(class_2359<class_6880<class_1959>> a0) { return null; }
}
