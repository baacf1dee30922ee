package net.minecraft;

/** Stand-in for Minecraft's Entity: only what this mod calls. */
public class class_1297 {
    public double field_5969;
    public boolean field_5976;
    public double field_5989;
    public int field_6012;
    public double field_6014;
    public float field_6017;
    public double field_6036;
    public double field_6038;
    public float method_17681() { return 0f; }
    public float method_17682() { return 0f; }
    public float method_18381(class_4050 a0) { return 0f; }
    public class_243 method_18798() { return null; }
    public double method_23317() { return 0d; }
    public double method_23318() { return 0d; }
    public double method_23320() { return 0d; }
    public double method_23321() { return 0d; }
    public class_2338 method_24515() { return null; }
    public boolean method_24828() { return false; }
    public class_243 method_30950(float a0) { return null; }
    public class_1923 method_31476() { return null; }
    public int method_31477() { return 0; }
    public int method_31478() { return 0; }
    public int method_31479() { return 0; }
    public boolean method_31481() { return false; }
    public class_243 method_33571() { return null; }
    public float method_36454() { return 0f; }
    public float method_36455() { return 0f; }
    public void method_36456(float a0) {}
    public void method_36457(float a0) {}
    public class_2561 method_5477() { return null; }
    public boolean method_5624() { return false; }
    public int method_5628() { return 0; }
    public class_243 method_5631(float a0, float a1) { return null; }
    public boolean method_5655() { return false; }
    public void method_5660(boolean a0) {}
    public class_5455 method_56673() { return null; }
    public double method_5707(class_243 a0) { return 0d; }
    public boolean method_5715() { return false; }
    public boolean method_5722(class_1297 a0) { return false; }
    public void method_5728(boolean a0) {}
    public boolean method_5732() { return false; }
    public float method_5739(class_1297 a0) { return 0f; }
    public boolean method_5740() { return false; }
    public boolean method_5765() { return false; }
    public boolean method_5777(class_6862 a0) { return false; }
    public float method_5791() { return 0f; }
    public boolean method_5799() { return false; }
    public boolean method_5805() { return false; }
    public class_243 method_5828(float a0) { return null; }
    public class_238 method_5829() { return null; }
    public class_243 method_5836(float a0) { return null; }
    public class_1297 method_5854() { return null; }
    public double method_5858(class_1297 a0) { return 0d; }
    public float method_5871() { return 0f; }
    public class_5819 method_59922() { return null; }
    public boolean method_7325() { return false; }

    public enum class_5529 {
        field_26998;
    }
}
