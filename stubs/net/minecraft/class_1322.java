package net.minecraft;

/** Stand-in for Minecraft's EntityAttributeModifier: id, amount and operation. */
public class class_1322 {
    public class_2960 id;
    public double amount;
    public class_1323 operation = class_1323.field_6328;

    public class_1322() {}
    public class_1322(class_2960 id, double amount, class_1323 operation) { this.id = id; this.amount = amount; this.operation = operation; }

    public class_2960 comp_2447() { return id; }
    public double comp_2449() { return amount; }
    public Object comp_2450() { return operation; }
    public static class class_1323 {
        /** ADD_VALUE. */
        public static final class_1322.class_1323 field_6328 = new class_1323();
    }
}
