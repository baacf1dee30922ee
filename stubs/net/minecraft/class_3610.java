package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_3610): only what this mod calls. */
public class class_3610 {
    public int method_15761() { return 0; }
    public boolean method_15767(class_6862 a0) { return false; }
    public boolean method_15769() { return false; }
    public boolean method_15771() { return false; }
    public class_3611 method_15772() { return null; }
}
