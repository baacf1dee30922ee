package net.minecraft;

/** Stand-in for Minecraft's Mouse: the cursor position and the accumulated movement, as plain state. */
public class class_312 implements com.renvivio.client.scan.hook.MouseHandlerPeek {
    /** The cursor position in window pixels. */
    public double x, y;
    /** Mouse movement not yet turned into a look change. */
    public double field_1789, field_1787;
    public double method_1603() { return x; }
    public double method_1604() { return y; }
    @Override public void easyplace$setAccumulatedDX(double v) { field_1789 = v; }
    @Override public void easyplace$setAccumulatedDY(double v) { field_1787 = v; }
}
