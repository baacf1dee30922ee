package net.minecraft;

/** Stand-in for Minecraft's ItemStack: only what this mod calls. */
public class class_1799 {
    public static final class_1799 field_8037 = null;
    public class_1799(Object a0) {}
    public class_1799(class_1792 a0) {}
    protected class_1799() {}
    public boolean method_31573(class_6862 a0) { return false; }
    public boolean method_31574(class_1792 a0) { return false; }
    public static boolean method_31577(class_1799 a0, class_1799 a1) { return false; }
    public boolean method_31578() { return false; }
    public int method_31579() { return 0; }
    public int method_31580() { return 0; }
    public boolean method_45435(class_7699 a0) { return false; }
    public void method_57354(class_1304 a0, java.util.function.BiConsumer<class_6880<class_1320>, class_1322> a1) {}
    public <T> T method_57379(class_9331<T> a0, T a1) { return null; }
    public boolean method_57826(class_9331<?> a0) { return false; }
    public class_9304 method_58657() { return null; }
    public <T> T method_58694(class_9331<? extends T> a0) { return null; }
    public <T> T method_58695(class_9331<? extends T> a0, T a1) { return null; }
    public boolean method_63692() { return false; }
    public class_1792 method_7909() { return null; }
    public int method_7919() { return 0; }
    public float method_7924(class_2680 a0) { return 0f; }
    public int method_7936() { return 0; }
    public int method_7947() { return 0; }
    public boolean method_7951(class_2680 a0) { return false; }
    public boolean method_7960() { return false; }
    public boolean method_7963() { return false; }
    public class_2561 method_7964() { return null; }
    public class_1799 method_7972() { return null; }
}
