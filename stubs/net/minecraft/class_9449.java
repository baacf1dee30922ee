package net.minecraft;

/** Stand-in for Minecraft's ChatCommandSignedC2SPacket: only what this mod calls. */
public class class_9449 implements class_2596 {
    public String comp_2532;
    public String comp_2532() { return comp_2532; }
}
