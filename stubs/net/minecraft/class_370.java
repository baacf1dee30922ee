package net.minecraft;

/** Stand-in for Minecraft's SystemToast: only what this mod calls. */
public class class_370 implements class_368 {
    public final class_2561 title, description;
    public class_370(class_2561 title, class_2561 description) { this.title = title; this.description = description; }
    /**
     * Always adds a new toast; the game updates one already shown for that type.
     */
    public static void method_1990(class_374 a0, class_370.class_9037 a1, class_2561 a2, class_2561 a3) { a0.method_1999(new class_370(a2, a3)); }

    public static class class_9037 {
        public static final class_370.class_9037 field_47588 = new class_370.class_9037();
    }
}
