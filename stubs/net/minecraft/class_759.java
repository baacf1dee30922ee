package net.minecraft;

/** Stand-in for Minecraft's HeldItemRenderer: only what this mod calls. */
public class class_759 {
    /** Hands whose equip animation was reset, in order. */
    public final java.util.List<class_1268> resets = new java.util.ArrayList<>();
    public void method_3215(class_1268 hand) { resets.add(hand); }
}
