package net.minecraft;

/** Stand-in for Minecraft's BundleS2CPacket: only what this mod calls. */
public class class_8042 implements class_2596 {
    public java.lang.Iterable<class_2596<?>> packets;
    public java.lang.Iterable<class_2596<?>> method_48324() { return packets; }
}
