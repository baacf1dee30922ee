package net.minecraft;

/** Stand-in for Minecraft's GameJoinS2CPacket: only what this mod calls. */
public class class_2678 implements class_2596 {
}
