package net.minecraft;

/** Stand-in for Minecraft's EntityStatusS2CPacket: only what this mod calls. */
public class class_2663 implements class_2596 {
    public class_1297 method_11469(class_1937 a0) { return null; }
    public byte method_11470() { return (byte) 0; }
}
