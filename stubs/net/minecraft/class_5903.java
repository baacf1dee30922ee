package net.minecraft;

/** Stand-in for Minecraft's SubtitleS2CPacket: only what this mod calls. */
public class class_5903 implements class_2596 {
    public class_2561 comp_2280;
    public class_2561 comp_2280() { return comp_2280; }
}
