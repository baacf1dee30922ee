package com.renvivio.client.scan.support;

import com.renvivio.client.crystal.Crystals;
import com.renvivio.client.melee.MeleeAttacks;
import com.renvivio.client.module.ModuleManager;
import com.renvivio.client.scan.facet.view.NameTagFacet;
import com.renvivio.client.scan.hook.KeyClicksPeek;

import java.util.Locale;

import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_304;
import net.minecraft.class_310;

/**
 * Small client checks shared by modules, each delegating to the class that
 * owns the state.
 */
public final class ClientBits {
    private ClientBits() {
    }

    /** Whether the Freecam module is enabled. */
    public static boolean freecamOn() {
        com.renvivio.client.module.Module module = ModuleManager.byName("Freecam");
        return module != null && module.isEnabled();
    }

    /** {@link MeleeAttacks#canAct}, and never while Freecam is on. */
    public static boolean canAct(class_310 client) {
        return MeleeAttacks.canAct(client) && !freecamOn();
    }

    /** Whether the player already acted this tick. */
    public static boolean actedThisTick(class_1657 player) {
        return MeleeAttacks.actedThisTick(player);
    }

    /** Whether the key has a counted click that has not been consumed yet. */
    public static boolean clickPending(class_304 key) {
        return ((KeyClicksPeek) key).kid21$triggerbotClickCount() > 0;
    }

    /** Whether the player is physically holding the key. */
    public static boolean isPhysicallyDown(class_310 client, class_304 key) {
        return Crystals.isPhysicallyDown(client, key);
    }

    /** Always false. */
    public static boolean serverRotationPending() {
        return false;
    }

    /** Whether vanilla name tags should be hidden. */
    public static boolean hideVanillaNametags() {
        return NameTagFacet.hideVanillaNametags();
    }

    /** Whether the item's name mentions a shard or amethyst. */
    public static boolean shardName(class_1799 stack) {
        String name = stack.method_7964().getString().toLowerCase(Locale.ROOT);
        return name.contains("shard") || name.contains("amethyst");
    }
}
