package net.minecraft;

/** Stand-in for Minecraft's BlockUpdateS2CPacket: only what this mod calls. */
public class class_2626 implements class_2596 {
    public class_2680 method_11308() { return null; }
    public class_2338 method_11309() { return null; }
}
