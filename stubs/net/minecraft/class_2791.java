package net.minecraft;

/** Stand-in for Minecraft's Chunk: only what this mod calls. */
public class class_2791 implements class_1922 {
    public class_1923 method_12004() { return null; }
    public int method_12005(class_2902.class_2903 a0, int a1, int a2) { return 0; }
    public class_2826[] method_12006() { return null; }
    public class_2902 method_12032(class_2902.class_2903 a0) { return null; }
    public class_6568 method_38255(java.util.function.Function a0) { return null; }
    public class_2826 method_38259(int a0) { return null; }
    public boolean method_39295(class_2902.class_2903 a0) { return false; }
    public class_5539 method_39460() { return null; }
}
