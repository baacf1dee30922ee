package net.minecraft;

/** Stand-in for Minecraft's VertexConsumer: only what this mod calls. */
public interface class_4588 {
    /**
     * Return null here, not this as the game's builders do.
     */
    default class_4588 method_39415(int a0) { return null; }
    default class_4588 method_56824(class_4587.class_4665 a0, float a1, float a2, float a3) { return null; }
    default class_4588 method_60803(int a0) { return null; }
    default class_4588 method_60831(class_4587.class_4665 a0, float a1, float a2, float a3) { return null; }
    default Object method_75298(float a0) { return null; }
}
