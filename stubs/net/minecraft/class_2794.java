package net.minecraft;

/** Stand-in for Minecraft's ChunkGenerator: only what this mod calls. */
public class class_2794 {
    public java.util.concurrent.CompletableFuture method_12088(class_6748 a0, class_7138 a1, class_5138 a2, class_2791 a3) { return null; }
    public java.util.concurrent.CompletableFuture method_38275(class_7138 a0, class_6748 a1, class_5138 a2, class_2791 a3) { return null; }
    public class_5485 method_44216(class_6880 a0) { return null; }
}
