package net.minecraft;

/** Stand-in for Minecraft's ClientConnection: only what this mod calls. */
public class class_2535 {
    public void method_10747(class_2561 a0) {}
    public boolean method_10758() { return false; }
}
