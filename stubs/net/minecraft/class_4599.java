package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_4599): only what this mod calls. */
public class class_4599 {
    public class_4597.class_4598 entityVertexConsumers;
    public class_4597.class_4598 method_23000() { return entityVertexConsumers; }
}
