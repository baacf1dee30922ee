package net.minecraft;

/** Stand-in for Minecraft's WorldEventS2CPacket: only what this mod calls. */
public class class_2673 implements class_2596 {
    public class_2338 method_11531() { return null; }
    public int method_11532() { return 0; }
    public boolean method_11533() { return false; }
}
