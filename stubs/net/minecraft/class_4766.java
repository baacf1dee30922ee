package net.minecraft;

/** Stand-in for Minecraft's MultiNoiseBiomeSource: only what this mod calls. */
public class class_4766 {
    public java.util.Set method_28443() { return null; }
    public class_6880 method_38109(int a0, int a1, int a2, class_6544.class_6552 a3) { return null; }
    public static class_4766 method_49503(class_6880 a0) { return null; }
}
