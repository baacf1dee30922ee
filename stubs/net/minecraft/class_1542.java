package net.minecraft;

/** Stand-in for Minecraft's ItemEntity: only what this mod calls. */
public class class_1542 extends class_1297 {
    public class_1799 stack;
    public class_1799 method_6983() { return stack; }
}
