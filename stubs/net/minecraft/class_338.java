package net.minecraft;

/** Stand-in for Minecraft's ChatHud: lines added in order, resets counted, focus as plain state. */
public class class_338 {
    public final java.util.List<class_2561> messages = new java.util.ArrayList<>();
    public int resets;
    public boolean focused;

    public void method_1812(class_2561 a0) { messages.add(a0); }
    public void method_1817() { resets++; }
    public boolean method_1819() { return focused; }
}
