package net.minecraft;

/** Stand-in for Minecraft's GameOptions: only what this mod calls. */
public class class_315 {
    public class_304 field_1831;
    public class_304 field_1832;
    public boolean field_1842;
    public class_304 field_1849;
    public class_304 field_1867;
    public class_304 field_1881;
    public class_304 field_1886;
    public class_304 field_1894;
    public class_304 field_1903;
    public class_304 field_1904;
    public class_304 field_1913;
    public void method_31043(class_5498 a0) {}
    public class_5498 method_31044() { return null; }
    public int method_38521() { return 0; }
    public class_7172<Integer> method_41808() { return null; }
    public class_7172<Double> method_42495() { return null; }
    public class_7172<Integer> method_42503() { return null; }
    public class_7172<Integer> method_42504() { return null; }
}
