package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_12075): only what this mod calls. */
public class class_12075 {
    public Object field_63077;
    public Object field_63078;
    public Object field_63079;
    public Object field_63081;
}
