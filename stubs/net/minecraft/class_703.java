package net.minecraft;

/** Stand-in for Minecraft's Particle: only what this mod calls. */
public class class_703 implements com.renvivio.client.addon.mixin.ParticleAccessor {
    protected class_5819 field_3840;
    @Override public class_5819 kid21$random() { return field_3840; }
}
