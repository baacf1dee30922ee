package net.minecraft;

/** Stand-in for Minecraft's BlockHitResult: only what this mod calls. */
public class class_3965 extends class_239 {
    public class_3965(class_243 a0, class_2350 a1, class_2338 a2, boolean a3) {}
    protected class_3965() {}
    public class_2338 method_17777() { return null; }
    public class_2350 method_17780() { return null; }
}
