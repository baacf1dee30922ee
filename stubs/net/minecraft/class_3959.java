package net.minecraft;

/** Stand-in for Minecraft's RaycastContext: only what this mod calls. */
public class class_3959 {
    public class_3959(class_243 a0, class_243 a1, Object a2, Object a3, class_746 a4) {}
    public class_3959(class_243 a0, class_243 a1, Object a2, class_242 a3, class_746 a4) {}
    public class_3959(class_243 a0, class_243 a1, Object a2, Object a3, class_1657 a4) {}
    protected class_3959() {}
    public class_265 method_17748(class_2680 a0, class_1922 a1, class_2338 a2) { return null; }
    public class_265 method_17749(class_3610 a0, class_1922 a1, class_2338 a2) { return null; }

    public enum class_242 {
        field_1345, field_1347, field_1348;
    }

    public enum class_3960 {
        field_17558, field_17559;
    }
}
