package net.minecraft;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Stand-in for Minecraft's LivingEntity: health, hands, equipment, effects and attributes as plain state; swings and jumps recorded. */
public class class_1309 extends class_1297 {
    public float field_6212;          // sideways speed
    public int field_6235;            // hurt time
    public float field_6250;          // forward speed
    public class_1268 field_6266;     // preferred hand

    public float health = 20f, maxHealth = 20f, absorption;
    public int armor;
    public boolean blocking, usingItem, climbing, gliding, creative;
    public class_1268 activeHand = class_1268.field_5808;
    public class_1306 mainArm = class_1306.field_6183;
    public final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    public final List<class_1293> effects = new ArrayList<>();
    public final Map<class_6880<?>, Double> attributes = new HashMap<>();
    /** Entities this one can see (line of sight); empty means it sees every entity. */
    public final List<class_1297> seen = new ArrayList<>();
    /** Recorded actions: swung hands and jumps. */
    public final List<class_1268> swings = new ArrayList<>();
    public int jumps;

    /**
     * Health at or below zero does not make method_5805 false in this stub, unlike Minecraft,
     * where a living entity also needs health above zero to count as alive.
     */
    public boolean method_29504() { return health <= 0; }
    public double method_45325(class_6880 attribute) { return attributes.getOrDefault(attribute, 0d); }
    /**
     * This reads the same map as method_45325, so base and final value are always equal here,
     * unlike Minecraft, where the base excludes modifiers.
     */
    public double method_45326(class_6880 attribute) { return attributes.getOrDefault(attribute, 0d); }
    public boolean method_56992() { return creative; }
    public class_1799 method_5998(class_1268 hand) { return hand == class_1268.field_5810 ? method_6079() : method_6047(); }
    public java.util.Collection<class_1293> method_6026() { return effects; }
    public class_1799 method_6030() { return usingItem ? method_5998(activeHand) : class_1799.field_8037; }
    public float method_6032() { return health; }
    public boolean method_6039() { return blocking; }
    /**
     * This only counts the jump, unlike Minecraft, which gives the entity upward velocity.
     */
    public void method_6043() { jumps++; }
    public class_1799 method_6047() { return method_6118(class_1304.field_6173); }
    /**
     * No ray is traced through blocks, unlike Minecraft, where walls block sight.
     */
    public boolean method_6057(class_1297 other) { return seen.isEmpty() || seen.contains(other); }
    public class_1268 method_6058() { return activeHand; }
    public boolean method_6059(class_6880 effect) { return method_6112(effect) != null; }
    public float method_6063() { return maxHealth; }
    public float method_6067() { return absorption; }
    public class_1306 method_6068() { return mainArm; }
    public class_1799 method_6079() { return method_6118(class_1304.field_6171); }
    public int method_6096() { return armor; }
    public boolean method_6101() { return climbing; }
    public void method_6104(class_1268 hand) { swings.add(hand); }
    public class_1293 method_6112(class_6880 effect) {
        for (class_1293 e : effects) if (effect.equals(e.method_5579())) return e;
        return null;
    }
    public boolean method_6115() { return usingItem; }
    public class_1799 method_6118(class_1304 slot) { return equipment.getOrDefault(slot, class_1799.field_8037); }
    public boolean method_6128() { return gliding; }
    public class_1799 method_62821() { return blocking ? method_6030() : null; }
    public float method_67202(class_1282 source, float amount, double angle) { return 0f; }
    public class_1937 method_73183() { return world; }
    public class_243 method_73189() { return new class_243(x, y, z); }
}
