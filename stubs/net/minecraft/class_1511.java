package net.minecraft;

/** Stand-in for Minecraft's EndCrystalEntity: a plain entity two blocks tall. */
public class class_1511 extends class_1297 {
    public class_1511() { width = 2f; height = 2f; }
    public class_1937 method_73183() { return world; }
    public class_243 method_73189() { return new class_243(x, y, z); }
}
