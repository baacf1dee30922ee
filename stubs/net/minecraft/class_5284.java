package net.minecraft;

/** Stand-in for Minecraft's ChunkGeneratorSettings: only what this mod calls. */
public class class_5284 {
    public static final class_5321 field_26355 = new class_5321<>(class_2960.method_60656("overworld"));
    public class_6686.class_6708 comp_478;
    public class_6686.class_6708 comp_478() { return comp_478; }
    public static void method_31111(class_7891 a0) {}
}
