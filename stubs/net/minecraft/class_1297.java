package net.minecraft;

/** Stand-in for Minecraft's Entity: position, rotation, size, velocity and flags as plain state. */
public class class_1297 {
    private static int nextId = 1;

    public double field_6014, field_6036, field_5969;   // previous x, y, z
    public double field_6038, field_5989;               // last render x, z
    public boolean field_5976;                          // horizontal collision
    public int field_6012;                              // age in ticks
    public float field_6017;                            // fall distance

    public int id = nextId++;
    public double x, y, z;
    public float yaw, pitch, headYaw;
    public float width = 0.6f, height = 1.8f, eyeHeight = 1.62f;
    public class_243 velocity = class_243.field_1353;
    public boolean onGround = true, removed, sneaking, sprinting, invulnerable, attackable = true, touchingWater, spectator, alive = true;
    public class_2561 name = class_2561.method_43470("Entity");
    public class_1297 vehicle;
    public class_1937 world;
    /** Tags of the fluids the entity's eyes are in. */
    public final java.util.Set<class_6862<?>> submergedIn = new java.util.HashSet<>();

    public class_1297 at(double x, double y, double z) { this.x = field_6014 = field_6038 = x; this.y = field_6036 = y; this.z = field_5969 = field_5989 = z; return this; }

    public float method_17681() { return width; }
    public float method_17682() { return height; }
    /**
     * The pose is ignored and the fixed eyeHeight is returned, unlike Minecraft, where eye height
     * follows the dimensions of the given pose.
     */
    public float method_18381(class_4050 pose) { return eyeHeight; }
    public class_243 method_18798() { return velocity; }
    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23320() { return y + eyeHeight; }
    public double method_23321() { return z; }
    public class_2338 method_24515() { return class_2338.method_49637(x, y, z); }
    public boolean method_24828() { return onGround; }
    public class_243 method_30950(float delta) { return new class_243(field_6014 + (x - field_6014) * delta, field_6036 + (y - field_6036) * delta, field_5969 + (z - field_5969) * delta); }
    public class_1923 method_31476() { return new class_1923(method_24515()); }
    public int method_31477() { return (int) Math.floor(x); }
    public int method_31478() { return (int) Math.floor(y); }
    public int method_31479() { return (int) Math.floor(z); }
    public boolean method_31481() { return removed; }
    public class_243 method_33571() { return new class_243(x, y + eyeHeight, z); }
    public float method_36454() { return yaw; }
    public float method_36455() { return pitch; }
    public void method_36456(float yaw) { this.yaw = yaw; }
    public void method_36457(float pitch) { this.pitch = pitch; }
    public class_2561 method_5477() { return name; }
    public boolean method_5624() { return sprinting; }
    public int method_5628() { return id; }
    public class_243 method_5631(float pitch, float yaw) { return class_243.method_1030(pitch, yaw); }
    public boolean method_5655() { return invulnerable; }
    public void method_5660(boolean sneaking) { this.sneaking = sneaking; }
    public class_5455 method_56673() { return world == null ? null : world.registries; }
    public double method_5707(class_243 p) { return p.method_1028(x, y, z); }
    public boolean method_5715() { return sneaking; }
    public String team;
    public boolean method_5722(class_1297 other) { return team != null && team.equals(other.team); }
    public void method_5728(boolean sprinting) { this.sprinting = sprinting; }
    public boolean method_5732() { return attackable; }
    public float method_5739(class_1297 o) { return (float) Math.sqrt(method_5858(o)); }
    public boolean noGravity;
    public boolean method_5740() { return noGravity; }
    public boolean method_5765() { return vehicle != null; }
    public boolean method_5777(class_6862 tag) { return submergedIn.contains(tag); }
    public float method_5791() { return headYaw; }
    public boolean method_5799() { return touchingWater; }
    public boolean method_5805() { return alive && !removed; }
    /**
     * The delta is ignored and the current pitch and yaw are used, unlike Minecraft, which
     * interpolates the rotation by the tick delta.
     */
    public class_243 method_5828(float delta) { return class_243.method_1030(pitch, yaw); }
    public class_238 method_5829() { return new class_238(x - width / 2, y, z - width / 2, x + width / 2, y + height, z + width / 2); }
    /**
     * The delta is ignored and the current eye position is returned, unlike Minecraft, which
     * interpolates between the previous and current positions.
     */
    public class_243 method_5836(float delta) { return method_33571(); }
    public class_1297 method_5854() { return vehicle; }
    public double method_5858(class_1297 o) { return o.method_5707(new class_243(x, y, z)); }
    public float targetingMargin;
    public float method_5871() { return targetingMargin; }
    public class_5819 method_59922() { return class_5819.method_43047(); }
    public boolean method_7325() { return spectator; }

    public enum class_5529 {
        field_26998;
    }
}
