package net.minecraft;

/** Stand-in for Minecraft's EnchantmentHelper: only what this mod calls. */
public class class_1890 {
    /**
     * Always 0 in this stub, where the game answers the enchantment's level on the stack.
     */
    public static int method_8225(class_6880<class_1887> a0, class_1799 a1) { return 0; }
}
