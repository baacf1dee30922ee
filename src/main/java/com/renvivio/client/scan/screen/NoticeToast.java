package com.renvivio.client.scan.screen;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1041;
import net.minecraft.class_156;
import net.minecraft.class_1799;
import net.minecraft.class_2477;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3532;
import net.minecraft.class_368;
import net.minecraft.class_374;
import net.minecraft.class_5250;
import net.minecraft.class_5251;
import net.minecraft.class_5348;
import net.minecraft.class_5481;

/**
 * A Minecraft toast keyed by a string of our own instead of a shared token — so
 * each key gets its <em>own</em> toast, and repeats of the same key stack with a
 * count instead of flooding the corner.
 */
@Environment(EnvType.CLIENT)
public class NoticeToast implements class_368 {

    /** Style insertion that marks text to be drawn in a cycling rainbow. The marker is
     *  removed from the style when the text is drawn; all other text keeps its color. */
    public static final String RAINBOW = "kid21client:rainbow";
    /** Length of one rainbow cycle. */
    private static final long RAINBOW_MILLIS = 2500L;

    private static final int BACKGROUND = 0xF017191E;
    private static final int TITLE_COLOR = 0xFFF0F0F5;
    private static final int MESSAGE_COLOR = 0xFFA9AEBA;
    /** A dim color for the " xN" repeat counter, so it reads apart from the title. */
    private static final int COUNT_COLOR = 0xFF9AA0AC;
    /** The timer's spent part. */
    private static final int TIMER_TRACK = 0x26FFFFFF;
    /** The timer's remaining part. */
    private static final int TIMER_FILL = 0x99FFFFFF;

    private static final int TEXT_X = 30;
    /** Breathing room between the widest line and the card's right edge. */
    private static final int TEXT_PAD = 7;
    /** Gap between the card art's right edge and the toast's width. */
    private static final int RIGHT_GAP = 3;
    private static final int MAX_WIDTH = 240;
    private static final int LINE_HEIGHT = 10;
    /** Messages longer than this show only their first lines, so the card stays on screen. */
    private static final int MAX_LINES = 5;
    /** How long a toast stays after its last change. */
    private static final long DISPLAY_MILLIS = 5000L;

    private final Object token;
    private final class_1799 icon;
    private final boolean sound;

    private class_2561 title;
    private class_2561 message;
    private int width;
    private int height = 32;
    private List<class_5481> lines = List.of();
    private int count = 1;
    private boolean changed;
    private boolean hiding;
    private long changedAt;
    private class_368.class_369 wanted = class_368.class_369.field_2209;

    public NoticeToast(class_1799 icon, class_2561 title, class_2561 message, boolean sound) {
        // Uses the shared field_2208 token, not a key; only addOrUpdate gives each key its own
        // token.
        this(field_2208, icon, title, message, sound);
    }

    private NoticeToast(Object token, class_1799 icon, class_2561 title, class_2561 message, boolean sound) {
        this.token = token;
        this.icon = icon.method_7972();
        this.title = title;
        this.message = message;
        this.sound = sound;
        // fit() measures the title, the counter and the message, so it runs after all three are
        // set.
        fit();
    }

    /**
     * Starts the toast for {@code key}, or, if one already exists, replaces its message
     * and bumps its count. Safe to call from any thread.
     */
    public static void addOrUpdate(class_1799 icon, String key, class_2561 message, boolean chime) {
        class_310 mc = class_310.method_1551();
        // The toast manager is only touched on the client thread. Other threads re-enter this
        // method through the client's queue.
        if (!mc.method_18854()) {
            mc.execute(() -> addOrUpdate(icon, key, message, chime));
            return;
        }
        class_374 manager = mc.method_1566();
        // The lookup matches on the token, which here is the key itself.
        NoticeToast current = manager.method_1997(NoticeToast.class, key);
        if (current == null) {
            // The key also serves as the toast's title text.
            manager.method_1999(new NoticeToast(key, icon, class_2561.method_43470(key), message, chime));
            return;
        }
        // The count is bumped before fit(), since fit() measures the " xN" label.
        current.count++;
        current.message = message;
        // The flag restarts the display timer at the next update and lets method_71995 re-add a
        // toast that has already left.
        current.changed = true;
        current.fit();
    }

    /** " xN" once the key has been repeated, "" while it has only been seen once. */
    private String countLabel() {
        return count > 1 ? " x" + count : "";
    }

    /** Recomputes size for the current title (with its counter) and message. */
    private void fit() {
        class_327 font = class_310.method_1551().field_1772;
        // Width comes from the wider of title-plus-counter and message, clamped to 160..240. A
        // title 100 px wide with a 12 px counter gives 30+112+7 = 149, so the toast is 160 wide.
        int textWidth = Math.max(font.method_27525(title) + font.method_1727(countLabel()), font.method_27525(message));
        this.width = class_3532.method_15340(TEXT_X + textWidth + TEXT_PAD, 160, MAX_WIDTH);
        // An empty message gives no lines, which moves the title to the middle row in method_1986.
        List<class_5481> wrapped = this.message.getString().isEmpty()
                ? List.of() : font.method_1728(this.message, width - TEXT_X - TEXT_PAD);
        // More than MAX_LINES wrapped lines are cut to the first five.
        this.lines = wrapped.size() > MAX_LINES ? List.copyOf(wrapped.subList(0, MAX_LINES)) : wrapped;
        // Two lines give 18+20+4 = 42. Zero lines or one line stay at the 32 minimum.
        this.height = Math.max(32, 18 + lines.size() * LINE_HEIGHT + 4);
    }

    @Override
    public Object method_1987() {
        return token;
    }

    @Override
    public class_3414 method_66530() {
        // A null return plays no sound.
        return sound ? class_3417.field_14793.comp_349() : null;
    }

    @Override
    public class_368.class_369 method_61988() {
        return wanted;
    }

    @Override
    public int method_29049() {
        return width;
    }

    @Override
    public int method_29050() {
        return height;
    }

    /** Moves the toast below the info bar when the bar overlaps the top toast's spot. */
    @Override
    public float method_71808(int topIndex) {
        // Each slot further down the stack is one 32 px unit lower.
        float base = topIndex * 32f;
        float unit = 32f;                                  // one toast's worth of stacking step
        float[] bar = OverlayPainter.infoBarBox();
        if (bar == null) return base;                      // no info bar right now
        class_1041 window = class_310.method_1551().method_22683();
        float scale = window.method_4495();
        float toastLeft = method_71809(window.method_4486(), 1f);
        // The bar box is in window pixels; dividing by the GUI scale puts it in the toast's units.
        float barLeft = bar[0] / scale;
        float barTop = bar[1] / scale;
        float barRight = bar[2] / scale;
        float barBottom = bar[3] / scale;
        // The bar sits lower or beside the toast: leave the stack alone.
        if (barTop > unit || toastLeft + width <= barLeft || toastLeft >= barRight) return base;
        // Otherwise lift by the bar's bottom edge plus a small pad.
        return base + barBottom + 2f;
    }

    /** How long the toast shows after its last change. */
    protected long displayMillis() {
        return DISPLAY_MILLIS;
    }

    /** Right edge of the card art, {@link #RIGHT_GAP} inside the toast's width. */
    protected final int cardRight() {
        return width - RIGHT_GAP;
    }

    /** Bottom edge of the card art (height - 1). */
    protected final int cardBottom() {
        return height - 1;
    }

    /**
     * Hides the toast once {@link #displayMillis()} (times the manager's multiplier)
     * has passed since its last change. Once hiding, it stays hidden.
     */
    @Override
    public void method_61989(class_374 manager, long now) {
        // Hiding is sticky here. Only method_71995 clears it.
        if (hiding) return;
        if (changed) {
            changedAt = now;
            changed = false;
        }
        // With a 5000 ms display and a multiplier of 2, the toast hides 10 s after its last
        // change.
        hiding = now - changedAt >= displayMillis() * manager.method_48221();
        wanted = hiding ? class_368.class_369.field_2209 : class_368.class_369.field_2210;
    }

    @Override
    public void method_71995() {
        // Only a toast whose count or message changed is brought back.
        if (!changed) return;
        // The count changed *after* the manager already let go of a finished toast,
        // so without this the new line would wait for the next detection to be seen.
        hiding = false;
        // hiding is cleared first, or the next update would return at once and the toast would
        // never show.
        class_310.method_1551().method_1566().method_1999(this);
    }

    @Override
    public void method_1986(class_332 context, class_327 font, long now) {
        // Without a message the title drops down to the card's middle.
        int right = cardRight();
        int bottom = cardBottom();
        // The card starts one pixel down.
        rounded(context, 0, 1, right, bottom, BACKGROUND);
        // Remaining display time, along the bottom edge.
        drawTimer(context, now, right, bottom);
        // The title sits at y 12 with no message lines and at y 7 above them.
        drawTitle(context, font, lines.isEmpty() ? 12 : 7);
        for (int i = 0; i < lines.size(); i++) {
            // Message lines start at y 18, 10 px apart.
            context.method_51430(font, rainbowed(lines.get(i)), TEXT_X, 18 + i * LINE_HEIGHT, MESSAGE_COLOR, true);
        }
        renderIcon(context, icon);
    }

    /** Draws the icon at the card's left; subclasses may draw something else. */
    protected void renderIcon(class_332 context, class_1799 icon) {
        context.method_51445(icon, 8, 8);
    }

    /**
     * A depleting track along the card's bottom edge. {@code changedAt} resets on
     * every change, so the line refills when the counter and the text do.
     */
    private void drawTimer(class_332 context, long now, int right, int bottom) {
        double lifetime = displayMillis() * class_310.method_1551().method_1566().method_48221();
        // Remaining share of the lifetime, clamped. After 2500 ms of a 5000 ms lifetime the bar is
        // half full.
        float remaining = 1f - (float) class_3532.method_15350((now - changedAt) / lifetime, 0.0, 1.0);
        int left = 4;
        int full = right - 4;
        int y = bottom - 2;
        context.method_25294(left, y, full, y + 1, TIMER_TRACK);
        // The fill is drawn over the full-length track, so the spent part shows the track color.
        context.method_25294(left, y, left + Math.round((full - left) * remaining), y + 1, TIMER_FILL);
    }

    /** Fills a box whose corners are rounded off over two pixels. */
    private static void rounded(class_332 context, int left, int top, int right, int bottom, int color) {
        // Rows are inset 2, 1, 0, 1, 2 px from each side, which rounds the four corners.
        context.method_25294(left + 2, top, right - 2, top + 1, color);
        context.method_25294(left + 1, top + 1, right - 1, top + 2, color);
        context.method_25294(left, top + 2, right, bottom - 2, color);
        context.method_25294(left + 1, bottom - 2, right - 1, bottom - 1, color);
        context.method_25294(left + 2, bottom - 1, right - 2, bottom, color);
    }

    private void drawTitle(class_332 context, class_327 font, int y) {
        String suffix = countLabel();
        // The counter's width is reserved so the clipped title never runs under it.
        int budget = width - TEXT_X - TEXT_PAD - font.method_1727(suffix);
        class_5481 shown = title.method_30937();
        if (font.method_27525(title) > budget) {
            // Clip the title with an ellipsis so it does not run under the count.
            class_5250 marker = class_2561.method_43470("\u2026");
            // The clip leaves room for the ellipsis itself.
            class_5348 clipped = font.method_1714(title, budget - font.method_27525(marker));
            shown = class_2477.method_10517().method_30934(
                    class_5348.method_29433(clipped, marker));
        }
        context.method_51430(font, rainbowed(shown), TEXT_X, y, TITLE_COLOR, true);
        if (!suffix.isEmpty()) {
            // The counter follows the title as drawn, clipped or not.
            context.method_51433(font, suffix, TEXT_X + font.method_30880(shown), y, COUNT_COLOR, true);
        }
    }

    /**
     * Wraps a text sequence so that every character whose style carries the
     * {@link #RAINBOW} insertion is drawn in the current rainbow hue, with the
     * insertion removed. All other characters pass through untouched.
     */
    private static class_5481 rainbowed(class_5481 source) {
        // Phase runs 0..1 once per 2.5 s. A clock of 1250 ms past a cycle boundary gives 0.5.
        final float phase = class_156.method_658() % RAINBOW_MILLIS / (float) RAINBOW_MILLIS;
        return sink -> source.accept((index, style, codePoint) -> {
            if (!RAINBOW.equals(style.method_10955())) {
                return sink.accept(index, style, codePoint);
            }
            // Per-character offset so one label scrolls through the hue spectrum across the word.
            final float hue = index * 0.045f - phase;
            // Subtracting the floor keeps a negative hue inside 0..1.
            final int rgb = class_3532.method_15369(hue - (float) Math.floor(hue), 0.75f, 1.0f);
            // The marker is removed and a color is set; all other style parts are kept.
            return sink.accept(index, style.method_10975(null).method_27703(class_5251.method_27717(rgb)), codePoint);
        });
    }
}
