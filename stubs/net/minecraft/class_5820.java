package net.minecraft;

/** Stand-in for Minecraft's CheckedRandom: only what this mod calls. */
public class class_5820 implements class_5819 {
    private final java.util.Random random;

    public class_5820(long seed) { random = new java.util.Random(seed); }
    protected class_5820() { this(0L); }
    public int method_43048(int bound) { return random.nextInt(bound); }
    public float method_43057() { return random.nextFloat(); }
    public double method_43058() { return random.nextDouble(); }
}
