package net.minecraft;

/** Stand-in for Minecraft's EntitiesDestroyS2CPacket: only what this mod calls. */
public class class_2716 implements class_2596 {
    public it.unimi.dsi.fastutil.ints.IntList entityIds;
    public it.unimi.dsi.fastutil.ints.IntList method_36548() { return entityIds; }
}
