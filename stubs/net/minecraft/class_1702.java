package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_1702): only what this mod calls. */
public class class_1702 {
    public int foodLevel = 20;
    public int method_7586() { return foodLevel; }
    /** Enough food to sprint or lunge (more than 6). */
    public boolean method_75882() { return foodLevel > 6; }
}
