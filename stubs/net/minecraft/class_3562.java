package net.minecraft;

/** Stand-in for Minecraft's ChunkLightingView: only what this mod calls. */
public interface class_3562 {
    default int method_15543(class_2338 a0) { return 0; }
    default class_2804 method_15544(class_4076 a0) { return null; }
}
