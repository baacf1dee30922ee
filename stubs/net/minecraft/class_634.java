package net.minecraft;

/** Stand-in for Minecraft's ClientPlayNetworkHandler: only what this mod calls. */
public class class_634 {
    public class_640 method_2871(java.util.UUID a0) { return null; }
    public class_640 method_2874(String a0) { return null; }
    public java.util.Collection<class_640> method_2880() { return null; }
    public void method_45729(String a0) {}
    public void method_45730(String a0) {}
    public java.util.Collection<class_640> method_45732() { return null; }
    public class_2535 method_48296() { return null; }
    public void method_52787(class_2596 a0) {}
    public java.lang.String method_52790() { return null; }
}
