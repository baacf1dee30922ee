package net.minecraft;

/** Stand-in for Minecraft's LightingProvider: the block and sky light views, and the section range, as plain state. */
public class class_3568 {
    public final class_3562.Sections block = new class_3562.Sections(), sky = new class_3562.Sections();
    public boolean pendingUpdates;
    /** Section count and bottom section of light (one extra below and above the world). */
    public int sectionCount = 26, bottomSection = -5;
    public final java.util.Set<Long> litColumns = new java.util.HashSet<>();

    public boolean method_15518() { return pendingUpdates; }
    public class_3562 method_15562(class_1944 a0) { return a0 == class_1944.field_9282 ? block : sky; }
    /**
     * Plain fields here, not derived from a world as in the game.
     */
    public int method_31928() { return sectionCount; }
    public int method_31929() { return bottomSection; }
    public boolean method_62874(long a0) { return litColumns.contains(a0); }
}
