package net.minecraft;

/** Stand-in for Minecraft's PlayerActionC2SPacket: only what this mod calls. */
public class class_2846 implements class_2596 {
    public class_2846(Object a0, class_2338 a1, class_2350 a2) {}
    protected class_2846() {}

    public enum class_2847 {
        field_12969;
    }
}
