package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_12249): only what this mod calls. */
public class class_12249 {
    public static class_1921 method_75997() { return null; }
    public static Object method_76001() { return null; }
    public static class_4588 method_76023() { return null; }
    public static class_4588 method_76668() { return null; }
}
