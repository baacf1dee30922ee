package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_1060): only what this mod calls. */
public class class_1060 {
    /** Registered textures by id. */
    public final java.util.Map<class_2960, class_1044> textures = new java.util.LinkedHashMap<>();
    /**
     * Unlike the game, removal and replacement close no texture.
     */
    public void method_4615(class_2960 a0) { textures.remove(a0); }
    public void method_4616(class_2960 a0, class_1044 a1) { textures.put(a0, a1); }
}
