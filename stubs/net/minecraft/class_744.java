package net.minecraft;

/** Stand-in for Minecraft's Input: only what this mod calls. */
public class class_744 {
    public class_10185 field_54155;
    public class_241 field_55868;
}
