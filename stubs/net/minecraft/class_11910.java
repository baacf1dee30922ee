package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_11910, MouseInput): the button and modifier bits. */
public class class_11910 {
    public int button, modifiers;

    public class_11910() {}
    public class_11910(int button, int modifiers) { this.button = button; this.modifiers = modifiers; }

    public int comp_4797() { return modifiers; }
    public int comp_4801() { return button; }
}
