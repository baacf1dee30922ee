package net.minecraft;

/** Stand-in for Minecraft's ClientPlayerEntity: input and network handler. */
public class class_746 extends class_742 {
    public class_744 field_3913 = new class_744();
    public class_634 field_3944;
    public boolean riding;

    public boolean method_3144() { return riding; }
    public boolean method_75202(class_1799 stack, int ticks) { return false; }
}
