package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_9304, ItemEnchantmentsComponent): enchantments and their levels. */
public class class_9304 {
    public final it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap<class_6880<class_1887>> levels = new it.unimi.dsi.fastutil.objects.Object2IntLinkedOpenHashMap<>();

    /** Adds an enchantment at a level; returns this for chaining. */
    public class_9304 with(class_6880<class_1887> enchantment, int level) { levels.put(enchantment, level); return this; }

    public java.util.Set<class_6880<class_1887>> method_57534() { return levels.keySet(); }
    public java.util.Set<it.unimi.dsi.fastutil.objects.Object2IntMap.Entry<class_6880<class_1887>>> method_57539() { return levels.object2IntEntrySet(); }
}
