package net.minecraft;

/** Stand-in for Minecraft's Camera: only what this mod calls. */
public class class_4184 {
    public class_2338 method_19328() { return null; }
    public float method_19329() { return 0f; }
    public float method_19330() { return 0f; }
    public boolean method_19332() { return false; }
    public boolean method_19333() { return false; }
    public org.joml.Vector3f method_19335() { return null; }
    public org.joml.Quaternionf method_23767() { return null; }
    public class_243 method_71156() { return null; }
}
