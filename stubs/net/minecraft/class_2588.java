package net.minecraft;

/** Stand-in for Minecraft's TranslatableTextContent: only what this mod calls. */
public class class_2588 implements class_7417 {
    /** The translation key. */
    public String key;
    public class_2588() {}
    public class_2588(String key) { this.key = key; }
    public java.lang.String method_11022() { return key; }
}
