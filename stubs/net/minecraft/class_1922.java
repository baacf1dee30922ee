package net.minecraft;

/** Stand-in for Minecraft's BlockView: only what this mod calls. */
public interface class_1922 extends class_5539 {
    default class_3965 method_17742(class_3959 a0) { return null; }
    static <T, C> T method_17744(class_243 a0, class_243 a1, C a2, java.util.function.BiFunction<C, class_2338, T> a3, java.util.function.Function<C, T> a4) { return null; }
    static Object method_17744(class_243 a0, class_243 a1, class_1937 a2, Object a3, Object a4, Object a5) { return null; }
    default class_3610 method_8316(class_2338 a0) { return null; }
    default class_2680 method_8320(class_2338 a0) { return null; }
    default class_2586 method_8321(class_2338 a0) { return null; }
}
