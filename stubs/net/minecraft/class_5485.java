package net.minecraft;

/** Stand-in for Minecraft's GenerationSettings: only what this mod calls. */
public class class_5485 {
    public java.lang.Iterable<class_6880<class_2922<?>>> carversForStep;
    public java.lang.Iterable<class_6880<class_2922<?>>> method_30976() { return carversForStep; }
    /**
     * Always no features and none allowed, whatever the biome would list in the game.
     */
    public java.util.List<class_6885<class_6796>> method_30983() { return java.util.List.of(); }
    public boolean method_38105(class_6796 a0) { return false; }
}
