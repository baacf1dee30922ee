package net.minecraft;

/** Stand-in for Minecraft's RespawnAnchorBlock: only what this mod calls. */
public class class_4969 extends class_2248 {
    public static final class_2758 field_23153 = class_2769.named(new class_2758(), "charges");
}
