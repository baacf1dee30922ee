package net.minecraft;

/** Stand-in for Minecraft's HostileEntity: only what this mod calls. */
public class class_1588 extends class_1309 implements class_1569 {
}
