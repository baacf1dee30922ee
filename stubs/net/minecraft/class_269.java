package net.minecraft;

/** Stand-in for Minecraft's Scoreboard: its teams as plain state. */
public class class_269 {
    public final java.util.List<class_268> teams = new java.util.ArrayList<>();
    public java.util.Collection<class_268> method_1159() { return teams; }
}
