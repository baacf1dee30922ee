package net.minecraft;

/** Stand-in for Minecraft's ClickableWidget: message, position, size and active flag as plain state. */
public class class_339 implements class_364 {
    public boolean field_22763 = true;
    public class_2561 message;
    public int x, y, width, height;
    /**
     * This starts false here, unlike Minecraft, where a widget starts visible.
     */
    public boolean field_22764;
    public void method_25355(class_2561 a0) { message = a0; }
    public void method_25358(int a0) { width = a0; }
    public boolean selected;
    public boolean method_25367() { return selected; }
    public int method_25368() { return width; }
    public class_2561 method_25369() { return message; }
    public void method_46421(int a0) { x = a0; }
    public int method_46426() { return x; }
    public int method_46427() { return y; }
    public void method_48229(int a0, int a1) { x = a0; y = a1; }
    protected void method_48579(class_332 a0, int a1, int a2, float a3) {}
    public boolean hovered;
    public boolean method_49606() { return hovered; }
}
