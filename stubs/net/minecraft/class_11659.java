package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_11659): only what this mod calls. */
public class class_11659 {
    public void method_73489(class_5598 a0, class_5598.class_11652 a1, class_4587 a2, class_1921 a3, int a4, int a5, int a6, Object a7) {}
    public class_11659 method_73529(int a0) { return null; }
}
