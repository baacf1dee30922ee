package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_2784, WorldBorder): a square around the origin. */
public class class_2784 {
    public double size = 59_999_968;

    /**
     * Always centred on the origin here; the game's border can move.
     */
    public boolean method_11952(class_2338 a0) {
        return Math.abs(a0.method_10263() + 0.5) < size / 2 && Math.abs(a0.method_10260() + 0.5) < size / 2;
    }
}
