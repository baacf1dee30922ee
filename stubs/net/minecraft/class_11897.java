package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_11897): only what this mod calls. */
public class class_11897 {
    public class_11897(Object a0, class_2680 a1, Object a2, Object a3, class_6880.class_6883<class_1959> a4, Object a5) {}
    protected class_11897() {}
}
