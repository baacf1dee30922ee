package net.minecraft;

/** Stand-in for Minecraft's ClientPlayerEntity: only what this mod calls. */
public class class_746 extends class_742 {
    public class_744 field_3913;
    public class_634 field_3944;
    public class_2338 method_24515() { return null; }
    public boolean method_3144() { return false; }
    public class_2561 method_5477() { return null; }
    public int method_5628() { return 0; }
    public java.util.UUID method_5667() { return null; }
    public class_238 method_5829() { return null; }
    public class_1937 method_73183() { return null; }
    public class_243 method_73189() { return null; }
    public boolean method_75202(class_1799 a0, int a1) { return false; }
}
