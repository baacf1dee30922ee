package net.minecraft;

/** Stand-in for Minecraft's TitleS2CPacket: only what this mod calls. */
public class class_5904 implements class_2596 {
    public class_2561 comp_2281;
    public class_2561 comp_2281() { return comp_2281; }
}
