package net.minecraft;

/** Stand-in for Minecraft's Scoreboard: only what this mod calls. */
public class class_269 {
    public java.util.Collection<class_268> method_1159() { return null; }
}
