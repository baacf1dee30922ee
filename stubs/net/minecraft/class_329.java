package net.minecraft;

/** Stand-in for Minecraft's InGameHud: only what this mod calls. */
public class class_329 {
    public class_338 method_1743() { return null; }
    public void method_1758(class_2561 a0, boolean a1) {}
}
