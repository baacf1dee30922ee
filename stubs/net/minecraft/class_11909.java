package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_11909): only what this mod calls. */
public class class_11909 {
    public double comp_4798() { return 0d; }
    public double comp_4799() { return 0d; }
    public class_11910 comp_4800() { return null; }
    public int method_74245() { return 0; }
}
