package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_10515): only what this mod calls. */
public interface class_10515<T> {

    public interface class_10516 {
        com.mojang.serialization.MapCodec<? extends class_10515.class_10516> method_65696();
        default class_10515<?> method_65698(class_10515.class_11695 a0) { return null; }
    }

    public static class class_11695 {
        public Object comp_3391;
        public Object comp_3391() { return comp_3391; }
    }
}
