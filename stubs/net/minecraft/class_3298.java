package net.minecraft;

/** Stand-in for Minecraft's Resource: only what this mod calls. */
public class class_3298 {
    public java.io.BufferedReader reader;
    public java.io.BufferedReader method_43039() { return reader; }
}
