package net.minecraft;

/** Stand-in for Minecraft's InputUtil: keys are a type and a code; every key reads as not pressed. */
public class class_3675 {
    /** The key of a translation key: key.mouse.left/right/middle/N, key.keyboard.a..z, 0..9 and space; others unknown (-1). */
    public static class_3675.class_306 method_15981(String a0) {
        String name = a0.substring(a0.lastIndexOf('.') + 1);
        if (a0.startsWith("key.mouse.")) {
            int button = switch (name) { case "left" -> 0; case "right" -> 1; case "middle" -> 2; default -> Integer.parseInt(name) - 1; };
            return class_307.field_1672.method_1447(button);
        }
        // Punctuation, arrows and function keys all give -1 here, unlike the game's full key
        // table.
        int code = name.equals("space") ? 32 : name.length() == 1 ? Character.toUpperCase(name.charAt(0)) : -1;
        return class_307.field_1668.method_1447(code);
    }
    /** Keys held down in the stand-in window. */
    public static final java.util.Set<Integer> PRESSED = new java.util.HashSet<>();
    public static boolean method_15987(class_1041 window, int key) { return PRESSED.contains(key); }

    public static class class_306 {
        public final class_3675.class_307 type;
        public final int code;

        public class_306(class_3675.class_307 type, int code) { this.type = type; this.code = code; }

        public class_3675.class_307 method_1442() { return type; }
        public int method_1444() { return code; }
        /**
         * Literal type and code here, such as field_1668.65; the game shows the key's localized
         * name.
         */
        public class_2561 method_27445() { return class_2561.method_43470(type + "." + code); }
        @Override public boolean equals(Object o) { return o instanceof class_306 k && k.type == type && k.code == code; }
        @Override public int hashCode() { return type.hashCode() * 31 + code; }
    }

    public enum class_307 {
        field_1668, field_1671, field_1672;
        public class_3675.class_306 method_1447(int a0) { return new class_306(this, a0); }
    }
}
