package com.renvivio.client.extras.hud;

import com.renvivio.client.module.Category;
import com.renvivio.client.module.setting.ColorSetting;
import com.renvivio.client.module.setting.NumberSetting;

import net.minecraft.class_310;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

import unnamed.DrawHelper;

/**
 * Base for draggable HUD modules. A HUD can be dragged anywhere on the screen in the editor: drop it
 * anywhere and it stays. Position is stored as two 0..1 fractions of the free screen space, so HUDs
 * never drift off-screen even when the GUI scale changes. Every HUD also gets the shared
 * {@code Scale} slider (applied by {@link #render}).
 */
public abstract class HudModule extends com.renvivio.client.module.Module {

    /** Fractional position (0..1 of free screen space). Hidden from the modules panel. */
    private final NumberSetting posX;
    private final NumberSetting posY;
    protected final NumberSetting scale;
    /** Shared by every HUD: transparency slider. */
    private NumberSetting opacity;
    /** Background fill amount. */
    private NumberSetting background;
    /** Outline colour for the frame. */
    private ColorSetting outlineColor;

    protected HudModule(String name, String description, Category cat, double defX, double defY) {
        super(name, description, cat);
        // Stored as 0..1 fractions and hidden from the panel, since they are set only by dragging.
        posX = add(new NumberSetting("HUD X", defX, 0, 1, 0.001).visibleWhen(() -> false));
        posY = add(new NumberSetting("HUD Y", defY, 0, 1, 0.001).visibleWhen(() -> false));
        scale = add(new NumberSetting("Scale", 1.0, 0.25, 2.0, 0.05, "x"));
        opacity = add(new NumberSetting("Opacity", 0.6, 0.1, 1.0, 0.05));
        background = add(new NumberSetting("Background", 1.0, 0.0, 1.0, 0.05));
        outlineColor = add(new ColorSetting("Outline Color", 0xFFFFFFFF));
        // Runs before the subclass constructor body, so subclass fields are still unset. add only
        // stores the reference.
        HudManager.add(this);
    }

    /** Unscaled content size used for the position clamp and editor outline. */
    protected abstract int width(boolean editing);

    protected abstract int height(boolean editing);

    /** Whether the HUD currently should be shown at all (default: always). */
    protected boolean visible() { return true; }

    /** Draw content with (0,0) at the top-left of the (scaled) HUD box; width/height must fit. */
    protected abstract void draw(class_332 g, class_310 mc, boolean editing);

    // ---------------------------------------------------------------- placement

    float scaleF() { return scale.getFloat(); }

    float screenX(int sw, boolean editing) {
        // Free space is the screen size minus the scaled width, floored at 0. For sw 320, width
        // 70, scale 1 and posX 0.5: (320 − 70) · 0.5 = 125. A HUD wider than the screen sits at 0.
        return Math.max(0f, sw - width(editing) * scaleF()) * (float) posX.get().doubleValue();
    }

    float screenY(int sh, boolean editing) {
        return Math.max(0f, sh - height(editing) * scaleF()) * (float) posY.get().doubleValue();
    }

    /** Moves the HUD so its top-left is at (sx, sy) screen pixels, keeping it fully on-screen. */
    void moveTo(float sx, float sy, int sw, int sh) {
        // Inverse of screenX/screenY: sx 125 with fw 250 stores 0.5. fw or fh ≤ 0 stores 0 instead
        // of dividing by zero or a negative.
        float fw = sw - width(true) * scaleF();
        float fh = sh - height(true) * scaleF();
        posX.set(fw <= 0 ? 0 : clamp(sx / fw));
        posY.set(fh <= 0 ? 0 : clamp(sy / fh));
    }

    private static double clamp(double v) { return Math.max(0, Math.min(1, v)); }

    // ---------------------------------------------------------------- rendering

    /**
     * Renders the HUD. {@code editing} = the GUI editor is open: the HUD is drawn even when
     * {@link #visible()} is false, and an outline is drawn (white while being dragged).
     */
    void render(class_332 g, class_310 mc, boolean editing) {
        // Outside the editor a hidden HUD is skipped. The editor still draws it so it can be
        // moved.
        if (!editing && !visible()) return;

        int sw = g.method_51421(), sh = g.method_51443();
        float s = scaleF();
        float x = screenX(sw, editing), y = screenY(sh, editing);

        Matrix3x2fStack pose = g.method_51448();
        // Translate before scale, so draw's (0,0) is the box's top-left and every unit it draws is
        // scaled. Each push must be paired with the pop below.
        pose.pushMatrix();
        pose.translate(x, y);
        pose.scale(s, s);

        // Shared opacity, background and outline colour for everything drawn below.
        DrawHelper.setFadeAlpha(opacity.getFloat());
        // DrawHelper state is set before draw and reset after the border, so these values do not
        // leak into the next HUD.
        DrawHelper.setGlobalAlpha(background.getFloat());
        DrawHelper.setOutlineColor(outlineColor.get());
        draw(g, mc, editing);
        // Frame around the HUD box.
        DrawHelper.drawBorder(g, width(editing), height(editing), this instanceof KeystrokesHudModule ? 1 : 0);
        DrawHelper.reset();

        if (editing) {
            // Drag outline across the whole box; white while being dragged.
            int c = HudManager.isDragging(this) ? 0xFFFFFFFF : 0xAAB98AD6;
            // Drawn in unscaled units inside the scaled pose, so the outline scales with the box.
            outline(g, width(true), height(true), c);
        }
        pose.popMatrix();
    }

    // ---------------------------------------------------------------- shared helpers

    /** 1px outline around a w*h box. */
    protected static void outline(class_332 g, int w, int h, int color) {
        // Sits one pixel outside the box on every side. The top and bottom rows span −1..w+1, so
        // they cover the corners.
        DrawHelper.fillFaded(g, -1, -1, w + 1, 0, color);      // top
        DrawHelper.fillFaded(g, -1, h, w + 1, h + 1, color);   // bottom
        DrawHelper.fillFaded(g, -1, 0, 0, h, color);           // left
        DrawHelper.fillFaded(g, w, 0, w + 1, h, color);        // right
    }

    /** Filled panel with its corner pixels left out, and an accent strip on its left edge. */
    protected static void panel(class_332 g, int w, int h, int fill, int accent) {
        // The centre fill spans x 1..w−1 and the side columns skip the top and bottom rows, so the
        // four corner pixels stay empty.
        DrawHelper.fillScaled(g, 1, 0, w - 1, h, fill);
        DrawHelper.fillScaled(g, 0, 1, 1, h - 1, fill);
        DrawHelper.fillScaled(g, w - 1, 1, w, h - 1, fill);
        // The accent is 2 px wide and overlaps the left fill column.
        DrawHelper.fillFaded(g, 0, 1, 2, h - 1, accent);
    }

    /** Draws text with a shadow (1 line). */
    protected static void text(class_332 g, class_310 mc, String s, int x, int y, int color) {
        DrawHelper.drawText(g, mc.field_1772, s, x, y, color, true);
    }

    /** Ellipsizes {@code text} so it fits within {@code maxWidth} pixels. Null → "" (safe to chain). */
    protected static String fit(class_310 mc, String text, int maxWidth) {
        if (text == null) return "";
        if (mc.field_1772.method_1727(text) <= maxWidth) return text;
        String ell = "...";
        int ew = mc.field_1772.method_1727(ell);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            // Characters are added only while text plus "..." still fits. If even "..." is too
            // wide, the result is just "...".
            if (mc.field_1772.method_1727(sb.toString() + text.charAt(i)) + ew > maxWidth) break;
            sb.append(text.charAt(i));
        }
        // Trailing spaces are trimmed so the ellipsis never follows a gap.
        return sb.toString().trim() + ell;
    }

}
