package unnamed;

import com.renvivio.client.module.Category;
import com.renvivio.client.module.Module;
import com.renvivio.client.module.setting.BooleanSetting;
import com.renvivio.client.module.setting.ColorSetting;
import com.renvivio.client.module.setting.ModeSetting;
import com.renvivio.client.module.setting.NumberSetting;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_3532;
import net.minecraft.class_4587;
import net.minecraft.class_5250;
import net.minecraft.class_7833;

import org.joml.Matrix4f;

/**
 * A target highlight around whatever you last hit: a swarm of sand orbiting the target, or a spinning
 * "21" floating over it. The style is a setting. It shows from the moment you attack the entity, keeps following it
 * for an adjustable duration after you stop hitting, then fades gently (no sudden pop-out).
 */
public final class TargetEsp extends Module {

    // per-particle offsets in 0..1, spread by the golden ratio
    private static final float[] PARTICLE_SEEDS = new float[40];

    private final ModeSetting style = add(new ModeSetting("Style", "Sand Vortex", "Sand Vortex", "Spinning 21"));
    private final ColorSetting color = add(new ColorSetting("Color", 0xFFFF1E1E));
    private final ColorSetting secondColor = add(new ColorSetting("Second Color", 0xFFFFC46B))
        .visibleWhen(() -> style.is("Sand Vortex"));
    private final ColorSetting hitColor = add(new ColorSetting("Hit Color", 0xFFFFFFFF));
    private final NumberSetting size = add(new NumberSetting("Size", 1.0, 0.4, 3.0, 0.1, "x"));
    private final NumberSetting spinSpeed = add(new NumberSetting("Spin Speed", 1.0, 0.0, 4.0, 0.1, "x"));
    private final NumberSetting opacity = add(new NumberSetting("Opacity", 1.0, 0.2, 1.0, 0.05));
    private final NumberSetting keepAfterHit = add(new NumberSetting("Keep After Hit", 6.0, 1.0, 30.0, 1.0, "s"));
    private final BooleanSetting hurtFlash = add(new BooleanSetting("Hurt Flash", true));
    private final BooleanSetting playersOnly = add(new BooleanSetting("Players Only", false));

    /**
     * Only cleared by onRender or onDisable; both times below are System.nanoTime values.
     */
    private class_1297 target;
    private long hitTime;         // when you last hit the current target (for the hold + fade)
    private long targetSwitchTime;// when the current target was last (re)selected (for an entrance grow-in)

    static {
        for (int i = 0; i < PARTICLE_SEEDS.length; i++) {
            // Golden-ratio steps spread the seeds evenly: i = 1, 2, 3 give 0.618, 0.236, 0.854.
            PARTICLE_SEEDS[i] = i * 0.618034f % 1f;
        }
    }

    public TargetEsp() {
        super("Target ESP", "Marks your combat target with a swirling sand vortex or a spinning 21.", Category.VISUALS);
        // Registered once, so onRender runs even while the module is off and checks isEnabled
        // itself.
        WorldRenderEvents.AFTER_ENTITIES.register(this::onRender);
    }

    @Override
    public void onAttack(class_1657 player, class_1297 entity) {
        // Only class_1309 entities become the target, so the class_1309 pattern in onRender always
        // matches.
        if (!(entity instanceof class_1309)) return;
        if (playersOnly.isOn() && !(entity instanceof class_1657)) return;
        // Hitting the same entity again only refreshes hitTime and does not restart the grow-in.
        if (entity != target) targetSwitchTime = System.nanoTime(); // new target: grow in
        target = entity;
        hitTime = System.nanoTime();
    }

    @Override
    public void onDisable() { target = null; }

    private void onRender(WorldRenderContext context) {
        if (!isEnabled() || target == null) return;
        class_310 mc = class_310.method_1551();
        // Clears the target instead of just skipping, so later frames never touch a stale entity.
        if (mc.field_1687 == null || target.method_31481()) { target = null; return; }

        long now = System.nanoTime();
        float sinceHit = (now - hitTime) / 1_000_000_000f;
        float fadeStart = keepAfterHit.getFloat();
        float fadeLen = 0.38f;
        // Example: with 6 s kept and a 0.38 s fade, out is 0.5 at 6.19 s and 1 at 6.38 s, when the
        // target is dropped. Before 6 s it is negative and clamped to 0 below.
        float out = (sinceHit - fadeStart) / fadeLen;            // 0..1 as it fades out
        if (!target.method_5805() || out >= 1f) { target = null; return; } // gone or fully faded

        // Reaches full size 0.3 s after a new target is selected.
        float grow = smoothstep(Math.min(1f, (now - targetSwitchTime) / 1_000_000_000f / 0.30f)); // grow in on select
        float fade = grow * (1f - smoothstep(Math.max(0f, out))) * opacity.getFloat();            // fade out after hit
        // Skips drawing under 1% opacity but keeps the target.
        if (fade <= 0.01f) return;

        int baseColor = color.get();
        if (hurtFlash.isOn() && target instanceof class_1309 living && living.field_6235 > 0) {
            // lerpColor clamps the factor, so field_6235 values above 10 give the full hit colour.
            baseColor = lerpColor(baseColor, hitColor.get(), living.field_6235 / 10f); // flash toward the hit colour on hurt
        }
        if (style.is("Sand Vortex")) renderVortex(context, mc, baseColor, fade);
        else renderSpinningIcon(context, mc, baseColor, fade);
    }

    // ---- effects -----------------------------------------------------------------------------------------------

    private void renderVortex(WorldRenderContext context, class_310 mc, int baseColor, float fade) {
        class_243 cam = mc.field_1773.method_19418().method_71156();
        float tickDelta = mc.method_61966().method_60637(true);
        class_243 entityPos = target.method_30950(tickDelta);
        // Vortex geometry is built camera-relative; the spinning icon subtracts cam in its
        // translate instead.
        class_243 pos = entityPos.method_1020(cam); // camera-relative

        double targetH = target.method_17682();
        // scales with the target's width, never below a minimum
        double size = Math.max(target.method_17681() * 0.9, 0.6) * this.size.get().doubleValue();
        double time = (System.nanoTime() / 1_000_000_000.0) * spinSpeed.get().doubleValue();
        int second = secondColor.get();
        LineBoxRenderer box = new LineBoxRenderer(context.matrices(), context.consumers(), true);

        // orbiting sand: particles spiral down from above the head, drawing in toward the middle as they fall
        int count = PARTICLE_SEEDS.length;
        for (int j = 0; j < count; j++) {
            float seed = PARTICLE_SEEDS[j];
            // At spin speed 1 a particle completes a cycle about every 2.08 s (1 / 0.48); at speed
            // 0 time is 0 and everything stands still.
            double phase = (time * 0.48f + seed) % 1.0;              // 0..1 cycle
            // The radius shrinks from size at phase 0 to 0.45 x size at phase 1.
            double radius = size * (1.0 - 0.55 * phase);             // narrows as it falls
            double angle = seed * (float) Math.PI * 2f + time * 0.8f * (float) (Math.PI * 2) * 0.25 + phase * 3.1f;
            double px = pos.field_1352 + radius * Math.cos(angle);
            double py = pos.field_1351 + targetH * 1.1 * (1.0 - phase);   // top to bottom as it drifts
            double pz = pos.field_1350 + radius * Math.sin(angle);
            // Zero at both phase 0 and phase 1, so the wrap from bottom back to top happens while
            // the particle is invisible.
            float edgeFade = (float) Math.sin(phase * Math.PI);      // fade in/out over the cycle
            int col = scaleAlpha(lerpColor(baseColor, second, seed), fade * edgeFade);
            double s = 0.035 + 0.02 * seed;
            box.renderBoxFaces(new class_238(px - s, py - s, pz - s, px + s, py + s, pz + s), col);
        }

        // a few whirling pillars + ground ring for structure
        for (int a = 0; a < 3; a++) {
            // Three pillars, 120 degrees apart.
            double angle = time * 0.8f * 1.4 + a * (float) (Math.PI * 2) / 3f;
            double r = size;
            double ax = pos.field_1352 + r * Math.cos(angle);
            double az = pos.field_1350 + r * Math.sin(angle);
            box.line(ax, pos.field_1351, az, ax, pos.field_1351 + targetH * 0.9, az, scaleAlpha(baseColor, 0.8f * fade), 2.5f);
            box.line(ax, pos.field_1351 + targetH * 0.9, az, ax, pos.field_1351 + targetH * 1.05, az, scaleAlpha(second, 0.6f * fade), 2.5f);
        }
        // sand ground ring (expanding)
        for (int r2 = 0; r2 < 2; r2++) {
            // Two rings half a cycle apart grow from 0.3 to 1.2 x size. Alpha reaches 0 at the
            // widest point, so the reset is unseen.
            float wave = (float) ((time * 0.96f + r2 * 0.5) % 1.0);
            double rr = size * (0.3 + 0.9 * wave);
            int col = scaleAlpha(baseColor, (1f - wave) * 0.7f * fade);
            int segs = 40;
            // Starts at angle 0; i = segs lands on 2 pi again and closes the ring.
            double lx = pos.field_1352 + rr, lz = pos.field_1350;
            for (int i = 1; i <= segs; i++) {
                float a = i * (float) (Math.PI * 2) / segs;
                double nx = pos.field_1352 + Math.cos(a) * rr, nz = pos.field_1350 + Math.sin(a) * rr;
                box.line(lx, pos.field_1351 + 0.02, lz, nx, pos.field_1351 + 0.02, nz, col, 2.0f);
                lx = nx; lz = nz;
            }
        }
    }

    private void renderSpinningIcon(WorldRenderContext context, class_310 mc, int baseColor, float fade) {
        class_243 cam = mc.field_1773.method_19418().method_71156();
        float tickDelta = mc.method_61966().method_60637(true);
        class_243 entityPos = target.method_30950(tickDelta);
        double time = System.nanoTime() / 1_000_000_000.0;
        // float higher on tall targets, less on short ones, bobbing gently
        double sx = entityPos.field_1352, sz = entityPos.field_1350;
        double anchor = entityPos.field_1351;
        double bob = Math.sin(time * 2.0) * 0.06;
        double sy = anchor + target.method_17682() * 0.55 + bob;

        // draw the spinning "21" as a glowing marker (text rendered in a world matrix)
        int alpha = Math.max(5, (int) (255 * fade));
        int glowAlpha = Math.max(5, (int) (85 * fade));
        int rgb = baseColor & 0x00FFFFFF;
        class_327 font = mc.field_1772;
        class_5250 text = class_2561.method_43470("21")
            .method_27695(class_124.field_1067, class_124.field_1056);
        class_4587 matrices = context.matrices();

        // Example: a target 1.8 tall keeps the factor at 1; one 0.9 tall would give 0.5, raised to
        // the 0.7 floor.
        float baseScale = 0.05f * size.getFloat();
        // grow with the target's height, floored so it never gets too small
        baseScale *= Math.max(0.7f, target.method_17682() / 1.8f);
        // At speed 1 that is 140 degrees per second, one turn in about 2.6 s.
        float spin = (float) (time * 140.0 * spinSpeed.get().doubleValue()); // degrees/sec
        // The second copy is turned 180 degrees, so one copy's front faces each side.
        int passes = 2; // two copies half a turn apart
        for (int pass = 0; pass < passes; pass++) {
            // Push and pop each pass so the translate, rotation and scale do not accumulate.
            matrices.method_22903();
            matrices.method_22904(sx - cam.field_1352, sy - cam.field_1351, sz - cam.field_1350);
            // spin around the vertical axis
            matrices.method_22907(class_7833.field_40716.rotationDegrees(spin + pass * 180f));
            // Negative y scale flips the text, since the font draws with y growing downward.
            matrices.method_22905(baseScale, -baseScale, baseScale);
            Matrix4f mat = matrices.method_23760().method_23761();
            float tw = font.method_27525(text);
            float fontH = font.field_2000;
            float x = -tw / 2f;
            float y = -fontH / 2f;
            // a soft glow: dim copies in a ring around the text, then the bright core
            for (int gx = 0; gx < 8; gx++) {
                float gang = gx * (float) (Math.PI * 2) / 8f;
                font.method_27522(text, x + class_3532.method_15362(gang) * 1.3f, y + class_3532.method_15374(gang) * 1.3f,
                    (glowAlpha << 24) | rgb, false, mat, context.consumers(), class_327.class_6415.field_33994, 0, 0xF000F0);
            }
            font.method_27522(text, x, y, (alpha << 24) | rgb, false, mat, context.consumers(),
                class_327.class_6415.field_33994, 0, 0xF000F0);
            matrices.method_22909();
        }
    }

    // ---- helpers -----------------------------------------------------------------------------------------------

    private static float smoothstep(float x) {
        // Clamped input; for example, 0.25 maps to 0.156 and 0.5 to 0.5.
        x = class_3532.method_15363(x, 0f, 1f);
        return x * x * (3f - 2f * x);
    }

    private static int lerpColor(int a, int b, float t) {
        t = class_3532.method_15363(t, 0f, 1f);
        // Uses >>> for alpha so that alphas of 0x80 and up do not sign-extend.
        int aa = (a >>> 24), ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int ba = (b >>> 24), br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        return ((int) (aa + (ba - aa) * t) << 24) | ((int) (ar + (br - ar) * t) << 16)
            | ((int) (ag + (bg - ag) * t) << 8) | (int) (ab + (bb - ab) * t);
    }

    private static int scaleAlpha(int argb, float f) {
        // Clamped so a factor outside 0..1 cannot spill past the alpha byte.
        int a = class_3532.method_15340((int) ((argb >>> 24) * f), 0, 255);
        return (a << 24) | (argb & 0x00FFFFFF);
    }
}
