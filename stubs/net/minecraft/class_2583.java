package net.minecraft;

/** Stand-in for Minecraft's Style: only what this mod calls. */
public class class_2583 {
    public static final class_2583 field_24360 = null;
    public class_2583 method_10949(class_2568 a0) { return null; }
    public java.lang.String method_10955() { return null; }
    public class_2568 method_10969() { return null; }
    public class_2583 method_10975(java.lang.String a0) { return null; }
    public class_2583 method_27703(class_5251 a0) { return null; }
    public class_2583 method_27704(class_11719 a0) { return null; }
}
