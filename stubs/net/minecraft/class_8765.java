package net.minecraft;

/** Stand-in for Minecraft's PlayerSkinWidget: only what this mod calls. */
public class class_8765 extends class_339 {
    public class_8765(int a0, int a1, class_5599 a2, java.util.function.Supplier a3) { width = a0; height = a1; }
    protected class_8765() {}
}
