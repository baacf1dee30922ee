package net.minecraft;

/** Stand-in for Minecraft's NoiseConfig: only what this mod calls. */
public class class_7138 {
    /**
     * Null here; the game builds the config from the settings and seed.
     */
    public static class_7138 method_41556(class_5284 a0, class_7871 a1, long a2) { return null; }
    public class_6544.class_6552 multiNoiseSampler;
    public class_6544.class_6552 method_42371() { return multiNoiseSampler; }
}
