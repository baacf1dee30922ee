package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_1144): only what this mod calls. */
public class class_1144 {
    /** Sounds played, in order. */
    public final java.util.List<class_1113> played = new java.util.ArrayList<>();
    /**
     * Records the sound instead of playing it.
     */
    public void method_4873(class_1113 a0) { played.add(a0); }
}
