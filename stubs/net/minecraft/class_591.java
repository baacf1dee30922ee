package net.minecraft;

/** Stand-in for Minecraft's PlayerEntityModel: only what this mod calls. */
public class class_591 {
    public class_630 field_27433;
    public class_630 field_3391;
    public class_630 field_3392;
    public class_630 field_3397;
    public class_630 field_3398;
    public class_630 field_3401;
}
