package net.minecraft;

/** Stand-in for Minecraft's ClientPlayerEntity: input and network handler. */
public class class_746 extends class_742 {
    public class_744 field_3913 = new class_744();
    public class_634 field_3944;
    public boolean riding;

    public boolean method_3144() { return riding; }
    /** closeHandledScreen: tells the server, drops back to the player's own handler and closes the screen. */
    @Override public void method_7346() {
        if (field_3944 != null) field_3944.method_52787(new class_2815(field_7512.field_7763));
        super.method_7346();
        class_310.method_1551().method_1507(null);
    }
    public boolean method_75202(class_1799 stack, int ticks) { return false; }
}
