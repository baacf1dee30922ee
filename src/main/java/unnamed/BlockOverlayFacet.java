/*
 * Draws an animated highlight around the block under the crosshair from the AFTER_ENTITIES
 * world-render callback, and cancels the BEFORE_BLOCK_OUTLINE drawing while the facet is enabled.
 * Each frame, render asks findTargetBox for the hit block's shape bounds. It eases a fade value
 * and the drawn box toward that target with frame-rate-independent exponential steps, then shifts
 * the box by the camera vector and hands it to the static draw helpers. The helpers write to two
 * vertex consumers: a quad consumer for the fill and sweep plane, and a line consumer for edges,
 * glow, brackets and the sweep ring. currentBox, targetBox, highlightProgress and lastFrame carry
 * the animation between frames; onDisable resets all of them except lastFrame.
 */
package unnamed;

import com.renvivio.client.scan.facet.Facet;
import com.renvivio.client.scan.facet.FacetBook;
import com.renvivio.client.scan.facet.FacetGroup;
import com.renvivio.client.scan.option.AmountOption;
import com.renvivio.client.scan.option.ChoiceOption;
import com.renvivio.client.scan.option.FlagOption;
import com.renvivio.client.scan.option.TintOption;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_12249;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_239;
import net.minecraft.class_243;
import net.minecraft.class_265;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_3965;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_4597;
import net.minecraft.class_638;

// Block Overlay: a smooth outline on the block you look at, with optional
// fill, glow, corner brackets and a scan sweep.
public final class BlockOverlayFacet extends Facet {

    /**
     * render compares the chosen string only against "Outline" and "Fill", so "Both" or any other
     * value draws both the fill and the edges.
     */
    private final ChoiceOption styleOption = new ChoiceOption("Style",
            "Both", "Both", "Outline", "Fill");
    private final TintOption colorOption = new TintOption("Color", 0xFFFF1E1E);
    /**
     * Multiplied by the current fade alpha, so at full fade the default 0.18 becomes (int)(0.18 *
     * 255) = 45 in the fill's alpha byte.
     */
    private final AmountOption fillOpacityOption = new AmountOption("Fill Opacity", 0.18f, 0f, 0.8f).step(0.01f);
    private final AmountOption lineWidthOption = new AmountOption("Line Width", 2.5f, 1f, 6f).step(0.5f);
    /**
     * At 0, render skips easing and jumps straight to each target; any other value goes through
     * method_16439 with 40 and 11 to give the easing speed.
     */
    private final AmountOption smoothnessOption = new AmountOption("Smoothness", 0.6f, 0f, 1f).step(0.05f);
    private final FlagOption glowOption = new FlagOption("Glow", true);
    private final FlagOption cornerBracketsOption = new FlagOption("Corner Brackets", true);
    private final FlagOption scanSweepOption = new FlagOption("Scan Sweep", true);
    private final FlagOption pulseOption = new FlagOption("Pulse", true);

    /**
     * The box actually drawn, in the same unshifted coordinates as targetBox; it eases toward
     * targetBox each frame and is null until the first target is seen.
     */
    private class_238 currentBox;
    /**
     * Last box found; it is kept when the crosshair leaves the block, so the fade-out still draws
     * at the old place.
     */
    private class_238 targetBox;
    /**
     * Fade level from 0 to 1, driving every alpha; it rises toward 1 while a block is targeted and
     * falls toward 0 otherwise.
     */
    private float highlightProgress;
    /**
     * System.nanoTime of the previous rendered frame; 0 means no frame yet.
     */
    private long lastFrame;

    public BlockOverlayFacet() {
        super("block-overlay-21", "Block Overlay",
                "A smooth red outline, glow and scan sweep on the block you look at.", FacetGroup.VISUALS);
        addSetting("style", styleOption);
        addSetting("color", colorOption);
        addSetting("fill-opacity", fillOpacityOption);
        addSetting("line-width", lineWidthOption);
        addSetting("smoothness", smoothnessOption);
        addSetting("glow", glowOption);
        addSetting("corner-brackets", cornerBracketsOption);
        addSetting("scan-sweep", scanSweepOption);
        addSetting("pulse", pulseOption);
        // render checks isEnabled itself, so the callback stays registered while the facet is off.
        WorldRenderEvents.AFTER_ENTITIES.register(this::render);
        // The vanilla outline is left out while the overlay is on.
        WorldRenderEvents.BEFORE_BLOCK_OUTLINE.register((context, outline) -> !isActive());
    }

    // whether the block overlay is registered and enabled.
    public static boolean isActive() {
        // Looked up through FacetBook rather than this instance, so an overlay never added there
        // reports inactive and the vanilla outline keeps drawing.
        BlockOverlayFacet facet = FacetBook.get(BlockOverlayFacet.class);
        return facet != null && facet.isEnabled();
    }

    @Override
    public void onDisable() {
        // Clearing the boxes makes the next enable start with a snap rather than easing from a
        // stale position.
        currentBox = null;
        targetBox = null;
        highlightProgress = 0f;
    }

    private void render(WorldRenderContext ctx) {
        if (!isEnabled()) return;
        long now = System.nanoTime();
        // The first frame has no previous time, so it assumes one sixtieth of a second; later
        // frames pass the measured seconds through method_15363 with bounds 1/240 and 0.05.
        float frameDelta = lastFrame == 0L ? (1f / 60f)
                : class_3532.method_15363((now - lastFrame) / 1_000_000_000f, 1f / 240f, 0.05f);
        lastFrame = now;

        class_238 myBox = findTargetBox();
        // A null result leaves targetBox untouched, which is what lets the fade-out keep its
        // position.
        if (myBox != null) targetBox = myBox;

        // fade the whole effect in/out when the target appears or is lost.
        highlightProgress = approach(highlightProgress, myBox != null ? 1f : 0f, frameDelta, 14f);
        // Fading out at 60 fps, each frame multiplies the fade by exp(-14/60) ≈ 0.792, so it drops
        // below 0.02 after about 17 frames (ln 0.02 / ln 0.792 ≈ 16.8), roughly 0.28 s.
        if (highlightProgress < 0.02f || targetBox == null) {
            // Only when no block is targeted is the drawn box dropped, so the next target appears
            // in place instead of sliding in from the old one.
            if (myBox == null) currentBox = null;
            return;
        }

        class_238 wanted = targetBox;
        float smoothness = smoothnessOption.get();
        // slow speed = calm, weighty motion; fast = snappy.
        if (currentBox == null || smoothness <= 0f || isFarApart(currentBox, wanted)) {
            currentBox = wanted;
        } else {
            float speed = class_3532.method_16439(smoothness, 40f, 11f);
            // At speed 11 and 60 fps the box covers 1 - exp(-11/60) ≈ 0.167 of the remaining gap
            // this frame; the exponential keeps that rate the same per second at any frame rate.
            currentBox = lerpBox(currentBox, wanted, 1f - (float) Math.exp(-speed * frameDelta));
        }

        class_243 camera = class_310.method_1551().field_1773.method_19418().method_71156();
        // Only the drawn copy is shifted by minus the camera vector; currentBox stays unshifted so
        // next frame's easing works in the same coordinates as targetBox.
        class_238 box = currentBox.method_989(-camera.field_1352, -camera.field_1351, -camera.field_1350);

        class_4587.class_4665 pose = ctx.matrices().method_23760();
        class_4597 buffers = ctx.consumers();
        float t = now / 1_000_000_000f;

        float pulse = pulseOption.get() ? 0.82f + 0.18f * class_3532.method_15374(t * (2f * (float) Math.PI) / 1.4f) : 1f;
        // With Pulse off, pulse is 1 and alpha is just the fade level.
        float alpha = highlightProgress * pulse;

        // The configured alpha byte is dropped here; every colour later gets its alpha from
        // withAlpha instead.
        int color = colorOption.argb() & 0xFFFFFF;
        int hot = mix(color, 0xFFFFFF, 0.35f); // brackets run a little brighter
        float width = lineWidthOption.get();
        String style = styleOption.get();

        if (!style.equals("Outline")) {
            // The fill and the sweep plane share one quad consumer; both are skipped in "Outline"
            // style.
            class_4588 quads = buffers.method_73477(class_12249.method_76023());
            drawFaces(pose, quads, box, withAlpha(fillOpacityOption.get() * alpha, color));
            if (scanSweepOption.get()) drawSweepGlow(pose, quads, box, t, alpha, color);
        }
        // Fetched in every style because brackets and the sweep ring draw on lines even in "Fill"
        // style.
        class_4588 lines = buffers.method_73477(class_12249.method_76668());
        if (!style.equals("Fill")) {
            if (glowOption.get()) {
                // Two wider, fainter passes on slightly enlarged boxes go in before the main edge,
                // so the sharp line is emitted last on the same consumer.
                drawEdges(pose, lines, box.method_1014(0.012), withAlpha(0.28f * alpha, color), width + 3f);
                drawEdges(pose, lines, box.method_1014(0.03), withAlpha(0.12f * alpha, color), width + 6f);
            }
            drawEdges(pose, lines, box, withAlpha(alpha, color), width);
        }
        // Brackets and the sweep ring ignore Style and follow only their own flags.
        if (cornerBracketsOption.get()) {
            drawCorners(pose, lines, box, withAlpha(alpha, hot), width + 1.5f);
        }
        if (scanSweepOption.get()) drawSweepRing(pose, lines, box, t, alpha, hot, width);
    }

    // the block under the crosshair, if any, as a snug world-space box.
    private class_238 findTargetBox() {
        class_310 mc = class_310.method_1551();
        class_638 level = mc.field_1687;
        class_239 hit = mc.field_1765;
        // The pattern variable blockHit is needed for the position, and the method_17783 check
        // further requires the field_1332 hit type.
        if (level == null || !(hit instanceof class_3965 blockHit)
                || hit.method_17783() != class_239.class_240.field_1332) {
            return null;
        }
        class_2338 pos = blockHit.method_17777();
        class_265 shape = level.method_8320(pos).method_26218(level, pos);
        if (shape.method_1110()) return null; // empty shape, nothing to outline
        return shape.method_1107().method_996(pos).method_1014(0.002);
    }

    private static void drawSegment(class_4587.class_4665 pose, class_4588 consumer, double ax, double ay, double az,
                                    double bx, double by, double bz, int color, float lineWidth) {
        float dx = (float) (bx - ax), dy = (float) (by - ay), dz = (float) (bz - az);
        float length = class_3532.method_15355(dx * dx + dy * dy + dz * dz);
        // A zero-length segment would divide by zero and give NaN normals, so it is skipped; this
        // also covers zero-length brackets on a flat box.
        if (length < 1.0e-6f) return;
        dx /= length;
        dy /= length;
        dz /= length;
        // Each segment is one vertex pair, and both ends carry the unit direction as their normal;
        // for example, (0,0,0) to (2,0,0) gets normal (1,0,0) on both.
        consumer.method_56824(pose, (float) ax, (float) ay, (float) az).method_39415(color)
                .method_60831(pose, dx, dy, dz).method_75298(lineWidth);
        consumer.method_56824(pose, (float) bx, (float) by, (float) bz).method_39415(color)
                .method_60831(pose, dx, dy, dz).method_75298(lineWidth);
    }

    /**
     * Twelve segments, 24 vertices; the corners come straight from the box's six bound fields.
     */
    private static void drawEdges(class_4587.class_4665 pose, class_4588 consumer, class_238 box, int color, float lineWidth) {
        double x0 = box.field_1323, y0 = box.field_1322, z0 = box.field_1321;
        double x1 = box.field_1320, y1 = box.field_1325, z1 = box.field_1324;
        // the four x-, y- and z-aligned edges in turn.
        drawSegment(pose, consumer, x0, y0, z0, x1, y0, z0, color, lineWidth);
        drawSegment(pose, consumer, x0, y0, z1, x1, y0, z1, color, lineWidth);
        drawSegment(pose, consumer, x0, y1, z0, x1, y1, z0, color, lineWidth);
        drawSegment(pose, consumer, x0, y1, z1, x1, y1, z1, color, lineWidth);
        drawSegment(pose, consumer, x0, y0, z0, x0, y1, z0, color, lineWidth);
        drawSegment(pose, consumer, x1, y0, z0, x1, y1, z0, color, lineWidth);
        drawSegment(pose, consumer, x0, y0, z1, x0, y1, z1, color, lineWidth);
        drawSegment(pose, consumer, x1, y0, z1, x1, y1, z1, color, lineWidth);
        drawSegment(pose, consumer, x0, y0, z0, x0, y0, z1, color, lineWidth);
        drawSegment(pose, consumer, x1, y0, z0, x1, y0, z1, color, lineWidth);
        drawSegment(pose, consumer, x0, y1, z0, x0, y1, z1, color, lineWidth);
        drawSegment(pose, consumer, x1, y1, z0, x1, y1, z1, color, lineWidth);
    }

    // short brackets along the three edges at each of the eight corners.
    private static void drawCorners(class_4587.class_4665 pose, class_4588 consumer, class_238 box, int color, float lineWidth) {
        // The bracket length is 0.35 of the box's smallest method_1793x measure, capped at 0.24: a
        // 1-by-1-by-1 box gives min(0.24, 0.35) = 0.24, and a 0.5-tall box gives 0.175.
        double len = Math.min(0.24, Math.min(box.method_17939(), Math.min(box.method_17940(), box.method_17941())) * 0.35);
        for (double cx : new double[]{box.field_1323, box.field_1320}) {
            for (double cy : new double[]{box.field_1322, box.field_1325}) {
                for (double cz : new double[]{box.field_1321, box.field_1324}) {
                    // cx is one of the two field values copied directly, so the exact == test
                    // tells which side it is; a corner on the low side points +len and one on the
                    // high side points -len, keeping each bracket along its edge.
                    double sx = cx == box.field_1323 ? len : -len;
                    double sy = cy == box.field_1322 ? len : -len;
                    double sz = cz == box.field_1321 ? len : -len;
                    drawSegment(pose, consumer, cx, cy, cz, cx + sx, cy, cz, color, lineWidth);
                    drawSegment(pose, consumer, cx, cy, cz, cx, cy + sy, cz, color, lineWidth);
                    drawSegment(pose, consumer, cx, cy, cz, cx, cy, cz + sz, color, lineWidth);
                }
            }
        }
    }

    // a bright scanner plane continuously sweeping up the box.
    private static float sweepPhase(float t) {
        // The cycle repeats every 1.6 s of nanoTime seconds; t = 2.4 gives 0.8 / 1.6 = 0.5, so the
        // plane sits halfway up the box.
        return (t % 1.6f) / 1.6f; // 0..1 repeating
    }

    private static void drawSweepGlow(class_4587.class_4665 pose, class_4588 consumer, class_238 box, float t, float alpha, int color) {
        float phase = sweepPhase(t);
        float band = class_3532.method_15374(phase * (float) Math.PI); // fade at the ends
        // The height is computed from the same phase formula as drawSweepRing, so on each frame
        // the plane and the ring land at the same y.
        float y = (float) (box.field_1322 + (box.field_1325 - box.field_1322) * phase);
        int glow = withAlpha(0.22f * alpha * band, color);
        drawQuad(pose, consumer, glow, box.field_1323, y, box.field_1321, box.field_1320, y, box.field_1321,
                box.field_1320, y, box.field_1324, box.field_1323, y, box.field_1324);
    }

    private static void drawSweepRing(class_4587.class_4665 pose, class_4588 consumer, class_238 box, float t, float alpha, int color, float lineWidth) {
        float phase = sweepPhase(t);
        float band = class_3532.method_15374(phase * (float) Math.PI);
        // Four segments trace the box's horizontal perimeter at the sweep height, at 0.9 of alpha
        // against the plane's 0.22.
        double y = box.field_1322 + (box.field_1325 - box.field_1322) * phase;
        int hot = withAlpha(0.9f * alpha * band, color);
        drawSegment(pose, consumer, box.field_1323, y, box.field_1321, box.field_1320, y, box.field_1321, hot, lineWidth);
        drawSegment(pose, consumer, box.field_1320, y, box.field_1321, box.field_1320, y, box.field_1324, hot, lineWidth);
        drawSegment(pose, consumer, box.field_1320, y, box.field_1324, box.field_1323, y, box.field_1324, hot, lineWidth);
        drawSegment(pose, consumer, box.field_1323, y, box.field_1324, box.field_1323, y, box.field_1321, hot, lineWidth);
    }

    private static void drawFaces(class_4587.class_4665 pose, class_4588 consumer, class_238 box, int color) {
        double x0 = box.field_1323, y0 = box.field_1322, z0 = box.field_1321;
        double x1 = box.field_1320, y1 = box.field_1325, z1 = box.field_1324;
        // Each face costs 8 vertices through drawQuad, 48 for the whole box.
        drawQuad(pose, consumer, color, x0, y0, z0, x1, y0, z0, x1, y0, z1, x0, y0, z1); // bottom
        drawQuad(pose, consumer, color, x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0); // top
        drawQuad(pose, consumer, color, x0, y0, z0, x0, y1, z0, x1, y1, z0, x1, y0, z0); // north
        drawQuad(pose, consumer, color, x0, y0, z1, x1, y0, z1, x1, y1, z1, x0, y1, z1); // south
        drawQuad(pose, consumer, color, x0, y0, z0, x0, y0, z1, x0, y1, z1, x0, y1, z0); // west
        drawQuad(pose, consumer, color, x1, y0, z0, x1, y1, z0, x1, y1, z1, x1, y0, z1); // east
    }

    // emitted in both windings so the fill shows from either side.
    private static void drawQuad(class_4587.class_4665 pose, class_4588 consumer, int color,
                                 double ax, double ay, double az, double bx, double by, double bz,
                                 double cx, double cy, double cz, double dx, double dy, double dz) {
        consumer.method_56824(pose, (float) ax, (float) ay, (float) az).method_39415(color);
        consumer.method_56824(pose, (float) bx, (float) by, (float) bz).method_39415(color);
        consumer.method_56824(pose, (float) cx, (float) cy, (float) cz).method_39415(color);
        consumer.method_56824(pose, (float) dx, (float) dy, (float) dz).method_39415(color);
        // The second four vertices repeat the first in reverse order.
        consumer.method_56824(pose, (float) dx, (float) dy, (float) dz).method_39415(color);
        consumer.method_56824(pose, (float) cx, (float) cy, (float) cz).method_39415(color);
        consumer.method_56824(pose, (float) bx, (float) by, (float) bz).method_39415(color);
        consumer.method_56824(pose, (float) ax, (float) ay, (float) az).method_39415(color);
    }

    private static boolean isFarApart(class_238 a, class_238 b) {
        // Only method_1025 of the two boxes' method_1005 values is compared, against 25.0; boxes
        // of different size with equal method_1005 never count as far apart.
        return a.method_1005().method_1025(b.method_1005()) > 25.0;
    }

    private static float approach(float current, float target, float frameDelta, float speed) {
        // Moves current a fraction 1 - exp(-speed * frameDelta) of the way to target; since (1 -
        // f1)(1 - f2) = exp(-speed * (dt1 + dt2)), two short frames end where one long frame
        // would.
        return current + (target - current) * (1f - (float) Math.exp(-speed * frameDelta));
    }

    private static int withAlpha(float alpha, int color) {
        // The alpha is scaled to 0..255 and passed through method_15340 with bounds 0 and 255
        // before being shifted into the top byte; for example, 0.28 gives (int)71.4 = 71.
        return class_3532.method_15340((int) (alpha * 255f), 0, 255) << 24 | (color & 0xFFFFFF);
    }

    // per-channel lerp of two RGB colours; the alpha bits stay clear.
    private static int mix(int a, int b, float t) {
        // Each byte is extracted separately with shifts and masks, so one channel never carries
        // into another.
        return class_3532.method_48781(t, a >> 16 & 0xFF, b >> 16 & 0xFF) << 16
                | class_3532.method_48781(t, a >> 8 & 0xFF, b >> 8 & 0xFF) << 8
                | class_3532.method_48781(t, a & 0xFF, b & 0xFF);
    }

    private static class_238 lerpBox(class_238 a, class_238 b, float t) {
        // All six bounds are blended independently, so the size and the position ease together.
        return new class_238(
                class_3532.method_16436(t, a.field_1323, b.field_1323),
                class_3532.method_16436(t, a.field_1322, b.field_1322),
                class_3532.method_16436(t, a.field_1321, b.field_1321),
                class_3532.method_16436(t, a.field_1320, b.field_1320),
                class_3532.method_16436(t, a.field_1325, b.field_1325),
                class_3532.method_16436(t, a.field_1324, b.field_1324));
    }
}
