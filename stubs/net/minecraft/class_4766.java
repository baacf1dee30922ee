package net.minecraft;

/** Stand-in for Minecraft's MultiNoiseBiomeSource: only what this mod calls. */
public class class_4766 {
    /**
     * Empty set here, unlike the game's biome list.
     */
    public java.util.Set<class_6880<class_1959>> method_28443() { return java.util.Set.of(); }
    public class_6880<class_1959> method_38109(int a0, int a1, int a2, class_6544.class_6552 a3) { return null; }
    public static class_4766 method_49503(class_6880 a0) { return null; }
}
