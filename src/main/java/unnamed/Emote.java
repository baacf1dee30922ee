/*
 * Each constant overrides pose to write pitch, yaw, roll and a pivot height into six parts of a
 * class_591 through set. apply turns the animation time into a loop angle and a shared bob value,
 * then calls pose. Every pose is built only from sines and cosines of that angle, so the frame at
 * any time follows from t alone, and no state is kept between calls. The values written replace
 * whatever the parts held before, so whatever poses the model after apply decides the final pose.
 */
package unnamed;

import net.minecraft.class_591;
import net.minecraft.class_630;

/**
 * The dances of the Emote Wheel. Each one poses the head, body, arms and legs
 * as periodic functions of the animation time, so every dance loops; its
 * duration is a whole number of its loops.
 */
public enum Emote {
    /**
     * 4.0 seconds at 1.0 second per loop is four loops. field_3392 rolls out only while sin(a) is
     * positive and field_3397 only while it is negative, so the two kicks alternate, each lasting
     * half a loop.
     */
    TAKE_THE_L("Take the L", 4.0F, 1.0F) {
        @Override
        void pose(class_591 m, float a, float bob) {
            // Left hand held to the forehead as an L, legs kicking out in turn.
            set(m.field_27433, -2.7F, 0.5F, -0.2F, 2.0F + bob);
            set(m.field_3401, -0.4F + 0.4F * sin(a), 0.0F, 0.3F, 2.0F + bob);
            set(m.field_3392, 0.0F, 0.0F, 0.55F * Math.max(0.0F, sin(a)), 12.0F);
            set(m.field_3397, 0.0F, 0.0F, -0.55F * Math.max(0.0F, -sin(a)), 12.0F);
            set(m.field_3391, 0.0F, 0.15F * sin(a), 0.0F, bob);
            set(m.field_3398, -0.1F, 0.2F * sin(a), 0.0F, bob);
        }
    },
    /**
     * 4.0 / 0.5 gives eight loops. The two arm parts take opposite pitch but the same roll, so one
     * swings forward while the other swings back as both move to the same side. Both leg parts
     * roll against the arms.
     */
    FLOSS("Floss", 4.0F, 0.5F) {
        @Override
        void pose(class_591 m, float a, float bob) {
            // Both arms swing together side to side, passing in front and behind; the hips go the other way.
            float side = 0.9F * sin(a);
            float frontBack = 0.45F * cos(a);
            set(m.field_3401, frontBack, 0.0F, side, 2.0F);
            set(m.field_27433, -frontBack, 0.0F, side, 2.0F);
            set(m.field_3391, 0.0F, -0.3F * sin(a), 0.0F, 0.0F);
            set(m.field_3392, 0.0F, 0.0F, -0.15F * sin(a), 12.0F);
            set(m.field_3397, 0.0F, 0.0F, -0.15F * sin(a), 12.0F);
            set(m.field_3398, 0.0F, 0.2F * sin(a), 0.0F, 0.0F);
        }
    },
    /**
     * Three one-second loops. Head pitch runs from 0 to 0.3 in step with the arm pump, so the nod
     * peaks when the arm is at its highest offset.
     */
    DAP("Dap", 3.0F, 1.0F) {
        @Override
        void pose(class_591 m, float a, float bob) {
            // Right fist held out and pumped, a nod with each pump.
            set(m.field_3401, -1.35F + 0.25F * sin(a), -0.1F, 0.0F, 2.0F);
            set(m.field_27433, 0.2F, 0.0F, -0.1F, 2.0F);
            set(m.field_3398, 0.15F + 0.15F * sin(a), 0.0F, 0.0F, 0.0F);
            set(m.field_3391, 0.1F, 0.0F, 0.0F, 0.0F);
            set(m.field_3392, 0.0F, 0.0F, 0.0F, 12.0F);
            set(m.field_3397, 0.0F, 0.0F, 0.0F, 12.0F);
        }
    },
    /**
     * d runs from 0 at a = 3π/2 to 1 at a = π/2, so every angle scales between the rest pose (all
     * zeros) and the full pose, once per one-second loop, two loops in all.
     */
    DAB("Dab", 2.0F, 1.0F) {
        @Override
        void pose(class_591 m, float a, float bob) {
            // Head dropped into the left elbow, right arm thrown up and out; held, then released.
            float d = 0.5F + 0.5F * sin(a);
            set(m.field_3398, 0.6F * d, -0.5F * d, 0.0F, 0.0F);
            set(m.field_27433, -1.7F * d, 0.7F * d, 0.0F, 2.0F);
            set(m.field_3401, -2.3F * d, 0.0F, 0.7F * d, 2.0F);
            set(m.field_3391, 0.15F * d, -0.2F * d, 0.0F, 0.0F);
            set(m.field_3392, 0.0F, 0.0F, 0.1F * d, 12.0F);
            set(m.field_3397, 0.0F, 0.0F, -0.1F * d, 12.0F);
        }
    },
    /**
     * The two arm parts move in opposite phase: when sin(a) = 1, field_3401 is at pitch -2.2 while
     * field_27433 is at -0.2. Each leg part lifts only during its own half of the loop.
     */
    DEFAULT_DANCE("Default Dance", 4.0F, 1.0F) {
        @Override
        void pose(class_591 m, float a, float bob) {
            // Arms pumping up and down in turn while the feet step in place.
            set(m.field_3401, -1.2F - 1.0F * sin(a), 0.0F, 0.3F, 2.0F + bob);
            set(m.field_27433, -1.2F + 1.0F * sin(a), 0.0F, -0.3F, 2.0F + bob);
            set(m.field_3392, -0.35F * Math.max(0.0F, sin(a)), 0.0F, 0.0F, 12.0F);
            set(m.field_3397, -0.35F * Math.max(0.0F, -sin(a)), 0.0F, 0.0F, 12.0F);
            set(m.field_3391, 0.0F, 0.0F, 0.08F * sin(a), bob);
            set(m.field_3398, 0.0F, 0.0F, 0.1F * sin(a), bob);
        }
    },
    /**
     * The leg kicks follow cos(a), a quarter loop out of step with the arm swing on sin(a). Body
     * pitch uses |sin(a)|, so it peaks twice per loop.
     */
    ORANGE_JUSTICE("Orange Justice", 4.0F, 1.0F) {
        @Override
        void pose(class_591 m, float a, float bob) {
            // Arms swung forwards and back together, one leg kicked out on each beat.
            float swing = 0.9F * sin(a);
            set(m.field_3401, -swing, 0.0F, 0.25F, 2.0F + bob);
            set(m.field_27433, -swing, 0.0F, -0.25F, 2.0F + bob);
            set(m.field_3392, 0.0F, 0.0F, 0.45F * Math.max(0.0F, cos(a)), 12.0F);
            set(m.field_3397, 0.0F, 0.0F, -0.45F * Math.max(0.0F, -cos(a)), 12.0F);
            set(m.field_3391, 0.15F * Math.abs(sin(a)), 0.0F, 0.0F, bob);
            set(m.field_3398, 0.0F, 0.0F, 0.0F, bob);
        }
    },
    /**
     * Rounding sin(a) × 2 and halving gives only -1, -0.5, 0, 0.5 or 1 (e.g. sin 0.7 → 1.4 → 1 →
     * 0.5), which makes the turns jump instead of glide. The pitch of -1.57 is about a quarter
     * turn. Two two-second loops.
     */
    ROBOT("Robot", 4.0F, 2.0F) {
        @Override
        void pose(class_591 m, float a, float bob) {
            // Stiff, stepped turns: elbows bent square, head and body ticking between four angles.
            float step = Math.round(sin(a) * 2.0F) / 2.0F;
            set(m.field_3401, -1.57F, 0.4F * step, 0.0F, 2.0F);
            set(m.field_27433, -1.57F, 0.4F * step, 0.0F, 2.0F);
            set(m.field_3398, 0.0F, -0.5F * step, 0.0F, 0.0F);
            set(m.field_3391, 0.0F, 0.2F * step, 0.0F, 0.0F);
            set(m.field_3392, 0.0F, 0.0F, 0.0F, 12.0F);
            set(m.field_3397, 0.0F, 0.0F, 0.0F, 12.0F);
        }
    },
    /**
     * field_3391 and both leg parts turn with +twist while the arm parts and field_3398 turn with
     * -twist, so they move in opposite directions.
     */
    TWIST("Twist", 4.0F, 0.5F) {
        @Override
        void pose(class_591 m, float a, float bob) {
            // Hips twisting one way while the arms, held out, twist the other.
            float twist = sin(a);
            set(m.field_3391, 0.0F, 0.5F * twist, 0.0F, bob);
            set(m.field_3401, -0.7F, -0.4F * twist, 0.5F, 2.0F + bob);
            set(m.field_27433, -0.7F, -0.4F * twist, -0.5F, 2.0F + bob);
            set(m.field_3392, 0.0F, 0.4F * twist, 0.0F, 12.0F);
            set(m.field_3397, 0.0F, 0.4F * twist, 0.0F, 12.0F);
            set(m.field_3398, 0.0F, -0.3F * twist, 0.0F, bob);
        }
    },
    /**
     * sin(2a) makes two pump cycles per half-second loop, four per second. Each leg part lifts
     * only on its own sign of pump, in step with the arms.
     */
    HYPE("Hype", 4.0F, 0.5F) {
        @Override
        void pose(class_591 m, float a, float bob) {
            // Fists pumped high in turn, fast, with the whole body bouncing.
            float pump = sin(2.0F * a);
            set(m.field_3401, -2.6F - 0.4F * pump, 0.0F, 0.2F, 2.0F + bob);
            set(m.field_27433, -2.6F + 0.4F * pump, 0.0F, -0.2F, 2.0F + bob);
            set(m.field_3398, -0.25F, 0.0F, 0.0F, bob);
            set(m.field_3391, 0.0F, 0.0F, 0.0F, bob);
            set(m.field_3392, -0.3F * Math.max(0.0F, pump), 0.0F, 0.1F, 12.0F);
            set(m.field_3397, -0.3F * Math.max(0.0F, -pump), 0.0F, -0.1F, 12.0F);
        }
    },
    /**
     * The arms bounce on sin(2a), twice per loop, while the leg parts alternate once per loop on
     * sin(a).
     */
    GANGNAM_STYLE("Gangnam Style", 4.0F, 1.0F) {
        @Override
        void pose(class_591 m, float a, float bob) {
            // Wrists crossed in front as if on reins, galloping from foot to foot.
            float gallop = sin(2.0F * a);
            set(m.field_3401, -1.2F + 0.15F * gallop, -0.45F, 0.0F, 2.0F + bob);
            set(m.field_27433, -1.2F + 0.15F * gallop, 0.45F, 0.0F, 2.0F + bob);
            set(m.field_3392, -0.5F * Math.max(0.0F, sin(a)), 0.0F, 0.0F, 12.0F);
            set(m.field_3397, -0.5F * Math.max(0.0F, -sin(a)), 0.0F, 0.0F, 12.0F);
            set(m.field_3391, 0.1F, 0.0F, 0.0F, bob);
            set(m.field_3398, 0.1F, 0.2F * sin(a), 0.0F, bob);
        }
    };

    /** Label shown on the wheel. */
    public final String name;
    /** Length of one play in seconds of animation time; the dance stops here unless it loops. */
    public final float duration;
    /** Seconds per loop of the motion; duration is a whole number of these. */
    private final float loopSeconds;

    /**
     * Every constant passes a positive loopSeconds, so the division in apply is defined.
     */
    Emote(String name, float duration, float loopSeconds) {
        this.name = name;
        this.duration = duration;
        this.loopSeconds = loopSeconds;
    }

    public static Emote[] all() {
        // Java's values() returns a new array on each call, so a caller changing the result does
        // not affect the enum.
        return values();
    }

    /** Poses the head, body, arms and legs at time t (seconds, already scaled by the emote speed). */
    public void apply(class_591 model, float t) {
        // t / loopSeconds % 1 is the fraction of the current loop. For example, t = 1.25 with
        // loopSeconds 0.5 gives 2.5 % 1 = 0.5 and a = π. Negative t gives a negative fraction,
        // which sin and cos still handle periodically.
        float a = (float) (Math.PI * 2) * (t / loopSeconds % 1.0F);
        // A dip twice per loop, shared by the parts that move with the torso.
        float bob = 0.6F * (1.0F - cos(2.0F * a)) / 2.0F;
        pose(model, a, bob);
    }

    /** Sets every part for loop angle a (0..2π); bob is the torso dip in model pixels. */
    abstract void pose(class_591 model, float a, float bob);

    /**
     * Copies the four values into field_3654, field_3675, field_3674 and field_3656 in that order
     * and leaves the part's other fields as they were. Each pose sets all four for every part it
     * touches, so nothing from an earlier frame or emote stays.
     */
    private static void set(class_630 part, float pitch, float yaw, float roll, float pivotY) {
        part.field_3654 = pitch;
        part.field_3675 = yaw;
        part.field_3674 = roll;
        part.field_3656 = pivotY;
    }

    /**
     * Computes in double through Math and narrows to float, which keeps the pose formulas free of
     * casts.
     */
    private static float sin(float a) {
        return (float) Math.sin(a);
    }

    private static float cos(float a) {
        return (float) Math.cos(a);
    }
}
