package net.minecraft;

/** Stand-in for Minecraft's EntityAttributeModifier: only what this mod calls. */
public class class_1322 {
    public class_2960 comp_2447() { return null; }
    public double comp_2449() { return 0d; }
    public Object comp_2450() { return null; }

    public static class class_1323 {
        public static final class_1322.class_1323 field_6328 = null;
    }
}
