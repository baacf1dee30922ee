package net.minecraft;

/** Stand-in for Minecraft's ClientChunkManager: only what this mod calls. */
public class class_631 {
    /** The world whose loaded chunks this manager answers for. */
    public class_638 world;

    public class_631() {}
    public class_631(class_638 world) { this.world = world; }
    public boolean method_12123(int a0, int a1) { return world != null && world.method_8393(a0, a1); }
    public class_2818 method_12126(int a0, int a1, boolean a2) { return world == null ? null : world.method_8497(a0, a1); }
    /** The load distance and chunk map centre the mod set. */
    public int loadDistance;
    public int centerX, centerZ;
    /**
     * Only records the distance; the game also rebuilds its chunk map at the new size.
     */
    public void method_20180(int distance) { loadDistance = distance; }
    public void method_20317(int x, int z) { centerX = x; centerZ = z; }
    public class_2818 method_21730(int a0, int a1) { return world == null ? null : world.method_8497(a0, a1); }
    /**
     * Always null here, whatever chunk is loaded.
     */
    public class_2818 method_2857(int a0, int a1, Object a2, boolean a3) { return null; }
}
