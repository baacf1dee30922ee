package net.minecraft;

/** Stand-in for Minecraft's MultiNoiseBiomeSourceParameterLists: only what this mod calls. */
public class class_8198 {
    public static final class_5321 field_42992 = null;
}
