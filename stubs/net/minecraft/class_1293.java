package net.minecraft;

/** Stand-in for Minecraft's StatusEffectInstance: the effect, its duration and amplifier. */
public class class_1293 {
    public class_6880<class_1291> effect;
    public int duration, amplifier;

    public class_1293() {}
    public class_1293(class_6880<class_1291> effect, int duration, int amplifier) { this.effect = effect; this.duration = duration; this.amplifier = amplifier; }

    public int method_5578() { return amplifier; }
    public class_6880<class_1291> method_5579() { return effect; }
}
