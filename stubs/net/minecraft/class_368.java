package net.minecraft;

/** Stand-in for Minecraft's Toast: only what this mod calls. */
public interface class_368 {
    public static final Object field_2208 = null;
    default void method_1986(class_332 a0, class_327 a1, long a2) {}
    default Object method_1987() { return null; }
    /**
     * Width and height default to 0 here; the game's are 160 and 32.
     */
    default int method_29049() { return 0; }
    default int method_29050() { return 0; }
    default class_368.class_369 method_61988() { return null; }
    default void method_61989(class_374 a0, long a1) {}
    default class_3414 method_66530() { return null; }
    default float method_71808(int a0) { return 0f; }
    default float method_71809(int a0, float a1) { return 0f; }
    default void method_71995() {}

    public enum class_369 {
        field_2209, field_2210;
    }
}
