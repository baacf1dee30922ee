package net.minecraft;

/** Stand-in for Minecraft's BiomeAccess: only what this mod calls. */
public class class_4543 {
    public class_4543(Object a0, long a1) {}
    public class_4543(Object a0, Object a1, Object a2) {}
    protected class_4543() {}
    public class_6880 method_22393(class_2338 a0) { return null; }
    public static long method_27984(long a0) { return 0L; }
}
