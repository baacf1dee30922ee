package net.minecraft;

/** Stand-in for Minecraft's BlockEntity: only what this mod calls. */
public class class_2586 {
    /** The block entity's type and position. */
    public class_2591<?> type;
    public class_2338 pos;
    public class_2586() {}
    public class_2586(class_2591<?> type, class_2338 pos) { this.type = type; this.pos = pos; }
    public class_2338 method_11016() { return pos; }
    public class_2591 method_11017() { return type; }
}
