package net.minecraft;

/** Stand-in for Minecraft's LivingEntity: only what this mod calls. */
public class class_1309 extends class_1297 {
    public float field_6212;
    public int field_6235;
    public float field_6250;
    public class_1268 field_6266;
    public class_2338 method_24515() { return null; }
    public boolean method_29504() { return false; }
    public double method_45325(class_6880 a0) { return 0d; }
    public double method_45326(class_6880 a0) { return 0d; }
    public int method_5628() { return 0; }
    public boolean method_56992() { return false; }
    public class_238 method_5829() { return null; }
    public class_1799 method_5998(class_1268 a0) { return null; }
    public java.util.Collection<class_1293> method_6026() { return null; }
    public class_1799 method_6030() { return null; }
    public float method_6032() { return 0f; }
    public boolean method_6039() { return false; }
    public void method_6043() {}
    public class_1799 method_6047() { return null; }
    public boolean method_6057(class_1297 a0) { return false; }
    public class_1268 method_6058() { return null; }
    public boolean method_6059(class_6880 a0) { return false; }
    public float method_6063() { return 0f; }
    public float method_6067() { return 0f; }
    public class_1306 method_6068() { return null; }
    public class_1799 method_6079() { return null; }
    public int method_6096() { return 0; }
    public boolean method_6101() { return false; }
    public void method_6104(class_1268 a0) {}
    public class_1293 method_6112(class_6880 a0) { return null; }
    public boolean method_6115() { return false; }
    public class_1799 method_6118(class_1304 a0) { return null; }
    public boolean method_6128() { return false; }
    public class_1799 method_62821() { return null; }
    public float method_67202(class_1282 a0, float a1, double a2) { return 0f; }
    public class_1937 method_73183() { return null; }
    public class_243 method_73189() { return null; }
}
