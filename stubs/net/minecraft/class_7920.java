package net.minecraft;

/** Stand-in for Minecraft's SkinTextures.Model: only what this mod calls. */
public enum class_7920 {
    ;
    public static class_7920 method_74671(String a0) { return null; }
}
