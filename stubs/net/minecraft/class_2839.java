package net.minecraft;

/** Stand-in for Minecraft's ProtoChunk: only what this mod calls. */
public class class_2839 extends class_2791 {
    public class_2839(class_1923 a0, class_2843 a1, class_5539 a2, class_11897 a3, Object a4) {
        pos = a0;
        sections = new class_2826[a2 == null ? 0 : a2.method_32890()];
        for (int i = 0; i < sections.length; i++) sections[i] = new class_2826();
    }
    protected class_2839() {}
    public class_2806 status;
    public void method_12308(class_2806 status) { this.status = status; }
    public class_6880 method_16359(int a0, int a1, int a2) { return null; }
    public class_6643 orCreateCarvingMask;
    public class_6643 method_28510() { return orCreateCarvingMask; }
}
