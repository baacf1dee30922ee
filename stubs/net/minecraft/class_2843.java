package net.minecraft;

/** Stand-in for Minecraft's UpgradeData: only what this mod calls. */
public class class_2843 {
    public static final class_2843 field_12950 = null;
}
