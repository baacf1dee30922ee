package net.minecraft;

/** Stand-in for Minecraft's SimpleRegistry: only what this mod calls. */
public class class_2370 implements class_2378 {
    /**
     * Both arguments are ignored in this stub, where the game's registry keeps its key.
     */
    public class_2370(class_5321 a0, Object a1) {}
    protected class_2370() {}
}
