package net.minecraft;

/** Stand-in for Minecraft's RegistryKey: only what this mod calls. */
public class class_5321<T> {
    public class_2960 method_29177() { return null; }
}
