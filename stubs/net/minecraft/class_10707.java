package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_10707): only what this mod calls. */
public class class_10707 {
    public java.util.Optional<class_6862<class_8110>> comp_3637() { return null; }
    public float method_67202(class_1282 a0, float a1, double a2) { return 0f; }
}
