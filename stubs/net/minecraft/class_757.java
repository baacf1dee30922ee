package net.minecraft;

/** Stand-in for Minecraft's GameRenderer: only what this mod calls. */
public class class_757 {
    public class_759 field_4012;
    public class_4184 camera = new class_4184();
    public class_4184 method_19418() { return camera; }
    public void method_62905() {}
    public class_2960 method_62906() { return null; }
    public class_243 method_70778(class_243 a0) { return null; }
}
