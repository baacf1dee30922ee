package net.minecraft;

/** Stand-in for Minecraft's MutableText: only what this mod calls. */
public class class_5250 implements class_2561 {
    public class_5250 method_10852(class_2561 a0) { return null; }
    public class_5250 method_10862(class_2583 a0) { return null; }
    public class_5250 method_27692(class_124 a0) { return null; }
    public class_5250 method_27693(String a0) { return null; }
    public class_5250 method_27694(java.util.function.UnaryOperator<class_2583> a0) { return null; }
    public class_5250 method_27695(Object a0, Object a1) { return null; }
    public class_5250 method_54663(int a0) { return null; }
}
