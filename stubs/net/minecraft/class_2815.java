package net.minecraft;

/** Stand-in for Minecraft's CloseHandledScreenC2SPacket: only what this mod calls. */
public class class_2815 implements class_2596 {
    public class_2815(int a0) {}
    protected class_2815() {}
}
