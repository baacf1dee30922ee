package net.minecraft;

/** Stand-in for Minecraft's InventoryScreen: only what this mod calls. */
public class class_490 extends class_465 {
    /** The player's own screen handler. */
    public class_490(class_746 a0) { handler = a0.field_7498; }
    protected class_490() {}
}
