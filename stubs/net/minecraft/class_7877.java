package net.minecraft;

/** Stand-in for Minecraft's RegistryBuilder: only what this mod calls. */
public class class_7877 {
}
