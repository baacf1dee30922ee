package net.minecraft;

/** Stand-in for Minecraft's AbstractClientPlayerEntity: the skin textures. */
public class class_742 extends class_1657 {
    public class_8685 skin;

    public class_8685 method_52814() { return skin; }
}
