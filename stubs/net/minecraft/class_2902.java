package net.minecraft;

/** Stand-in for Minecraft's Heightmap: only what this mod calls. */
public class class_2902 {
    public int method_12603(int a0, int a1) { return 0; }

    public enum class_2903 {
        field_13195, field_13197;
    }
}
