package net.minecraft;

/** Stand-in for Minecraft's Biome: only what this mod calls. */
public class class_1959 {
    public boolean method_39927(class_2338 a0, int a1) { return false; }
    public class_1959.class_1963 method_48162(class_2338 a0, int a1) { return null; }

    public enum class_1963 {
        field_9383;
    }
}
