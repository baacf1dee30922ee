package net.minecraft;

/** Stand-in for Minecraft's ChunkPos: only what this mod calls. */
public class class_1923 {
    public int field_9180;
    public int field_9181;
    public class_1923(int a0, int a1) {}
    protected class_1923() {}
    public long method_8324() { return 0L; }
    public static int method_8325(Long a0) { return 0; }
    public static int method_8325(long a0) { return 0; }
    public int method_8326() { return 0; }
    public int method_8328() { return 0; }
    public static long method_8331(int a0, int a1) { return 0L; }
    public static int method_8332(Long a0) { return 0; }
    public static int method_8332(long a0) { return 0; }
}
