package net.minecraft;

/** Stand-in for Minecraft's SoundCategory: only what this mod calls. */
public enum class_3419 {
    ;
    public java.lang.String method_14840() { return null; }
}
