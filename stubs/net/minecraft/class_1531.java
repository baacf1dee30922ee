package net.minecraft;

/** Stand-in for Minecraft's ArmorStandEntity: only what this mod calls. */
public class class_1531 extends class_1309 {
}
