package net.minecraft;

/** Stand-in for Minecraft's BiomeAccess: only what this mod calls. */
public class class_4543 {
    private final class_4543.class_4544 storage;
    private final long seed;

    public class_4543(class_4543.class_4544 a0, long a1) { storage = a0; seed = a1; }
    /**
     * Arguments ignored; storage stays null, so method_22393 throws on instances built this way.
     */
    public class_4543(Object a0, Object a1, Object a2) { storage = null; seed = 0L; }
    protected class_4543() { storage = null; seed = 0L; }
    /** The stored biome of the quart holding the block (no zoom noise). */
    public class_6880<class_1959> method_22393(class_2338 a0) { return storage.method_16359(a0.method_10263() >> 2, a0.method_10264() >> 2, a0.method_10260() >> 2); }
    public static long method_27984(long a0) { return com.google.common.hash.Hashing.sha256().hashLong(a0).asLong(); }

    /** Stand-in for BiomeAccess.Storage. */
    public interface class_4544 {
        class_6880<class_1959> method_16359(int x, int y, int z);
    }
}
