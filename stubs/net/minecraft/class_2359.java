package net.minecraft;

/** Stand-in for Minecraft's IndexedIterable: only what this mod calls. */
public interface class_2359<T> {
    default java.util.Iterator<class_6880<class_1959>> iterator() { return null; }
    default class_6880<class_1959> method_10200(int a0) { return null; }
    default int method_10204() { return 0; }
    default int method_10206(class_6880<class_1959> a0) { return 0; }
}
