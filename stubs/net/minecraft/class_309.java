package net.minecraft;

/** Stand-in for Minecraft's Keyboard: only what this mod calls. */
public class class_309 {
    /** The system clipboard's text. */
    public String clipboard;
    public void method_1455(String a0) { clipboard = a0; }
    public java.lang.String method_1460() { return clipboard; }
}
