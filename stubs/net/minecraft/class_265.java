package net.minecraft;

/** Stand-in for Minecraft's VoxelShape: only what this mod calls. */
public class class_265 {
    public java.util.List<class_238> method_1090() { return null; }
    public class_3965 method_1092(class_243 a0, class_243 a1, class_2338 a2) { return null; }
    public class_238 method_1107() { return null; }
    public boolean method_1110() { return false; }
}
