package net.minecraft;

/** Stand-in for Minecraft's FoodComponent: only what this mod calls. */
public class class_4174 {
    /**
     * A mutable field here, unlike the game's fixed record component.
     */
    public int comp_2491;
    public int comp_2491() { return comp_2491; }
}
