package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_11908, KeyInput): key, scancode and modifier bits. */
public class class_11908 {
    public int key, scancode, modifiers;

    public class_11908() {}
    public class_11908(int key, int scancode, int modifiers) { this.key = key; this.scancode = scancode; this.modifiers = modifiers; }

    public int comp_4795() { return key; }
    public int comp_4796() { return scancode; }
    public int comp_4797() { return modifiers; }
    /** Control held (GLFW_MOD_CONTROL). */
    public boolean method_74240() { return (modifiers & 2) != 0; }
}
