/*
 * Reacts to the local player's attacks. A damaging hit on an end crystal records the crystal's id
 * and removes the entity from the client world at once. When the server's destroy packet arrives,
 * onEntitiesDestroyed drops those ids from the pending set. Disabling the module forgets them all.
 */
package com.renvivio.client.module.modules;

import com.renvivio.client.crystal.Crystals;
import com.renvivio.client.module.Category;
import com.renvivio.client.module.Module;

import it.unimi.dsi.fastutil.ints.IntList;
import it.unimi.dsi.fastutil.ints.IntOpenHashSet;
import it.unimi.dsi.fastutil.ints.IntSet;

import net.minecraft.class_1297;
import net.minecraft.class_1511;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_310;

/**
 * Removes an end crystal from the client world as soon as you hit it, instead of waiting for the
 * server's destroy packet, so the spot is free for the next crystal at once.
 */
public class CrystalOptimizerModule extends Module {

    /** Crystals removed here whose removal the server has not confirmed yet. */
    private final IntSet unconfirmed = new IntOpenHashSet();

    public CrystalOptimizerModule() {
        super("Crystal Optimizer", "Removes end crystals the moment you hit them.", Category.COMBAT);
    }

    @Override
    public void onDisable() {
        unconfirmed.clear();
    }

    @Override
    public void onAttack(class_1657 player, class_1297 target) {
        class_310 client = mc();
        // Other players' attacks, a missing world and a spectator are ignored.
        if (player != client.field_1724 || client.field_1687 == null || player.method_7325()) return;
        // A crystal already removed is skipped, so the same entity is not removed twice.
        if (!(target instanceof class_1511 crystal) || crystal.method_31481()) return;
        // A hit that deals no damage (Weakness with a bare hand) leaves the crystal standing.
        class_1799 main = player.method_6047();
        if (!Crystals.enchantsAddDamage(main) && !Crystals.dealsDamage(player, main)) return;
        unconfirmed.add(crystal.method_5628());
        // Removes it locally with the killed reason; the server's own destroy packet later clears
        // the recorded id.
        client.field_1687.method_2945(crystal.method_5628(), class_1297.class_5529.field_26998);
    }

    @Override
    public void onEntitiesDestroyed(IntList ids) {
        unconfirmed.removeAll(ids);
    }
}
