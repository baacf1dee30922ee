package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_1656): only what this mod calls. */
public class class_1656 {
    public boolean field_7477;
    public boolean field_7478;
    public boolean field_7479;
}
