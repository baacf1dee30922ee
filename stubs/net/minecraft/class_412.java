package net.minecraft;

/** Stand-in for Minecraft's ConnectScreen: connections started are recorded. */
public class class_412 extends class_437 {
    /** The address and server of each connect, in order. */
    public static final java.util.List<Object[]> connects = new java.util.ArrayList<>();
    /**
     * Only records the target; opens no screen and no connection.
     */
    public static void method_36877(class_437 a0, class_310 a1, class_639 a2, class_642 a3, boolean a4, class_9112 a5) {
        connects.add(new Object[] {a2, a3});
    }
}
