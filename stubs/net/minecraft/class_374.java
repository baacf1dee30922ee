package net.minecraft;

/** Stand-in for Minecraft's ToastManager: only what this mod calls. */
public class class_374 {
    /** The toast of that class whose token equals the given one, from those added. */
    @SuppressWarnings("unchecked")
    public <T extends class_368> T method_1997(Class<? extends T> a0, Object a1) {
        for (class_368 t : toasts) if (a0.isInstance(t) && java.util.Objects.equals(t.method_1987(), a1)) return (T) t;
        return null;
    }
    /** Toasts added, in order. */
    public final java.util.List<class_368> toasts = new java.util.ArrayList<>();
    /**
     * Adds to a list that is never drained; the game queues and expires toasts.
     */
    public void method_1999(class_368 a0) { toasts.add(a0); }
    public double notificationDisplayTimeMultiplier;
    public double method_48221() { return notificationDisplayTimeMultiplier; }
}
