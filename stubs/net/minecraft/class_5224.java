package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_5224): only what this mod calls. */
public interface class_5224 {
    boolean accept(int a0, class_2583 a1, int a2);
}
