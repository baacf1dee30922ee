package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_11905, CharInput): the typed code point. */
public class class_11905 {
    public int codepoint;

    public class_11905() {}
    public class_11905(int codepoint) { this.codepoint = codepoint; }

    public int comp_4793() { return codepoint; }
}
