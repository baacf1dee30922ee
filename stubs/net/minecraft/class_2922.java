package net.minecraft;

/** Stand-in for Minecraft's ConfiguredCarver: only what this mod calls. */
public class class_2922<T> {
    public boolean method_12668(class_5873 a0, class_2791 a1, java.util.function.Function<class_2338, class_6880<class_1959>> a2, class_5819 a3, class_6350 a4, class_1923 a5, class_6643 a6) { return false; }
    public boolean method_12669(class_5819 a0) { return false; }
}
