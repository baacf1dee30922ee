package net.minecraft;

/** Stand-in for Minecraft's TextColor: only what this mod calls. */
public class class_5251 {
    public static class_5251 method_27717(int a0) { return null; }
}
