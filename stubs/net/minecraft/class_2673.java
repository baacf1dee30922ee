package net.minecraft;

/** Stand-in for Minecraft's WorldEventS2CPacket: only what this mod calls. */
public class class_2673 implements class_2596 {
    /** The event id, where it happened, and whether it is heard world-wide. */
    public int event;
    public class_2338 pos;
    public boolean global;

    public class_2338 method_11531() { return pos; }
    public int method_11532() { return event; }
    public boolean method_11533() { return global; }
}
