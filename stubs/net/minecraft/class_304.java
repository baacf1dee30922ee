package net.minecraft;

/** Stand-in for Minecraft's KeyBinding: only what this mod calls. */
public class class_304 implements com.renvivio.client.scan.hook.KeyClicksPeek {
    /** Every binding made, for method_1420 (onKeyPressed). */
    public static final java.util.List<class_304> ALL = new java.util.ArrayList<>();
    /** Keys passed to method_1420, in order. */
    public static final java.util.List<class_3675.class_306> keyPresses = new java.util.ArrayList<>();

    /** The binding's name (e.g. "key.forward"), the bound key's name (e.g. "key.keyboard.w") and its shown text. */
    public String translationKey;
    public String boundKeyTranslationKey = "key.keyboard.unknown";
    public class_2561 boundKeyText = class_2561.method_43470("");
    public class_3675.class_306 boundKey;
    /** Held state (method_1434 / method_23481) and pending presses (field_1661, used up by method_1436). */
    public boolean pressed;
    public int field_1661;
    /** Every value passed to method_23481, in order. */
    public final java.util.List<Boolean> setPressedCalls = new java.util.ArrayList<>();

    public class_304() { ALL.add(this); }
    public class_304(String translationKey, String boundKeyTranslationKey, String boundKeyText) {
        this();
        this.translationKey = translationKey;
        this.boundKeyTranslationKey = boundKeyTranslationKey;
        this.boundKeyText = class_2561.method_43470(boundKeyText);
    }

    public boolean method_1415() { return "key.keyboard.unknown".equals(boundKeyTranslationKey); }
    public static void method_1420(class_3675.class_306 a0) {
        keyPresses.add(a0);
        if (a0 == null) return;
        for (class_304 b : ALL) if (a0.equals(b.boundKey)) b.field_1661++;
    }
    public java.lang.String method_1428() { return boundKeyTranslationKey; }
    public boolean method_1434() { return pressed; }
    public boolean method_1436() {
        if (field_1661 == 0) return false;
        field_1661--;
        return true;
    }
    public class_2561 method_16007() { return boundKeyText; }
    public void method_23481(boolean a0) { setPressedCalls.add(a0); pressed = a0; }
    @Override public int kid21$triggerbotClickCount() { return field_1661; }

    @Override public String toString() { return translationKey; }
}
