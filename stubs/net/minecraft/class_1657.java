package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's PlayerEntity: inventory, screen handlers, profile and attack cooldown as plain state; messages recorded. */
public class class_1657 extends class_1309 {
    public class_1723 field_7498 = new class_1723();   // player screen handler
    public class_1703 field_7512 = field_7498;         // current screen handler

    public final class_1661 inventory = new class_1661();
    public final class_1656 abilities = new class_1656();
    public final class_1702 hunger = new class_1702();
    public com.mojang.authlib.GameProfile profile = new com.mojang.authlib.GameProfile(java.util.UUID.randomUUID(), "Player");
    public float attackCooldown = 1f;
    public double blockRange = 4.5, entityRange = 3;
    /** Recorded messages: text and whether it went to the action bar. */
    public final List<String> messages = new ArrayList<>();

    public class_1657() {
        field_7498 = new class_1723(inventory);
        field_7512 = field_7498;
        name = class_2561.method_43470(profile.name());
    }

    public boolean method_21823() { return sneaking; }
    public class_1661 method_31548() { return inventory; }
    public class_1656 method_31549() { return abilities; }
    public double method_55754() { return blockRange; }
    public double method_55755() { return entityRange; }
    /**
     * This checks overlap with a cube around the eyes, unlike Minecraft, which compares the
     * squared distance from the eyes to the box with the range squared.
     */
    public boolean method_56092(class_238 box, double extra) {
        double r = entityRange + extra;
        return box.method_1014(0).method_994(new class_238(x - r, y + eyeHeight - r, z - r, x + r, y + eyeHeight + r, z + r));
    }
    public boolean method_56093(class_2338 pos, double extra) {
        double r = blockRange + extra;
        return pos.method_46558().method_1025(method_33571()) < r * r;
    }
    public java.util.UUID method_5667() { return profile.id(); }
    public boolean method_68878() { return creative || abilities.field_7477; }
    /**
     * This always allows damage, unlike Minecraft, which checks team friendly fire.
     */
    public boolean method_7256(class_1657 other) { return true; }
    /**
     * The delta is ignored and the fixed attackCooldown is returned, unlike Minecraft, which
     * computes progress from ticks since the last attack.
     */
    public float method_7261(float delta) { return attackCooldown; }
    public float method_7279() { return 12.5f; }
    public com.mojang.authlib.GameProfile method_7334() { return profile; }
    public class_1702 method_7344() { return hunger; }
    public void method_7346() { field_7512 = field_7498; }
    public void method_7353(class_2561 message, boolean actionBar) { messages.add((actionBar ? "[bar] " : "") + message.getString()); }
    @Override public class_1799 method_6118(class_1304 slot) {
        if (slot == class_1304.field_6173) return inventory.method_5438(inventory.method_67532());
        if (slot == class_1304.field_6171) return inventory.method_5438(40);
        return super.method_6118(slot);
    }
}
