package net.minecraft;

/** Stand-in for Minecraft's GameMessageS2CPacket: only what this mod calls. */
public class class_7439 implements class_2596 {
    public class_2561 comp_763() { return null; }
    public boolean comp_906() { return false; }
}
