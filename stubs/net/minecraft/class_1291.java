package net.minecraft;

/** Stand-in for Minecraft's StatusEffect: only what this mod calls. */
public class class_1291 {
    /**
     * Empty body: the consumer is never called, unlike Minecraft, which passes it each attribute
     * modifier of the effect.
     */
    public void method_55650(int a0, java.util.function.BiConsumer<class_6880<class_1320>, class_1322> a1) {}
}
