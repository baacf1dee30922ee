package net.minecraft;

/** Stand-in for Minecraft's ClickableWidget: only what this mod calls. */
public class class_339 implements class_364 {
    public boolean field_22763;
    public boolean field_22764;
    public void method_25355(class_2561 a0) {}
    public void method_25358(int a0) {}
    public boolean method_25367() { return false; }
    public int method_25368() { return 0; }
    public class_2561 method_25369() { return null; }
    public void method_46421(int a0) {}
    public int method_46426() { return 0; }
    public int method_46427() { return 0; }
    public void method_48229(int a0, int a1) {}
    protected void method_48579(class_332 a0, int a1, int a2, float a3) {}
    public boolean method_49606() { return false; }
}
