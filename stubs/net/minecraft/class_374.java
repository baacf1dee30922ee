package net.minecraft;

/** Stand-in for Minecraft's ToastManager: only what this mod calls. */
public class class_374 {
    public <T extends class_368> T method_1997(Class<? extends T> a0, Object a1) { return null; }
    /** Toasts added, in order. */
    public final java.util.List<class_368> toasts = new java.util.ArrayList<>();
    public void method_1999(class_368 a0) { toasts.add(a0); }
    public double method_48221() { return 0d; }
}
