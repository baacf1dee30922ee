package net.minecraft;

/** Stand-in for Minecraft's ServerAddress: only what this mod calls. */
public class class_639 {
    public static class_639 method_2950(String a0) { return null; }
}
