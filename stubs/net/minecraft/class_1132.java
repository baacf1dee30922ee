package net.minecraft;

/** Stand-in for Minecraft's IntegratedServer: only what this mod calls. */
public class class_1132 {
    /**
     * Always null here; the game resolves a path in the world folder.
     */
    public java.nio.file.Path method_27050(class_5218 a0) { return null; }
}
