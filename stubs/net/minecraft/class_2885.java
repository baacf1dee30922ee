package net.minecraft;

/** Stand-in for Minecraft's PlayerInteractBlockC2SPacket: only what this mod calls. */
public class class_2885 implements class_2596 {
}
