package net.minecraft;

/** Stand-in for Minecraft's CommandExecutionC2SPacket: only what this mod calls. */
public class class_7472 implements class_2596 {
    public String comp_808;
    public String comp_808() { return comp_808; }
}
