package net.minecraft;

/** Stand-in for Minecraft's OrderedText: only what this mod calls. */
public interface class_5481 {
    default Object accept(Object a0, Object a1) { return null; }
    boolean accept(class_5224 a0);
}
