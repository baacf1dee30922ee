package net.minecraft;

/** Stand-in for Minecraft's Feature: only what this mod calls. */
public class class_3031 {
    public static final class_3031 field_13517 = new class_3031();
}
