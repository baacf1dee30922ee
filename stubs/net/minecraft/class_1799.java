package net.minecraft;

/** Stand-in for Minecraft's ItemStack: only what this mod calls. */
public class class_1799 {
    public static final class_1799 field_8037 = new class_1799();

    /** The item (null or air means empty) and the count. */
    public class_1792 item;
    public int count;
    /** Data components: method_58694 / method_58695 / method_57826 / method_57379 read and write these. */
    public final java.util.Map<class_9331<?>, Object> components = new java.util.HashMap<>();
    /** Name shown by method_7964; null means the item's id as a literal. */
    public class_2561 name;
    public int damage;
    public int maxDamage;
    public int itemBarStep;
    public int itemBarColor;
    public boolean itemBarVisible;
    public boolean enabled = true;
    /** Mining speed against any state (method_7924) and the states this is suitable for (method_7951). */
    public float miningSpeed = 1.0f;
    public final java.util.Set<class_2680> suitableFor = new java.util.HashSet<>();
    public class_9304 enchantments = new class_9304();

    public class_1799(Object a0) { this(a0 instanceof class_2248 b ? b.method_8389() : (class_1792) a0, 1); }
    public class_1799(class_1792 a0) { this(a0, 1); }
    public class_1799(class_1792 item, int count) { this.item = item; this.count = count; }
    protected class_1799() {}
    public boolean method_31573(class_6862 a0) { return !method_7960() && item.tags.contains(a0); }
    public boolean method_31574(class_1792 a0) { return method_7909() == a0; }
    public static boolean method_31577(class_1799 a0, class_1799 a1) {
        return a0.method_7909() == a1.method_7909() && a0.components.equals(a1.components);
    }
    public boolean method_31578() { return itemBarVisible; }
    public int method_31579() { return itemBarStep; }
    public int method_31580() { return itemBarColor; }
    /**
     * The feature set is ignored and the enabled field answers, unlike Minecraft, which checks the
     * item against the given features.
     */
    public boolean method_45435(class_7699 a0) { return enabled; }
    /**
     * Empty body: the consumer is never called, unlike Minecraft, which passes it each attribute
     * modifier for that slot.
     */
    public void method_57354(class_1304 a0, java.util.function.BiConsumer<class_6880<class_1320>, class_1322> a1) {}
    @SuppressWarnings("unchecked")
    public <T> T method_57379(class_9331<T> a0, T a1) { return (T) (a1 == null ? components.remove(a0) : components.put(a0, a1)); }
    public boolean method_57826(class_9331<?> a0) { return components.containsKey(a0); }
    public class_9304 method_58657() { return enchantments; }
    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9331<? extends T> a0) { return (T) components.get(a0); }
    @SuppressWarnings("unchecked")
    public <T> T method_58695(class_9331<? extends T> a0, T a1) { return components.containsKey(a0) ? (T) components.get(a0) : a1; }
    public boolean method_63692() { return method_7963() && damage >= maxDamage - 1; }
    public class_1792 method_7909() { return method_7960() ? class_1802.field_8162 : item; }
    public int method_7919() { return damage; }
    /**
     * The state is ignored and the same miningSpeed is returned for every block, unlike Minecraft,
     * where the tool's rules give a speed per block.
     */
    public float method_7924(class_2680 a0) { return miningSpeed; }
    public int method_7936() { return maxDamage; }
    public int method_7947() { return method_7960() ? 0 : count; }
    public boolean method_7951(class_2680 a0) { return suitableFor.contains(a0); }
    public boolean method_7960() { return item == null || item == class_1802.field_8162 || count <= 0; }
    public boolean method_7963() { return maxDamage > 0; }
    public class_2561 method_7964() { return name != null ? name : class_2561.method_43470(String.valueOf(method_7909())); }
    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        copy.name = name; copy.damage = damage; copy.maxDamage = maxDamage;
        copy.itemBarStep = itemBarStep; copy.itemBarColor = itemBarColor; copy.itemBarVisible = itemBarVisible;
        copy.enabled = enabled; copy.miningSpeed = miningSpeed; copy.suitableFor.addAll(suitableFor);
        copy.enchantments = enchantments;
        return copy;
    }

    @Override public String toString() { return method_7947() + " " + method_7909(); }
}
