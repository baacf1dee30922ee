package net.minecraft;

/** Stand-in for Minecraft's Position: a point with double coordinates. */
public interface class_2374 {
    double method_10216();
    double method_10214();
    double method_10215();
}
