package net.minecraft;

/** Stand-in for Minecraft's PlayerRespawnS2CPacket: only what this mod calls. */
public class class_2724 implements class_2596 {
}
