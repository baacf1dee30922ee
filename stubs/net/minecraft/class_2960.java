package net.minecraft;

/** Stand-in for Minecraft's Identifier: only what this mod calls. */
public class class_2960 {
    public static class_2960 method_12829(String a0) { return null; }
    public java.lang.String method_12832() { return null; }
    public java.lang.String method_12836() { return null; }
    public static class_2960 method_60655(String a0, String a1) { return null; }
    public static class_2960 method_60656(String a0) { return null; }
}
