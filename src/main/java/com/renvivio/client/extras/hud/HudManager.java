package com.renvivio.client.extras.hud;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_332;

import unnamed.DrawHelper;

/**
 * Registry + drag router for the draggable HUDs. Each {@link HudModule} registers itself from its
 * constructor; {@link #renderHud} draws the enabled ones in game, and while the GUI editor is open
 * {@link #renderEditor} draws them outlined so they can be grabbed with the mouse and dragged
 * anywhere on the screen.
 */
public final class HudManager {

    /**
     * Registration order is draw order: later HUDs draw over earlier ones, and press() searches
     * from the end to match.
     */
    private static final List<HudModule> HUDS = new ArrayList<>();

    /**
     * offX/offY keep the cursor's offset from the grabbed box's top-left, so the box does not jump
     * to the cursor when a drag starts.
     */
    private static HudModule dragging;
    private static float offX;
    private static float offY;

    static void add(HudModule m) { HUDS.add(m); }

    /** True while {@code m} is being dragged in the editor. */
    static boolean isDragging(HudModule m) { return dragging == m; }

    /** Draws every enabled HUD on top of the in-game HUD, unless the HUD is hidden. */
    public static void renderHud(class_332 g) {
        class_310 mc = class_310.method_1551();
        if (mc.field_1690.field_1842) return;
        for (HudModule h : HUDS) {
            if (!h.isEnabled()) continue;
            // A HUD that throws is skipped silently, so the remaining HUDs still draw.
            try { h.render(g, mc, false); } catch (Throwable ignore) { }
        }
    }

    /** Draws every enabled HUD for the editor with drag outlines, plus a hint. */
    public static void renderEditor(class_332 g) {
        class_310 mc = class_310.method_1551();
        boolean any = false;
        for (HudModule h : HUDS) {
            if (!h.isEnabled()) continue;
            any = true;
            try { h.render(g, mc, true); } catch (Throwable ignore) { }
        }
        // The hint appears only while at least one HUD is enabled. It is centred and sits 12 px
        // above the bottom edge.
        if (any) {
            String hint = dragging != null ? "Release to drop" : "Drag the outlined HUD boxes to move them";
            int w = mc.field_1772.method_1727(hint);
            DrawHelper.drawText(g, mc.field_1772, hint, (g.method_51421() - w) / 2, g.method_51443() - 12, 0xFFB98AD6, true);
        }
    }

    /** Mouse press: grabs the top HUD under the cursor. Returns {@code true} if consumed. */
    public static boolean press(double mx, double my, int button) {
        if (button != 0) return false;
        class_310 mc = class_310.method_1551();
        int sw = mc.method_22683().method_4486();
        int sh = mc.method_22683().method_4502();
        for (int i = HUDS.size() - 1; i >= 0; i--) {            // last registered = drawn on top
            HudModule h = HUDS.get(i);
            if (!h.isEnabled()) continue;
            float x = h.screenX(sw, true), y = h.screenY(sh, true);
            // Uses the editing size times scale, the same box render draws with editing on, so the
            // grab area matches the outline.
            float w = h.width(true) * h.scaleF(), hh = h.height(true) * h.scaleF();
            if (mx >= x && mx <= x + w && my >= y && my <= y + hh) {
                dragging = h;
                offX = (float) mx - x;
                offY = (float) my - y;
                return true;
            }
        }
        return false;
    }

    /** Mouse move with the button held: moves the grabbed HUD, clamped to the screen. */
    public static boolean drag(double mx, double my) {
        if (dragging == null) return false;
        class_310 mc = class_310.method_1551();
        int sw = mc.method_22683().method_4486();
        int sh = mc.method_22683().method_4502();
        // Subtracting the offsets keeps the grab point under the cursor. moveTo does the on-screen
        // clamping.
        dragging.moveTo((float) mx - offX, (float) my - offY, sw, sh);
        return true;
    }

    /** Mouse release: drops the grabbed HUD. Returns {@code true} if it was dragging. */
    public static boolean release() {
        if (dragging == null) return false;
        // Only clears the grab. The position was already stored by the last drag call.
        dragging = null;
        return true;
    }

    private HudManager() { }
}
