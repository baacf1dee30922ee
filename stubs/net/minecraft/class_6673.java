package net.minecraft;

/** Stand-in for Minecraft's RandomSeed: only what this mod calls. */
public class class_6673 {
    /**
     * A plain random long; the game mixes an updated counter with nanoTime.
     */
    public static long method_39001() { return new java.util.Random().nextLong(); }
}
