package net.minecraft;

/** Stand-in for Minecraft's ServerInfo: only what this mod calls. */
public class class_642 {
    public java.lang.String field_3752;
    public java.lang.String field_3761;
    public boolean method_2994() { return false; }
    public boolean method_52811() { return false; }
}
