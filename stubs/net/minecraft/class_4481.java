package net.minecraft;

/** Stand-in for Minecraft's BeehiveBlock: only what this mod calls. */
public class class_4481 extends class_2248 {
    public static final class_2758 field_20420 = class_2769.named(new class_2758(), "honey_level");
}
