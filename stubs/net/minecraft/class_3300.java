package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_3300): only what this mod calls. */
public class class_3300 {
    public java.util.Map<class_2960, java.util.List<class_3298>> method_41265(String a0, java.util.function.Predicate<class_2960> a1) { return null; }
}
