package net.minecraft;

/** Stand-in for Minecraft's Camera: only what this mod calls. */
public class class_4184 {
    /**
     * Null until set here; the game's camera always holds a position.
     */
    public class_2338 blockPos;
    public class_2338 method_19328() { return blockPos; }
    public float pitch;
    public float method_19329() { return pitch; }
    public float yaw;
    public float method_19330() { return yaw; }
    /** Whether the camera has been set up for a frame, its eye position and its look direction. */
    public boolean ready;
    public class_243 pos = class_243.field_1353;
    public org.joml.Vector3f look = new org.joml.Vector3f(0, 0, -1);

    public boolean method_19332() { return ready; }
    public boolean thirdPerson;
    public boolean method_19333() { return thirdPerson; }
    public org.joml.Vector3f method_19335() { return look; }
    /** The camera's rotation. */
    public org.joml.Quaternionf rotation = new org.joml.Quaternionf();
    public org.joml.Quaternionf method_23767() { return rotation; }
    public class_243 method_71156() { return pos; }
}
