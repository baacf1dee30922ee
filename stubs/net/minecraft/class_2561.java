package net.minecraft;

/** Stand-in for Minecraft's Text: only what this mod calls. */
public interface class_2561 extends class_5348 {
    default class_7417 method_10851() { return null; }
    /**
     * Copies only the plain string as literal text, dropping the style and children that the
     * game's copy keeps.
     */
    default class_5250 method_27661() { return method_43470(getString()); }
    /** asOrderedText: each character of getString() with the empty style. */
    default class_5481 method_30937() {
        String s = getString();
        return visitor -> {
            for (int i = 0; i < s.length(); ) {
                int cp = s.codePointAt(i);
                if (!visitor.accept(i, class_2583.field_24360, cp)) return false;
                i += Character.charCount(cp);
            }
            return true;
        };
    }
    static class_5250 method_43470(String a0) { return new class_5250(a0); }
    static class_5250 method_43473() { return new class_5250(""); }
}
