package net.minecraft;

/** Stand-in for Minecraft's EntityAttributeInstance: a base value plus added modifiers, by id. */
public class class_1324 {
    public double base;
    public final java.util.Map<class_2960, class_1322> modifiers = new java.util.LinkedHashMap<>();

    public class_1324(Object a0, Object a1) {}
    /**
     * Both arguments are ignored, so the base starts at 0 rather than the attribute's default, and
     * no update callback runs.
     */
    public class_1324(class_6880<class_1320> a0, java.util.function.Consumer<class_1324> a1) {}
    protected class_1324() {}
    public void method_26835(class_1322 a0) { modifiers.put(a0.comp_2447(), a0); }
    public void method_6192(double a0) { base = a0; }
    /** The value: the base plus every modifier's amount (the stand-in knows only ADD_VALUE). */
    public double method_6194() {
        double value = base;
        for (class_1322 m : modifiers.values()) value += m.comp_2449();
        return value;
    }
    public boolean method_6200(class_2960 a0) { return modifiers.remove(a0) != null; }
}
