package net.minecraft;

/** Stand-in for Minecraft's World: only what this mod calls. */
public class class_1937 implements class_1936 {
    public static final class_5321 field_25179 = null;
    public static final class_5321 field_25180 = null;
    public static final class_5321 field_25181 = null;
    public java.util.List<class_1511> method_18467(java.lang.Class a0, class_238 a1) { return null; }
    public boolean method_22347(class_2338 a0) { return false; }
    public class_5321<class_1937> method_27983() { return null; }
    public class_6880 method_40134() { return null; }
    public class_8109 method_48963() { return null; }
    public java.util.List<class_1297> method_8335(class_1297 a0, class_238 a1) { return null; }
    public boolean method_8419() { return false; }
    public class_269 method_8428() { return null; }
    public class_1297 method_8469(int a0) { return null; }
    public long method_8532() { return 0L; }
    public boolean method_8587(class_1297 a0, class_238 a1) { return false; }
    public class_2874 method_8597() { return null; }
    public boolean method_8608() { return false; }
}
