package net.minecraft;

/** Stand-in for Minecraft's OreFeatureConfig: only what this mod calls. */
public class class_3124 {
    public int field_13723;
    public java.util.List<class_3124.class_5876> field_29063;
    public float field_29064;

    public static class class_5876 {
        public class_3825 field_29068;
        public class_2680 field_29069;
    }
}
