package net.minecraft;

/** Stand-in for Minecraft's EntityHitResult: only what this mod calls. */
public class class_3966 extends class_239 {
    public class_3966(class_1297 a0) {}
    public class_3966(class_1297 a0, class_243 a1) {}
    protected class_3966() {}
    public class_1297 method_17782() { return null; }
}
