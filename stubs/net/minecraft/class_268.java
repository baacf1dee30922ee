package net.minecraft;

/** Stand-in for Minecraft's Team: only what this mod calls. */
public class class_268 {
    public class_2561 method_1136() { return null; }
    public class_2561 method_1144() { return null; }
    public java.lang.String method_1197() { return null; }
    public java.util.Collection<String> method_1204() { return null; }
}
