package net.minecraft;

/** Stand-in for Minecraft's PlacedFeature: only what this mod calls. */
public class class_6796 {
    public java.util.List<class_6797> comp_335;
    public java.util.List<class_6797> comp_335() { return comp_335; }
    public class_6880<class_2975> comp_334;
    public class_6880<class_2975> comp_334() { return comp_334; }
}
