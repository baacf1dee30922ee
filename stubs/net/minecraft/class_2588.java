package net.minecraft;

/** Stand-in for Minecraft's TranslatableTextContent: only what this mod calls. */
public class class_2588 implements class_7417 {
    public java.lang.String method_11022() { return null; }
}
