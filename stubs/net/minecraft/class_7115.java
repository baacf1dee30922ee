package net.minecraft;

/** Stand-in for Minecraft's PropaguleBlock: only what this mod calls. */
public class class_7115 extends class_2248 {
    public static final class_2758 field_37588 = class_2769.named(new class_2758(), "age");
    public static final class_2746 field_37591 = class_2769.named(new class_2746(), "hanging");
}
