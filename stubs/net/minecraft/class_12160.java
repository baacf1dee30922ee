package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_12160): a list of gizmos to draw; draws are counted. */
public class class_12160 {
    public final java.util.List<class_12180.Gizmo> gizmos = new java.util.ArrayList<>();
    public int draws;

    /**
     * Only counts the call; nothing is drawn here.
     */
    public void method_75477(class_4587 poses, class_4597.class_4598 buffers, class_12075 frame, org.joml.Matrix4f modelView) { draws++; }
    public boolean method_76659() { return gizmos.isEmpty(); }
}
