package com.renvivio.client.scan.screen;

import com.renvivio.client.scan.draw.DrawSink;
import com.renvivio.client.scan.option.AmountOption;

import java.util.List;

import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_408;

import org.lwjgl.glfw.GLFW;

/**
 * A draggable info card: a tinted box with a title and a list of rows, placed by
 * alignment by default and dragged with the left mouse button while the chat
 * screen is open.
 */
public final class OverlayBox {

    /** The face a row is drawn at; always 0. */
    public static int face(String overridePrefix) {
        // The argument is ignored.
        return 0;
    }

    public static final int LABEL = 0xFFA3A3AB;
    public static final int VALUE = 0xFFFFFFFF;
    public static final int WARN = 0xFFFF453A;
    public static final int GOOD = 0xFF32D74B;
    /** A softer warning tone than {@link #WARN}. */
    public static final int CAUTION = 0xFFFFB340;

    private static final int PAD = 6;
    private static final int HEADER_H = 14;
    private static final int ROW_H = 11;
    private static final int FILL = 0xC0101014;
    private static final int EDGE = 0x40FFFFFF;

    /** The draw context for the current frame; cards draw nothing while it is null. */
    public static class_332 context;

    private final AmountOption x;
    private final AmountOption y;
    /** Zoom factor; may be null, which draws at native size. */
    private final AmountOption scale;
    /** Opacity % (100 = fully opaque): fades the whole card (fill, border, labels). */
    private final AmountOption opacity;
    private boolean dragging;
    private boolean wasDown;
    /** Cursor offset from the card's corner at grab time, so a drag keeps its feel. */
    private float grabX;
    private float grabY;

    /** The x and y options are hidden from the settings; the card is placed by dragging. */
    public OverlayBox(AmountOption x, AmountOption y, AmountOption scale, AmountOption opacity) {
        this.x = x;
        this.y = y;
        this.scale = scale;
        this.opacity = opacity;
        // The position is stored through these options but never shown in the settings.
        x.visibleWhen(() -> false); // dragging is the UI
        y.visibleWhen(() -> false);
    }

    /** A hidden pixel coordinate: {@code -1} leaves the card at its default spot. */
    public static AmountOption coordinate(String name) {
        // Any value of 0 or more is a saved pixel spot; -1, the default and the minimum, means
        // none.
        return new AmountOption(name, -1f, -1f, 10000f).step(1f);
    }

    /**
     * Card opacity in percent, from {@code 10} up to {@code 100} (fully opaque).
     */
    public static AmountOption opacitySetting() {
        return new AmountOption("Opacity", 100f, 10f, 100f).step(5f);
    }

    /**
     * Draws the card: title, an optional colored part after the title, then the rows.
     * While the chat screen is open the card can be dragged; where it is dropped is
     * saved to the x and y options.
     *
     * @param alignment where the card sits along the free width when no x is set
     *     (0 = left, 1 = right)
     * @param defaultTop the card's unscaled top edge when no y is set
     */
    public void card(DrawSink sink, String title, String rightText, int rightColor,
                     List<Line> rows, String switchHint, float screenW, float screenH,
                     float alignment, float defaultTop) {
        class_332 graphics = context;
        class_310 mc = class_310.method_1551();
        if (graphics == null) return;
        class_327 font = mc.field_1772;

        float s = scale == null ? 1f : scale.get();
        // 100 maps to full alpha. The clamp holds even if the option goes past its bounds.
        float a = Math.max(0f, Math.min(1f, opacity.get() / 100f));

        // The right-hand title text sits 4 px after the title.
        int titleW = font.method_1727(title) + (rightText.isEmpty() ? 0 : 4 + font.method_1727(rightText));
        int width = titleW;
        for (Line row : rows) {
            // A right-hand row text keeps at least 10 px from the left text.
            int rightW = row.right().isEmpty() ? 0 : font.method_1727(row.right()) + 10;
            width = Math.max(width, font.method_1727(row.text()) + rightW);
        }
        width += PAD * 2;
        // For three rows the height is 14 + 33 + 3 = 50.
        int height = HEADER_H + rows.size() * ROW_H + 3;

        // All placement is done in zoomed units. Saved x and y stay in unzoomed pixels and are
        // divided by s.
        float smallW = screenW / s;
        float smallH = screenH / s;
        float spacing = 10f;
        // A saved x wins; otherwise the card is placed along the free width by alignment.
        float lx = x.get() >= 0f ? x.get() / s : spacing + (smallW - width - spacing * 2f) * alignment;
        float ly = y.get() >= 0f ? y.get() / s : defaultTop / s;

        boolean editing = mc.field_1755 instanceof class_408;
        // Dragging only works while the chat screen is open.
        boolean down = editing
                && GLFW.glfwGetMouseButton(mc.method_22683().method_4490(), GLFW.GLFW_MOUSE_BUTTON_LEFT) == GLFW.GLFW_PRESS;
        // Cursor in FULL screen pixels → scaled-space, so dragging stays 1:1 under the zoom.
        float mx = (float) (mc.field_1729.method_1603() * mc.method_22683().method_4486()
                / Math.max(1, mc.method_22683().method_4480())) / s;
        float my = (float) (mc.field_1729.method_1604() * mc.method_22683().method_4502()
                / Math.max(1, mc.method_22683().method_4507())) / s;

        // A grab starts only on the press edge inside the card, so a button held down as the
        // cursor slides in does not pick the card up.
        if (down && !wasDown && mx >= lx && mx <= lx + width && my >= ly && my <= ly + height) {
            dragging = true;
            grabX = mx - lx;
            grabY = my - ly;
        }
        if (dragging) {
            lx = mx - grabX;
            ly = my - grabY;
        }
        // Keep the card on screen.
        lx = Math.max(0f, Math.min(lx, smallW - width));
        ly = Math.max(0f, Math.min(ly, smallH - height));
        // Release saves the clamped spot scaled back to full pixels and ends the drag.
        if (!down && dragging) {
            x.set(Math.round(lx * s));
            y.set(Math.round(ly * s));
            dragging = false;
        }
        wasDown = down;

        // The matrix push here is undone by the pop after the rows, so the zoom only applies to
        // this card.
        graphics.method_51448().pushMatrix();
        graphics.method_51448().scale(s, s);
        int left = Math.round(lx), top = Math.round(ly);
        graphics.method_25294(left, top, left + width, top + height, fade(FILL, a));
        graphics.method_25294(left, top, left + width, top + 1, fade(EDGE, a));
        graphics.method_25294(left, top + height - 1, left + width, top + height, fade(EDGE, a));
        graphics.method_25294(left, top, left + 1, top + height, fade(EDGE, a));
        graphics.method_25294(left + width - 1, top, left + width, top + height, fade(EDGE, a));
        // While editing, a light strip just above the card marks it as draggable.
        if (editing) graphics.method_25294(left - 1, top - 1, left + width + 1, top, fade(0x80FFFFFF, a));

        graphics.method_51433(font, title, left + PAD, top + 4, fade(LABEL, a), true);
        if (!rightText.isEmpty()) {
            graphics.method_51433(font, rightText, left + PAD + font.method_1727(title) + 4, top + 4, fade(rightColor, a), true);
        }
        for (int i = 0; i < rows.size(); i++) {
            Line row = rows.get(i);
            int rowY = top + HEADER_H + i * ROW_H;
            graphics.method_51433(font, row.text(), left + PAD, rowY, fade(row.color(), a), true);
            if (!row.right().isEmpty()) {
                int rightW = font.method_1727(row.right());
                graphics.method_51433(font, row.right(), left + width - PAD - rightW, rowY, fade(row.rightColor(), a), true);
            }
        }
        graphics.method_51448().popMatrix();
    }

    /** Scales a 0xAARRGGBB color's alpha channel by {@code a}; RGB untouched. */
    private static int fade(int argb, float a) {
        // An alpha of 0xC0 at a = 0.5 becomes 96.
        int alpha = Math.round(((argb >>> 24) & 0xFF) * a);
        return (alpha << 24) | (argb & 0x00FFFFFF);
    }

    /**
     * One row of the card: left text in its color, and an optional right-aligned text
     * in its own color.
     *
     * <p>Short constructor: face 0, no right-hand text.
     */
    public record Line(int face, String text, int color, String right, int rightColor) {
        public Line(String text, int color) { this(0, text, color, "", LABEL); }
    }
}
