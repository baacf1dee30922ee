package net.minecraft;

/** Stand-in for Minecraft's ChunkSection: only what this mod calls. */
public class class_2826 {
    public class_2680 method_12254(int a0, int a1, int a2) { return null; }
    public class_2841 method_12265() { return null; }
    public boolean method_19523(java.util.function.Predicate<class_2680> a0) { return false; }
    public boolean method_38292() { return false; }
}
