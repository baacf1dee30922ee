package net.minecraft;

/** Stand-in for Minecraft's SkullBlockEntityModel: only what this mod calls. */
public class class_5598 {
    public class_630 rootPart;
    public class_630 method_63512() { return rootPart; }

    public static class class_11652 {
        public Object field_61682;
    }
}
