package net.minecraft;

/** Stand-in for Minecraft's HeldItemRenderer: only what this mod calls. */
public class class_759 {
    public void method_3215(class_1268 a0) {}
}
