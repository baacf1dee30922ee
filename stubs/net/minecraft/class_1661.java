package net.minecraft;

/** Stand-in for Minecraft's PlayerInventory: only what this mod calls. */
public class class_1661 implements class_1263 {
    public class_1799 method_5438(int a0) { return null; }
    public void method_61496(int a0) {}
    public int method_67532() { return 0; }
    public static int method_7368() { return 0; }
    public static boolean method_7380(int a0) { return false; }
}
