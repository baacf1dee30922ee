package net.minecraft;

/** Stand-in for Minecraft's PlayerEntity: only what this mod calls. */
public class class_1657 extends class_1309 {
    public class_1723 field_7498;
    public class_1703 field_7512;
    public boolean method_21823() { return false; }
    public class_1661 method_31548() { return null; }
    public class_1656 method_31549() { return null; }
    public double method_55754() { return 0d; }
    public double method_55755() { return 0d; }
    public boolean method_56092(class_238 a0, double a1) { return false; }
    public boolean method_56093(class_2338 a0, double a1) { return false; }
    public int method_5628() { return 0; }
    public java.util.UUID method_5667() { return null; }
    public boolean method_68878() { return false; }
    public boolean method_7256(class_1657 a0) { return false; }
    public float method_7261(float a0) { return 0f; }
    public float method_7279() { return 0f; }
    public class_1937 method_73183() { return null; }
    public class_243 method_73189() { return null; }
    public com.mojang.authlib.GameProfile method_7334() { return null; }
    public class_1702 method_7344() { return null; }
    public void method_7346() {}
    public void method_7353(class_2561 a0, boolean a1) {}
}
