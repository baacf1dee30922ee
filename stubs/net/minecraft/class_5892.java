package net.minecraft;

/** Stand-in for Minecraft's DeathMessageS2CPacket: only what this mod calls. */
public class class_5892 implements class_2596 {
}
