package net.minecraft;

/** Stand-in for Minecraft's SoundEvent: only what this mod calls. */
public class class_3414 {
    /** The sound's id. */
    public class_2960 id;
    public class_3414() {}
    public class_3414(class_2960 id) { this.id = id; }
    public class_2960 comp_3319() { return id; }
    public boolean method_12668(class_5873 a0, class_2791 a1, java.util.function.Function a2, class_5819 a3, class_6350 a4, class_1923 a5, class_6643 a6) { return false; }
    public boolean method_12669(class_5819 a0) { return false; }
    public boolean method_39927(class_2338 a0, int a1) { return false; }
    public class_1959.class_1963 method_48162(class_2338 a0, int a1) { return null; }
    public void method_55650(int a0, java.util.function.BiConsumer a1) {}
    public java.util.List<class_9698<?>> method_60034(class_9331 a0) { return null; }
}
