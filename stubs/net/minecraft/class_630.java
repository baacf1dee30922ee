package net.minecraft;

/** Stand-in for Minecraft's ModelPart: only what this mod calls. */
public class class_630 {
    public float field_3654;
    public float field_3656;
    public float field_3674;
    public float field_3675;
    public Object method_72152(class_4587 a0, java.util.function.Consumer a1) { return null; }
}
