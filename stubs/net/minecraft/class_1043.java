package net.minecraft;

/** Stand-in for Minecraft's NativeImageBackedTexture: only what this mod calls. */
public class class_1043 extends class_1044 {
    public class_1043(Object a0) {}
    /** The image it holds and how often it was uploaded. */
    public class_1011 image;
    public int uploads;
    public class_1043(java.util.function.Supplier<String> a0, class_1011 a1) { image = a1; }
    protected class_1043() {}
    /**
     * Only counts calls; nothing reaches the GPU.
     */
    public void method_4524() { uploads++; }
    public void method_4526(class_1011 a0) { image = a0; }
}
