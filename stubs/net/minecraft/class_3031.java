package net.minecraft;

/** Stand-in for Minecraft's Feature: only what this mod calls. */
public class class_3031 {
    public static final Object field_13517 = null;
}
