package net.minecraft;

/** Stand-in for Minecraft's GenerationSettings: only what this mod calls. */
public class class_5485 {
    public java.lang.Iterable<class_6880<class_2922<?>>> method_30976() { return null; }
}
