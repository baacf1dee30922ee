package net.minecraft;

/** Stand-in for Minecraft's ConfiguredFeature: only what this mod calls. */
public class class_2975 {
    public class_3031 feature;
    public Object config;

    public class_3031 comp_332() { return feature; }
    public Object comp_333() { return config; }
}
