package net.minecraft;

/** Stand-in for Minecraft's PositionedSoundInstance: only what this mod calls. */
public class class_1109 implements class_1113 {
    /** What was asked for: sound, category, volume, pitch and position. */
    public class_3414 sound;
    public class_3419 category;
    public float volume, pitch;
    public double x, y, z;
    public class_1109(class_3414 a0, class_3419 a1, float a2, float a3, class_5819 a4, double a5, double a6, double a7) {
        sound = a0; category = a1; volume = a2; pitch = a3; x = a5; y = a6; z = a7;
    }
    protected class_1109() {}
    /**
     * Both factories return null here; the game's build a sound instance.
     */
    public static class_1109 method_4758(class_3414 a0, float a1) { return null; }
    public static class_1109 method_47978(class_6880 a0, float a1) { return null; }
}
