package net.minecraft;

/** Stand-in for Minecraft's GeneratorOptions: only what this mod calls. */
public class class_5285 {
    /**
     * Ignores the seed and both flags, which the game's generator options keep.
     */
    public class_5285(long a0, boolean a1, boolean a2) {}
    protected class_5285() {}
    /** parseSeed: none for blank text, the number when it is one, else the text's hash, as the game reads a typed seed. */
    public static java.util.OptionalLong method_46720(String a0) {
        String s = a0.trim();
        if (s.isEmpty()) return java.util.OptionalLong.empty();
        try {
            return java.util.OptionalLong.of(Long.parseLong(s));
        } catch (NumberFormatException e) {
            return java.util.OptionalLong.of(s.hashCode());
        }
    }
}
