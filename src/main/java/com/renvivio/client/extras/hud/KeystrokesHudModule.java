package com.renvivio.client.extras.hud;

import com.renvivio.client.module.Category;
import com.renvivio.client.module.setting.BooleanSetting;
import com.renvivio.client.module.setting.ModeSetting;

import java.util.ArrayDeque;

import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_315;
import net.minecraft.class_332;

import unnamed.DrawHelper;

/**
 * "Creamy Keys": W/A/S/D keycaps with press animation, optional mouse buttons (LMB/RMB) with CPS,
 * and an optional spacebar bar. Reads the game's key bindings, tracks clicks-per-second from its
 * own left/right edge detection, and is coloured by a "Flavour" palette. Draggable like every other
 * HUD.
 */
public final class KeystrokesHudModule extends HudModule {

    /**
     * Three keys plus two gaps make the full width: 3·22 + 2·2 = 70. Two mouse keys plus a gap
     * also fill it: 34 + 2 + 34 = 70.
     */
    private static final int K = 22;
    private static final int G = 2;
    private static final int W = 70;
    private static final int MOUSE_W = 34;
    private static final int SPACE_H = 12;

    private final ModeSetting palette;
    private final BooleanSetting showMouse;
    private final BooleanSetting showCps;
    private final BooleanSetting showSpace;

    /** Eased press amounts: 0 = released, 1 = pressed. */
    private final float[] anim = new float[7];
    /**
     * 0 means nothing has been drawn yet, so the first frame gets dt 0 instead of a huge step.
     */
    private long lastFrame;

    /**
     * Press timestamps from the last second. Each deque's size is the CPS shown.
     */
    private final ArrayDeque<Long> leftClicks = new ArrayDeque<>();
    private final ArrayDeque<Long> rightClicks = new ArrayDeque<>();
    private boolean leftWas;
    private boolean rightWas;

    public KeystrokesHudModule() {
        super("Creamy Keys", "Soft keystrokes HUD for WASD, mouse (with CPS) and space. Drag it in the GUI.",
                Category.MISC, 0.02, 0.92);
        palette = add(new ModeSetting("Flavour", "Vanilla Cream",
                "Vanilla Cream", "Latte", "Strawberry", "Matcha", "Blueberry"));
        showMouse = add(new BooleanSetting("Show Mouse", true));
        showCps = add(new BooleanSetting("Show CPS", true));
        showSpace = add(new BooleanSetting("Show Space", true));
        setEnabledSilently(true);
    }

    /** Per-flavour colours: {key, keyPressed, text, textPressed, edge}. */
    private Palette pal() {
        // A fresh Palette is built on every call, so a Flavour change shows on the next frame.
        return switch (palette.get()) {
            case "Latte" -> new Palette(0xD8E8D5C4, 0xF0A47551, 0xFF6B4A35, 0xFFFFF6EC, 0x60FFFFFF);
            case "Strawberry" -> new Palette(0xD8FBE0E4, 0xF0F08CA0, 0xFF8A4A58, 0xFFFFFFFF, 0x60FFFFFF);
            case "Matcha" -> new Palette(0xD8E4EDD5, 0xF08FAF6A, 0xFF4F6438, 0xFFFFFFFF, 0x60FFFFFF);
            case "Blueberry" -> new Palette(0xD8E2E6F7, 0xF08C96D8, 0xFF464E86, 0xFFFFFFFF, 0x60FFFFFF);
            default -> new Palette(0xD8F6EEDC, 0xF0E2C08F, 0xFF7A6045, 0xFFFFFFFF, 0x70FFFFFF);
        };
    }

    @Override
    protected int width(boolean editing) {
        return W;
    }

    @Override
    protected int height(boolean editing) {
        // Every row adds its trailing gap. With mouse and space both on: 46 + 24 + 14 = 84.
        int h = 2 * K + G;                          // W row + ASD row
        if (showMouse.isOn()) h += K + G;
        if (showSpace.isOn()) h += SPACE_H + G;
        return h;
    }

    @Override
    protected void draw(class_332 g, class_310 mc, boolean editing) {
        class_315 o = mc.field_1690;
        long now = System.currentTimeMillis();
        // dt is capped at 0.1 s, so after a pause the animation steps at most 0.1 s' worth.
        float dt = lastFrame == 0 ? 0f : Math.min(0.1f, (now - lastFrame) / 1000f);
        lastFrame = now;

        boolean lmb = down(o.field_1886), rmb = down(o.field_1904);
        // Buttons are sampled once per draw, so a press and release that both fall between two
        // frames is not counted.
        trackClicks(lmb, rmb, now);

        // ease every key's press animation toward its target
        boolean[] pressed = {down(o.field_1894), down(o.field_1913), down(o.field_1881), down(o.field_1849), lmb, rmb, down(o.field_1903)};
        for (int i = 0; i < anim.length; i++) {
            float target = pressed[i] ? 1f : 0f;
            float speed = pressed[i] ? 18f : 9f;
            // Exponential ease: pressing closes the gap at rate 18, releasing at 9. At 60 fps (dt
            // ≈ 0.0167) that is about 30% and 15% of the remaining gap per frame.
            anim[i] += (target - anim[i]) * Math.min(1f, dt * speed);
        }

        Palette p = pal();
        // The column step is 24, so A, S and D sit at x 0, 24 and 48, and D's right edge lands on
        // 70.
        int dx = K + G;
        int y = 0;

        // top row: W (centred)
        key(g, mc, p, dx, y, K, K, label(o.field_1894, "W"), null, anim[0]);
        y += K + G;

        // middle row: A S D
        key(g, mc, p, 0, y, K, K, label(o.field_1913, "A"), null, anim[1]);
        key(g, mc, p, dx, y, K, K, label(o.field_1881, "S"), null, anim[2]);
        key(g, mc, p, 2 * dx, y, K, K, label(o.field_1849, "D"), null, anim[3]);
        y += K + G;

        // mouse row: LMB and RMB side by side, with optional CPS sub-labels
        if (showMouse.isOn()) {
            int half = MOUSE_W;
            String lc = showCps.isOn() ? leftClicks.size() + " CPS" : null;
            String rc = showCps.isOn() ? rightClicks.size() + " CPS" : null;
            key(g, mc, p, 0, y, half, K, "LMB", lc, anim[4]);
            key(g, mc, p, half + G, y, half, K, "RMB", rc, anim[5]);
            y += K + G;
        }

        // spacebar at the bottom
        if (showSpace.isOn()) {
            key(g, mc, p, 0, y, W, SPACE_H, null, null, anim[6]);
            // Centred: (70 − 18) / 2 = 26. barY = y + 6 puts the 2 px bar at rows y+5..y+7, in the
            // middle of the 12 px spacebar.
            int barW = 18, barX = (W - barW) / 2, barY = y + 6;           // little space indicator
            DrawHelper.fillFaded(g, barX, barY - 1, barX + barW, barY + 1, mix(p.text, p.textPressed, anim[6]));
        }
    }

    // ---------------------------------------------------------------- input helpers

    private static boolean down(class_304 km) {
        // Any exception counts as not pressed.
        try {
            return km.method_1434();
        } catch (Throwable t) {
            return false;
        }
    }

    /** Short display label for a keybinding: its first 3 characters, or the whole name upper-cased. */
    private static String label(class_304 km, String fallback) {
        try {
            String n = km.method_16007().getString();
            // A null or empty name and any exception both fall back to the given letter.
            if (n == null || n.isEmpty()) return fallback;
            return n.length() > 3 ? n.substring(0, 3) : n.toUpperCase();
        } catch (Throwable t) {
            return fallback;
        }
    }

    private void trackClicks(boolean lmb, boolean rmb, long now) {
        // Only a released-to-pressed transition counts, so holding a button adds one click.
        if (lmb && !leftWas) leftClicks.addLast(now);
        if (rmb && !rightWas) rightClicks.addLast(now);
        leftWas = lmb;
        rightWas = rmb;
        while (!leftClicks.isEmpty() && now - leftClicks.peekFirst() > 1000) leftClicks.pollFirst();
        while (!rightClicks.isEmpty() && now - rightClicks.peekFirst() > 1000) rightClicks.pollFirst();
    }

    // ---------------------------------------------------------------- drawing

    /** One keycap, drawn by DrawHelper with its press amount, optional {@code sub} text (e.g. CPS)
     *  and the palette's text colours. */
    private static void key(class_332 g, class_310 mc, Palette p, int x, int y, int w, int h,
                            String text, String sub, float press) {
        DrawHelper.drawLabeledBox(g, mc, x, y, w, h, text, sub, press, p.text, p.textPressed);
    }

    /** Linear blend of two ARGB colours by t (0..1). */
    private static int mix(int a, int b, float t) {
        // t is clamped, and all four channels, alpha included, blend separately. mix(0xFF000000,
        // 0xFFFFFFFF, 0.5) gives 0xFF808080.
        t = Math.max(0f, Math.min(1f, t));
        int aa = a >>> 24, ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int ba = b >>> 24, br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        return (Math.round(aa + (ba - aa) * t) << 24)
                | (Math.round(ar + (br - ar) * t) << 16)
                | (Math.round(ag + (bg - ag) * t) << 8)
                | Math.round(ab + (bb - ab) * t);
    }

    /** Colour set for one flavour. */
    static final class Palette {
        final int key, keyPressed, text, textPressed, edge;

        Palette(int key, int keyPressed, int text, int textPressed, int edge) {
            this.key = key;
            this.keyPressed = keyPressed;
            this.text = text;
            this.textPressed = textPressed;
            this.edge = edge;
        }
    }
}
