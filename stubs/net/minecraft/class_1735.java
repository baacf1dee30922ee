package net.minecraft;

/** Stand-in for Minecraft's Slot: an index into an inventory. */
public class class_1735 {
    public class_1263 field_7871;
    public int field_7874;

    public class_1735() {}
    public class_1735(class_1263 inventory, int index) { this.field_7871 = inventory; this.field_7874 = index; }

    /**
     * Only a player inventory yields stacks; any other inventory gives empty here, unlike
     * Minecraft, which asks the slot's inventory.
     */
    public class_1799 method_7677() { return field_7871 instanceof class_1661 inv ? inv.method_5438(field_7874) : class_1799.field_8037; }
}
