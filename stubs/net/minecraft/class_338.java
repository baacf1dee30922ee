package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_338): only what this mod calls. */
public class class_338 {
    public void method_1812(class_2561 a0) {}
    public void method_1817() {}
    public boolean method_1819() { return false; }
}
