package net.minecraft;

/** Stand-in for Minecraft's EndCrystalEntity: only what this mod calls. */
public class class_1511 extends class_1297 {
    public class_2338 method_24515() { return null; }
    public int method_5628() { return 0; }
    public class_238 method_5829() { return null; }
    public class_1937 method_73183() { return null; }
    public class_243 method_73189() { return null; }
}
