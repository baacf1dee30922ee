package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_1723, PlayerScreenHandler): the player's slots in the game's order. */
public class class_1723 extends class_1703 {
    public int field_7763;

    public class_1723() {}
    /** Slots 0-4 crafting, 5-8 armour (head first), 9-35 main inventory, 36-44 hotbar, 45 offhand. */
    public class_1723(class_1661 inventory) {
        // These crafting slots have no inventory, so they always show empty, unlike Minecraft's
        // result and grid slots.
        for (int i = 0; i < 5; i++) field_7761.add(new class_1735(null, i));
        for (int i = 0; i < 4; i++) field_7761.add(new class_1735(inventory, 39 - i));
        for (int i = 9; i < 36; i++) field_7761.add(new class_1735(inventory, i));
        for (int i = 0; i < 9; i++) field_7761.add(new class_1735(inventory, i));
        field_7761.add(new class_1735(inventory, 40));
    }
}
