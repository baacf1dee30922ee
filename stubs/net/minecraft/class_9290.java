package net.minecraft;

/** Stand-in for Minecraft's LoreComponent: only what this mod calls. */
public class class_9290 {
    public static final class_9290 field_49340 = null;
    public java.util.List<class_2561> comp_2400;
    public java.util.List<class_2561> comp_2400() { return comp_2400; }
}
