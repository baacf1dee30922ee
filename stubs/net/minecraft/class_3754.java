package net.minecraft;

/** Stand-in for Minecraft's NoiseChunkGenerator: only what this mod calls. */
public class class_3754 extends class_2794 {
    /**
     * Both arguments are ignored here.
     */
    public class_3754(class_4766 a0, class_6880.class_6883<class_5284> a1) {}
    protected class_3754() {}
    public void method_41538(class_2791 a0, class_5868 a1, class_7138 a2, class_5138 a3, class_4543 a4, class_2378 a5, class_6748 a6) {}
}
