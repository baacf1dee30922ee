package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_12160): only what this mod calls. */
public class class_12160 {
    public void method_75477(class_4587 a0, class_4597.class_4598 a1, class_12075 a2, org.joml.Matrix4f a3) {}
    public boolean method_76659() { return false; }
}
