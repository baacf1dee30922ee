package net.minecraft;

/** Stand-in for Minecraft's BlockEventS2CPacket: only what this mod calls. */
public class class_2623 implements class_2596 {
    public class_2248 block;
    public class_2248 method_11295() { return block; }
    public class_2338 pos;
    public class_2338 method_11298() { return pos; }
}
