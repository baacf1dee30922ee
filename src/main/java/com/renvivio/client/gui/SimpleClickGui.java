/*
 * Draws a draggable, scalable two-card window over the screen and turns pointer and key input into
 * module toggles, setting edits and theme changes. Each frame, renderFrame derives every rectangle
 * from the window position and GuiTheme.scale. It draws the sidebar, user card, main card and
 * search bar, and records a Hit for each clickable part of the module grid and settings rows. The
 * press handler then tests the pointer against the hits from the most recent frame. Shared fields
 * (page, cat, settingsOf, search and the focus and drag fields) decide what is drawn and where
 * keys go. Pointer positions are divided by the scale and un-zoomed so they match the drawing
 * transform. Closing only records closingAt, and a later frame completes the close once the fade
 * reaches zero.
 */
package com.renvivio.client.gui;

import com.renvivio.client.config.ConfigManager;
import com.renvivio.client.module.Category;
import com.renvivio.client.module.Module;
import com.renvivio.client.module.ModuleManager;
import com.renvivio.client.module.setting.ActionSetting;
import com.renvivio.client.module.setting.BooleanSetting;
import com.renvivio.client.module.setting.ColorSetting;
import com.renvivio.client.module.setting.KeySetting;
import com.renvivio.client.module.setting.ModeSetting;
import com.renvivio.client.module.setting.NumberSetting;
import com.renvivio.client.module.setting.Setting;
import com.renvivio.client.module.setting.StringSetting;
import com.renvivio.client.util.Anim;
import com.renvivio.client.util.ColorUtil;
import com.renvivio.client.util.Render2D;

import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_7532;

import org.joml.Matrix3x2fStack;
import org.lwjgl.glfw.GLFW;

import unnamed.LogoDrawer;
import unnamed.TotemIconRenderer;

/**
 * Two-card layout:
 * a sidebar card (logo, MODULES + GENERAL categories, user card) and a main card (header, search, grid).
 * Drawn entirely with shapes and text.
 */
public class SimpleClickGui extends class_437 {
    /**
     * Horizontal inset of the main card: viewX adds PAD - 2, the header rule is w - PAD * 2 wide
     * and the clock sits PAD + 2 from the right edge.
     */
    private static final int PAD = 10;
    /**
     * The theme and size pages lay their controls out at this fixed width, centred in the view by
     * pageX, and their sliders map pointer x to a fraction by dividing by it.
     */
    private static final int INNER_W = 200;    // padded body width
    private static final int THEME_H = 192;    // scrollable height of the theme page
    /**
     * Content height reported by contentH for the size page; with THEME_H it decides whether those
     * pages overflow the view and get a scrollbar.
     */
    private static final int SIZE_H = 102;
    /**
     * Fixed sidebar width; the main card starts SIDE_W + GAP to the right of the window's left
     * edge.
     */
    private static final int SIDE_W = 112;
    private static final int GAP = 6;
    /**
     * The user card is anchored to the window bottom. sideH subtracts HEAD_H + GAP, and HEAD_H
     * equals USER_H here, so the sidebar card ends GAP above the user card.
     */
    private static final int USER_H = 34;
    /**
     * Height of the search bar under the main card; mainH subtracts BAR_H + GAP so the two never
     * overlap.
     */
    private static final int BAR_H = 22;
    private static final int HEAD_H = 34;
    /**
     * Module card height; one grid row takes CARD_H + CARD_GAP = 46 units, and contentH and
     * renderCards both use that pitch.
     */
    private static final int CARD_H = 40;
    private static final int CARD_GAP = 6;
    /**
     * Only used by viewW, which takes MPAD twice plus 4 off the main width, i.e. 20 units.
     */
    private static final int MPAD = 8;
    /**
     * Marker values stored in activeSlider; both lie outside 0-3 so they can never be mistaken for
     * an index into hsba.
     */
    private static final int SIZE_SLIDER = 10;
    private static final int TRANS_SLIDER = 11;

    /**
     * The open fade runs 190 ms with easing; the close fade runs 130 ms linearly (see
     * openProgress).
     */
    private static final long OPEN_NANOS = 190_000_000L;
    private static final long CLOSE_NANOS = 130_000_000L;

    /**
     * Swatches on the theme page; clickTheme applies one to the selected slot but keeps the slot's
     * current opacity.
     */
    private static final int[] PRESETS = {
            0xFF9D4EDD, 0xFF3B82F6, 0xFFEF4444, 0xFF22C55E,
            0xFFEC4899, 0xFF06B6D4, 0xFFF97316, 0xFFFFFFFF
    };
    private static final String[] SLIDER_NAMES = {"Hue", "Saturation", "Brightness", "Opacity"};
    /**
     * CATS, CAT_NAMES and CAT_ICONS are parallel arrays indexed by cat and by sidebar row, so they
     * must keep the same length and order.
     */
    private static final Category[] CATS = {
            Category.COMBAT, Category.RENDER, Category.VISUALS, Category.DANCES, Category.MISC, Category.BASE_FINDING
    };
    private static final String[] CAT_NAMES = {"Combat", "Render", "Visuals", "Dances", "Misc", "Base Finding"};
    private static final Icon[] CAT_ICONS = {
            Icon.COMBAT, Icon.VISUALS, Icon.SPARKLE, Icon.DANCE, Icon.MISC, Icon.BASE
    };
    /**
     * Parallel arrays for the GENERAL sidebar rows; index 0 and 1 also pick the sidebar highlight
     * for THEME and SIZE in renderSidebar.
     */
    private static final Page[] GENERAL = {Page.THEME, Page.SIZE};
    private static final String[] GENERAL_NAMES = {"Theme", "GUI Size"};
    private static final Icon[] GENERAL_ICONS = {Icon.THEME, Icon.SIZE};

    /**
     * Cleared and refilled on every frame. Presses are matched against what the last frame drew,
     * in insertion order.
     */
    private final List<Hit> hits = new ArrayList<>();
    /**
     * Entries are created lazily by anim() with the enabled value seeded from the module's current
     * state, so the first frame shows no toggle animation.
     */
    private final Map<Module, float[]> anims = new HashMap<>(); // [hover, enabled]
    /**
     * Eased knob positions for boolean switches, keyed by setting identity; SMOOTH_KEY stands in
     * for the smooth-text switch, which has no setting of its own.
     */
    private final Map<Setting<?>, Float> knobs = new HashMap<>();

    public Page page = Page.MODULES;
    private int cat; // selected module category (used unless searching)
    /**
     * When non-null and page is MODULES, the main card shows this module's settings instead of the
     * card grid.
     */
    private Module settingsOf;
    /**
     * scroll is the target offset set by the wheel and clamped each frame; scrollShown eases
     * toward it and is what drawing and pageY actually use.
     */
    private float scroll, scrollShown;
    /**
     * Reset by newPage; the card and settings entrance animation is timed from it.
     */
    private long pageAt = System.nanoTime();
    /**
     * A negative value means no position yet, so the first frame snaps the sidebar highlight onto
     * the active row instead of sliding from 0.
     */
    private float sideSlide = -1f;
    private boolean dragging;
    /**
     * dragOffX/Y hold the pointer offset from the window corner at press time; dragX/Y are the
     * proposed corner while dragging, still clamped by wX and wY.
     */
    private float dragX, dragY, dragOffX, dragOffY;
    private final long openedAt = System.nanoTime();
    /**
     * Negative while open; once closing starts it holds the System.nanoTime() of that moment.
     */
    private long closingAt = -1L;
    private long lastFrame = System.nanoTime();
    /**
     * dt is seconds since the previous frame, capped at 0.1 so a stall does not make animations
     * jump; zoom runs from 0.94 up to 1 with the open progress.
     */
    private float dt, zoom = 1f;

    // theme page
    private GuiTheme.Slot slot = GuiTheme.Slot.PANEL;
    /**
     * Hue, saturation, brightness and alpha of the selected slot, each in 0..1; the four theme
     * sliders read and write these slots by index.
     */
    private final float[] hsba = new float[4];
    private int activeSlider = -1; // 0-3 hsba, TRANS_SLIDER transparency, SIZE_SLIDER gui size
    private boolean hexFocused;
    /**
     * Text shown in the hex field; while hexFocused it is what the user typed, otherwise it
     * mirrors the slot's colour.
     */
    private String hexText = "";

    // live setting drags
    private NumberSetting activeNumber;
    private ColorSetting activeColor;
    /**
     * Left edge and width of the track being dragged, copied from the Hit at press time and shared
     * by number and colour drags.
     */
    private float activeNumX, activeNumW;

    // inline editors
    private StringSetting focusedString;
    private KeySetting listeningKey;
    private boolean searchFocused;
    private String search = "";

    // gui-size slider track (window coordinates)
    private float sizeBarX0, sizeBarW;

    /**
     * Fills the theme editors from the PANEL slot so the theme page shows its colour when first
     * opened.
     */
    public SimpleClickGui() {
        super(class_2561.method_43470("21KID Client"));
        loadSlot(GuiTheme.Slot.PANEL);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    /**
     * Splits the slot's ARGB into hsba, with alpha scaled to 0..1 (alpha 0x80 gives 128/255 ≈
     * 0.502). It also rewrites hexText and drops hex focus, so a half-typed hex value is
     * discarded.
     */
    private void loadSlot(GuiTheme.Slot s) {
        slot = s;
        int argb = GuiTheme.get(s);
        float[] h = ColorUtil.toHsb(argb);
        hsba[0] = h[0];
        hsba[1] = h[1];
        hsba[2] = h[2];
        hsba[3] = ColorUtil.alpha(argb) / 255f;
        hexText = ColorUtil.toHex(argb);
        hexFocused = false;
    }

    /**
     * Rebuilds ARGB from hsba; an alpha of 0.5 becomes round(127.5) = 128.
     */
    private int currentColor() {
        return ColorUtil.hsb(hsba[0], hsba[1], hsba[2], Math.round(hsba[3] * 255));
    }

    /**
     * Writes the slider colour into the theme. hexText is only refreshed when the field is not
     * focused, so a slider drag never overwrites text being typed.
     */
    private void applyHsba() {
        int argb = currentColor();
        GuiTheme.set(slot, argb);
        if (!hexFocused) {
            hexText = ColorUtil.toHex(argb);
        }
    }

    /**
     * Stores the colour, then reloads it through loadSlot so the sliders and hex text reflect
     * exactly what was stored.
     */
    private void setColor(int argb) {
        GuiTheme.set(slot, argb);
        loadSlot(slot);
    }

    /**
     * Drops every text focus, key listening and drag in one go; clearFocusKeepSlider is the same
     * except it leaves activeSlider alone.
     */
    private void clearFocus() {
        hexFocused = false;
        focusedString = null;
        listeningKey = null;
        activeSlider = -1;
        activeNumber = null;
        activeColor = null;
        searchFocused = false;
    }

    /**
     * Switching pages always leaves the settings view, empties the search and resets focus and
     * scroll, so no editor stays bound to a row that is no longer drawn.
     */
    private void showPage(Page p, int category) {
        page = p;
        cat = category;
        settingsOf = null;
        search = "";
        clearFocus();
        newPage();
    }

    /**
     * Restarts the entrance animation and snaps both the target and the shown scroll to the top,
     * so the new page does not ease in from the old offset.
     */
    private void newPage() {
        pageAt = System.nanoTime();
        scroll = 0f;
        scrollShown = 0f;
    }

    private float[] anim(Module m) {
        return anims.computeIfAbsent(m, k -> new float[]{0f, k.isEnabled() ? 1f : 0f});
    }

    /**
     * Case-insensitive substring test on the trimmed query; an empty query matches every module.
     */
    private boolean matches(Module m) {
        String query = search.trim().toLowerCase(Locale.ROOT);
        return query.isEmpty() || m.getName().toLowerCase(Locale.ROOT).contains(query);
    }

    /**
     * A non-blank search lists matches from all modules regardless of category; a search of only
     * spaces counts as blank and shows the selected category.
     */
    private List<Module> cards() {
        List<Module> list = new ArrayList<>();
        if (!search.isBlank()) {
            for (Module m : ModuleManager.all()) {
                if (matches(m)) {
                    list.add(m);
                }
            }
        } else {
            list.addAll(ModuleManager.byCategory(CATS[cat]));
        }
        return list;
    }

    private static boolean shown(Setting<?> setting) {
        return setting.isVisible();
    }

    /**
     * These heights must match the rows drawSetting draws, because contentH and renderSettings
     * both add them up to size and place the settings list.
     */
    private static float settingH(Setting<?> s) {
        if (s instanceof NumberSetting || s instanceof ColorSetting) {
            return 26;
        }
        if (s instanceof StringSetting) {
            return 28;
        }
        return 16;
    }

    // design-space size: the window divided by the GUI-size scale
    private float vw() {
        // For example, a window 960 wide at scale 1.5 gives a design width of 640.
        return this.field_22789 / GuiTheme.scale;
    }

    private float vh() {
        return this.field_22790 / GuiTheme.scale;
    }

    /**
     * 24 window pixels converted to design units, so the top margin stays the same on screen at
     * any scale.
     */
    private float limitTop() {
        return 24f / GuiTheme.scale;
    }

    private float limitBottom() {
        return vh() - 8f;
    }

    /**
     * Capped at 520, and on narrow screens leaves 10 units on each side; a 640-wide design space
     * gives 520.
     */
    private float wW() {
        return Math.min(520f, vw() - 20f);
    }

    private float wH() {
        return Math.min(300f, limitBottom() - limitTop());
    }

    /**
     * Precedence: the live drag position, then the saved GuiTheme.windowX if it is not negative,
     * else centred. The result is clamped so the window stays on screen, and pinned to 0 when the
     * window is wider than the screen.
     */
    private float wX() {
        float dx = dragging ? dragX : GuiTheme.windowX >= 0 ? GuiTheme.windowX : (vw() - wW()) / 2f;
        return Anim.clamp(dx, 0f, Math.max(0f, vw() - wW()));
    }

    /**
     * Defaults to centring between limitTop and limitBottom. The clamp keeps the window below the
     * top margin; if it cannot fit, limitTop wins.
     */
    private float wY() {
        float dy = limitTop() + (limitBottom() - limitTop() - wH()) / 2f;
        dy = dragging ? dragY : GuiTheme.windowY >= 0 ? GuiTheme.windowY : dy;
        return Anim.clamp(dy, limitTop(), Math.max(limitTop(), limitBottom() - wH()));
    }

    /**
     * With wH 300 this is 300 - 34 - 6 = 260.
     */
    private float sideH() {
        return wH() - HEAD_H - GAP;
    }

    private float mainX() {
        return wX() + SIDE_W + GAP;
    }

    private float mainW() {
        // With wW 520 the main card is 520 - 112 - 6 = 402 wide.
        return wW() - SIDE_W - GAP;
    }

    private float mainH() {
        return wH() - BAR_H - GAP;
    }

    private float barY() {
        return wY() + wH() - BAR_H;
    }

    private float viewX() {
        return mainX() + PAD - 2;
    }

    private float viewW() {
        // For a 402-wide main card the view is 382 wide.
        return mainW() - MPAD * 2 - 4;
    }

    private float viewY() {
        return wY() + HEAD_H + GAP;
    }

    private float viewH() {
        return mainH() - HEAD_H - 10f;
    }

    /**
     * Row pitch of the sidebar lists: 17 when the sidebar is at least 190 tall, else the space
     * left after 88 units shared by six rows, never below 11. For example, sideH 160 gives (160 -
     * 88) / 6 = 12.
     */
    private float step() {
        return sideH() >= 190f ? 17f : Math.max(11f, (sideH() - 88f) / 6f);
    }

    private float listTop() {
        return sideH() >= 190f ? 54f : 48f;
    }

    /**
     * Row height never exceeds the pitch, so highlighted rows cannot overlap on a short sidebar.
     */
    private float itemH() {
        return Math.min(15f, step());
    }

    private float catY(int i) {
        return wY() + listTop() + i * step();
    }

    /**
     * GENERAL rows start after all category rows plus 16 units for the GENERAL label. With step 17
     * and listTop 54, generalY(0) is wY + 54 + 102 + 16 = wY + 172.
     */
    private float generalY(int i) {
        return wY() + listTop() + CATS.length * step() + 16f + i * step();
    }

    /**
     * Centres the INNER_W body in the view; a 382-wide view puts it 91 units in from viewX.
     */
    private float pageX() {
        float vx = viewX();
        float vw = viewW();
        return vx + (vw - INNER_W) / 2f;
    }

    private float pageY() {
        // Moves up with the shown scroll, so every theme and size control scrolls with the page.
        return viewY() - scrollShown;
    }

    // theme page: tabs, hex row, presets, hsb sliders, transparency
    private float chipW() {
        // Each slot chip gets an equal share of INNER_W, minus 3 units that leave a gap before the
        // next chip.
        return INNER_W / (float) GuiTheme.Slot.values().length - 3;
    }

    private float chipX(int i) {
        return pageX() + i * (INNER_W / (float) GuiTheme.Slot.values().length);
    }

    private float chipY() {
        return pageY();
    }

    private float hexY() {
        return pageY() + 20;
    }

    private float presetY() {
        return pageY() + 42f;
    }

    private float sliderY(int i) {
        // Rows are 24 apart; index 4 is the transparency row below the four hsba sliders.
        return pageY() + 62f + i * 24;
    }

    // gui size page: slider, reset button, smooth toggle
    private float sizeBarY() {
        return pageY() + 14f;
    }

    private float resetSizeY() {
        return pageY() + 36f;
    }

    private float resetColorsY() {
        return pageY() + 56f;
    }

    private float smoothY() {
        return pageY() + 80f;
    }

    /**
     * Total scrollable height of the current page, compared with viewH to get the scroll range.
     */
    private float contentH() {
        return switch (page) {
            case MODULES -> {
                if (settingsOf == null) {
                    // (n + 1) / 2 rounds up to full rows: 5 modules make 3 rows of 46, i.e. 138.
                    yield ((cards().size() + 1) / 2) * (CARD_H + CARD_GAP);
                }
                // The 26 covers the Enabled row slot, which renderSettings always skips even when
                // the module is not toggleable.
                float h = 26f;
                for (Setting<?> s : settingsOf.getSettings()) {
                    if (shown(s)) {
                        h += settingH(s);
                    }
                }
                yield h + 4f;
            }
            case THEME -> THEME_H;
            case SIZE -> SIZE_H;
        };
    }

    private static boolean in(double mx, double my, float x, float y, float w, float h) {
        // Edges are inclusive on all four sides.
        return mx >= x && mx <= x + w && my >= y && my <= y + h;
    }

    private static int opaquePanel() {
        // Forces full alpha so that lerps from the panel colour are not weakened by the panel's
        // own transparency.
        return GuiTheme.get(GuiTheme.Slot.PANEL) | 0xFF000000;
    }

    // theme-derived palette
    private static int C_BG() {
        return GuiTheme.get(GuiTheme.Slot.PANEL);
    }

    private static int C_SIDE() {
        // Panel colour darkened 30 % toward black, then given back the panel's original alpha.
        return ColorUtil.withAlpha(ColorUtil.lerp(opaquePanel(), 0xFF000000, 0.3f),
                ColorUtil.alpha(GuiTheme.get(GuiTheme.Slot.PANEL)));
    }

    private static int C_CARD() {
        // Lightens the opaque panel toward white by 5 % plus up to 50 % scaled by the ROWS alpha;
        // a ROWS alpha of 51 gives 0.05 + 0.1 = 0.15.
        return ColorUtil.lerp(opaquePanel(), 0xFFFFFFFF, 0.05f + ColorUtil.alpha(GuiTheme.get(GuiTheme.Slot.ROWS)) / 255f * 0.5f);
    }

    private static int C_CARD_ON() {
        // Card colour moved 18 % toward the opaque accent; used for enabled cards and active
        // badges.
        return ColorUtil.lerp(C_CARD(), GuiTheme.get(GuiTheme.Slot.ACCENT) | 0xFF000000, 0.18f);
    }

    private static int C_ACCENT() {
        return GuiTheme.get(GuiTheme.Slot.ACCENT);
    }

    private static int C_TEXT() {
        return GuiTheme.get(GuiTheme.Slot.TEXT);
    }

    private static int C_SUB() {
        return GuiTheme.subText();
    }

    private static int line(int alpha) {
        return ColorUtil.withAlpha(GuiTheme.get(GuiTheme.Slot.OUTLINE), alpha);
    }

    private static Palette C_PAL() {
        // Accent, text and sub colours come from the theme, while the rows colour is a fixed
        // translucent white.
        return new Palette(C_ACCENT(), C_TEXT(), C_SUB(), 0x33FFFFFF);
    }

    private float openProgress() {
        // While closing, progress falls linearly from 1 to 0 over CLOSE_NANOS; otherwise it rises
        // over OPEN_NANOS with outCubic easing. For example, 95 ms after opening the eased input
        // is 0.5.
        long now = System.nanoTime();
        if (closingAt >= 0) {
            return 1f - Anim.clamp01((now - closingAt) / (float) CLOSE_NANOS);
        }
        return Anim.outCubic(Anim.clamp01((now - openedAt) / (float) OPEN_NANOS));
    }

    private void tickAnimations() {
        // Runs after the draw calls, so the hover target is the one found this frame.
        // Non-toggleable modules ease their enabled value toward 0, and hover eases slightly
        // faster than enabled (14 vs 12).
        for (Module module : ModuleManager.all()) {
            float[] a = anim(module);
            a[1] = Anim.approach(a[1], module.isToggleable() && module.isEnabled() ? 1f : 0f, 12f, dt);
            a[0] = Anim.approach(a[0], module == hoveredModule ? 1f : 0f, 14f, dt);
        }
    }

    private float knob(Setting<?> setting, boolean on) {
        // The first call for a setting seeds the knob at its target, so switches appear already in
        // place rather than sliding in.
        float value = Anim.approach(knobs.getOrDefault(setting, on ? 1f : 0f), on ? 1f : 0f, 14f, dt);
        knobs.put(setting, value);
        return value;
    }

    private double unzoomX(double px) {
        // Inverts the zoom about the screen centre. With vw 640 and zoom 0.94, a pointer at 20
        // maps to (20 - 320) / 0.94 + 320 ≈ 0.85.
        return (px - vw() / 2f) / zoom + vw() / 2f;
    }

    private double unzoomY(double py) {
        return (py - vh() / 2f) / zoom + vh() / 2f;
    }

    /**
     * Enables Render2D.smooth only for the duration of this frame; the finally block restores it
     * even if drawing throws, so other screens are not affected.
     */
    @Override
    public void method_25394(class_332 ctx, int mx, int my, float delta) {
        Render2D.smooth = GuiTheme.smoothText;
        try {
            renderFrame(ctx, mx, my);
        } finally {
            Render2D.smooth = false;
        }
    }

    private void renderFrame(class_332 ctx, int mx, int my) {
        long nowNs = System.nanoTime();
        // Measured before anything else, so every animation in this frame uses the same step.
        dt = Math.min(0.1f, (nowNs - lastFrame) / 1_000_000_000f);
        lastFrame = nowNs;
        float open = openProgress();
        // Once the close fade is over, finishClose runs and nothing more is drawn.
        if (closingAt >= 0 && open <= 0f) {
            finishClose();
            return;
        }
        zoom = 0.94f + 0.06f * open;

        // The dim layer and the top and bottom gradients are drawn in window pixels before any
        // scaling, so they always cover the whole screen.
        Render2D.rect(ctx, 0, 0, this.field_22789, this.field_22790, ColorUtil.mulAlpha(GuiTheme.fade(0x8C000000), open));
        Render2D.gradientRect(ctx, 0, 0, this.field_22789, this.field_22790 * 0.35f,
                ColorUtil.mulAlpha(0x50000000, open), 0, Render2D.VERTICAL);
        Render2D.gradientRect(ctx, 0, this.field_22790 * 0.65f, this.field_22789, this.field_22790 * 0.35f,
                0, ColorUtil.mulAlpha(0x60000000, open), Render2D.VERTICAL);

        // Scales to design units, then zooms around the design centre. The pointer is mapped
        // through the inverse of the same steps so hover tests line up with what is drawn.
        float s = GuiTheme.scale;
        Matrix3x2fStack pose = ctx.method_51448();
        pose.pushMatrix();
        pose.scale(s, s);
        pose.translate(vw() / 2f, vh() / 2f);
        pose.scale(zoom, zoom);
        pose.translate(-vw() / 2f, -vh() / 2f);
        int dmx = (int) Math.round(unzoomX(mx / s));
        int dmy = (int) Math.round(unzoomY(my / s));

        // hits and hoveredModule are rebuilt during the draw calls below; the previous hover is
        // kept to detect a stable hover.
        hits.clear();
        Module prevHover = hoveredModule;
        hoveredModule = null;

        renderSidebar(ctx, dmx, dmy);
        renderUser(ctx);
        renderMain(ctx, dmx, dmy);
        renderSearch(ctx, mainX(), barY(), mainW(), BAR_H, dmx, dmy);

        // The tooltip appears only when the same module was hovered in two consecutive frames.
        if (hoveredModule != null && hoveredModule == prevHover) {
            renderTooltip(ctx, hoveredModule, dmx, dmy);
        }
        // Popped before the corner label, so that label is drawn in window pixels at a fixed size
        // whatever the GUI scale.
        pose.popMatrix();

        tickAnimations();

        String site = "DISCORD.GG/EXAMPLE";
        // The label is measured at its 1.1 draw scale and right-aligned 10 pixels from the window
        // edge.
        float sw = Render2D.width(site) * 1.1f;
        Render2D.gradientText(ctx, site, this.field_22789 - sw - 10f, 8f,
                GuiTheme.get(GuiTheme.Slot.ACCENT), GuiTheme.get(GuiTheme.Slot.TEXT), 1.1f);
    }

    /**
     * Dark acrylic glass pane with subtle rim light and depth shadow.
     */
    private static void glass(class_332 ctx, float x, float y, float w, float h, float r, int color) {
        // Layers: a soft shadow shifted 2 units down, a vertical gradient whose top is 6 %
        // lighter, a faint inner rim one unit inside, then the themed outline.
        Render2D.glow(ctx, x, y + 2, w, h, r, GuiTheme.fade(0x70000000), 8);
        Render2D.roundedGradient(ctx, x, y, w, h, r,
                GuiTheme.fade(ColorUtil.lerp(color, ColorUtil.withAlpha(-1, ColorUtil.alpha(color)), 0.06f)),
                GuiTheme.fade(color), Render2D.VERTICAL);
        Render2D.roundedOutline(ctx, x + 1, y + 1, w - 2, h - 2, Math.max(0f, r - 1), 1f, GuiTheme.fade(0x14FFFFFF));
        Render2D.roundedOutline(ctx, x, y, w, h, r, 1f, GuiTheme.outline(GuiTheme.get(GuiTheme.Slot.OUTLINE)));
    }

    /**
     * Counts only toggleable modules that are enabled; modules without a toggle are never counted.
     */
    private int enabledIn(List<Module> mods) {
        int n = 0;
        for (Module m : mods) {
            if (m.isToggleable() && m.isEnabled()) {
                n++;
            }
        }
        return n;
    }

    /**
     * Draws the logo block, the category list with module-count badges and the GENERAL list. The
     * row rectangles here (x + 6, width SIDE_W - 12, itemH) are the same ones the press handler
     * tests.
     */
    private void renderSidebar(class_332 ctx, int mx, int my) {
        float x = wX();
        float y = wY();
        float w = SIDE_W;
        glass(ctx, x, y, w, sideH(), 9, C_SIDE());

        Render2D.glow(ctx, x + 10, y + 10, 22, 22, 6, ColorUtil.withAlpha(C_ACCENT(), 112), 5);
        Render2D.roundedGradient(ctx, x + 10, y + 10, 22, 22, 6, C_ACCENT(),
                ColorUtil.lerp(C_ACCENT(), 0xFF000000, 0.35f), Render2D.DIAGONAL);
        Render2D.centeredBold(ctx, "21", x + 21, y + 17.5f, 0xFFFFFFFF, 0.85f);
        Render2D.textBold(ctx, "21KID", x + 38, y + 12, C_TEXT(), 1f);
        Render2D.text(ctx, "Client", x + 38, y + 23, C_SUB(), 0.6f);
        Render2D.rect(ctx, x + 10, y + 40, w - 20, 1, GuiTheme.outline(line(80)));

        // No category is highlighted while a search is active, because the grid then shows results
        // from every category.
        boolean searching = !search.isBlank();
        Render2D.text(ctx, "MODULES", x + 12, catY(0) - 11, C_SUB(), 0.55f);
        float activeY = -1f;
        if (page == Page.MODULES && !searching) {
            activeY = catY(cat);
        } else if (page == Page.THEME) {
            activeY = generalY(0);
        } else if (page == Page.SIZE) {
            activeY = generalY(1);
        }
        if (activeY >= 0) {
            // The highlight eases toward the active row at rate 16; on the first frame it jumps
            // straight there.
            sideSlide = sideSlide < 0 ? activeY : Anim.approach(sideSlide, activeY, 16f, dt);
            Render2D.rounded(ctx, x + 6, sideSlide, w - 12, itemH(), 5, ColorUtil.withAlpha(C_ACCENT(), 44));
            Render2D.rounded(ctx, x + 6, sideSlide + 2.5f, 2, itemH() - 5, 1, C_ACCENT());
        }

        for (int i = 0; i < CATS.length; i++) {
            float iy = catY(i);
            boolean active = page == Page.MODULES && !searching && cat == i;
            boolean hov = in(mx, my, x + 6, iy, w - 12, itemH());
            if (!active && hov) {
                Render2D.rounded(ctx, x + 6, iy, w - 12, itemH(), 5, 0x14FFFFFF);
            }
            drawIcon(ctx, CAT_ICONS[i], x + 19, iy + itemH() / 2f, active ? C_ACCENT() : (hov ? C_TEXT() : C_SUB()));
            Render2D.text(ctx, CAT_NAMES[i], x + 30, iy + (itemH() - 7) / 2f, active || hov ? C_TEXT() : C_SUB(), 0.75f);
            // The badge shows how many modules the category holds, not how many are enabled.
            String count = String.valueOf(ModuleManager.byCategory(CATS[i]).size());
            float badge = Render2D.width(count) * 0.6f + 9;
            float bx = x + w - 10 - badge;
            float by = iy + (itemH() - 10) / 2f;
            Render2D.rounded(ctx, bx, by, badge, 10, 5, active ? C_CARD_ON() : 0x1CFFFFFF);
            Render2D.centeredText(ctx, count, bx + badge / 2f, by + 2.2f, active ? C_ACCENT() : C_SUB(), 0.6f);
        }

        Render2D.text(ctx, "GENERAL", x + 12, generalY(0) - 11, C_SUB(), 0.55f);
        for (int i = 0; i < GENERAL.length; i++) {
            float iy = generalY(i);
            boolean active = page == GENERAL[i];
            boolean hov = in(mx, my, x + 6, iy, w - 12, itemH());
            if (!active && hov) {
                Render2D.rounded(ctx, x + 6, iy, w - 12, itemH(), 5, 0x14FFFFFF);
            }
            drawIcon(ctx, GENERAL_ICONS[i], x + 19, iy + itemH() / 2f, active ? C_ACCENT() : (hov ? C_TEXT() : C_SUB()));
            Render2D.text(ctx, GENERAL_NAMES[i], x + 30, iy + (itemH() - 7) / 2f, active || hov ? C_TEXT() : C_SUB(), 0.75f);
        }
    }

    /**
     * Shows a 20-unit avatar, a name trimmed to the card width and the number of enabled
     * toggleable modules. The name is empty when field_22787 is null.
     */
    private void renderUser(class_332 ctx) {
        float x = wX();
        float y = wY() + wH() - USER_H;
        float w = SIDE_W;
        glass(ctx, x, y, w, USER_H, 9, C_SIDE());
        String name = this.field_22787 != null ? this.field_22787.method_1548().method_1676() : "";

        float ax = x + 8;
        float ay = y + (USER_H - 20) / 2f;
        Render2D.rounded(ctx, ax - 1, ay - 1, 22, 22, 6, GuiTheme.fade(0x33FFFFFF));
        if (this.field_22787 != null && this.field_22787.field_1724 != null) {
            Matrix3x2fStack pose = ctx.method_51448();
            pose.pushMatrix();
            pose.translate(ax, ay);
            // Whatever method_52722 draws at size 16 is scaled by 20/16 to fill the 20-unit avatar
            // square.
            pose.scale(20f / 16f, 20f / 16f);
            class_7532.method_52722(ctx, this.field_22787.field_1724.method_52814(), 0, 0, 16);
            pose.popMatrix();
        } else {
            Render2D.rounded(ctx, ax, ay, 20, 20, 5, C_CARD());
            // Fallback avatar: the upper-cased first letter of the name, or "?" when there is no
            // name.
            Render2D.centeredBold(ctx, name.isEmpty() ? "?" : name.substring(0, 1).toUpperCase(Locale.ROOT),
                    ax + 10, ay + 6.5f, C_TEXT(), 0.85f);
        }
        Render2D.textBold(ctx, Render2D.trim(name, w - 44, 0.8f), x + 34, y + 9, C_TEXT(), 0.8f);

        int active = 0;
        for (Module module : ModuleManager.all()) {
            if (module.isToggleable() && module.isEnabled()) {
                active++;
            }
        }
        Render2D.text(ctx, active + (active == 1 ? " module" : " modules") + " active",
                x + 34, y + 20, C_SUB(), 0.6f);
    }

    /**
     * Draws either the settings header with a back button or a title header, then the scrolled
     * page content and a scrollbar.
     */
    private void renderMain(class_332 ctx, int mx, int my) {
        float x = mainX();
        float y = wY();
        float w = mainW();
        glass(ctx, x, y, w, mainH(), 9, C_BG());

        if (page == Page.MODULES && settingsOf != null) {
            float px = x + 10;
            float py = y + 8;
            // The back button rectangle (x + 10, y + 8, 46 by 18) is tested again in the press
            // handler, so both must move together.
            Render2D.rounded(ctx, px, py, 46, 18, 6, GuiTheme.fade(in(mx, my, px, py, 46, 18) ? C_CARD_ON() : C_CARD()));
            Render2D.roundedOutline(ctx, px, py, 46, 18, 6, 1, GuiTheme.outline(line(80)));
            Render2D.centeredText(ctx, "< Back", px + 23, py + 5, C_TEXT(), 0.75f);
            Render2D.textBold(ctx, settingsOf.getName(), x + 64, y + 8, C_TEXT(), 0.9f);
            Render2D.text(ctx, Render2D.trim(settingsOf.getDescription(), w - 80, 0.6f), x + 64, y + 19, C_SUB(), 0.6f);
        } else {
            String title;
            String sub;
            Icon icon;
            if (page == Page.THEME) {
                title = "Theme";
                sub = "Colours of the whole GUI";
                icon = Icon.THEME;
            } else if (page == Page.SIZE) {
                title = "GUI Size";
                sub = "Size, text and reset";
                icon = Icon.SIZE;
            } else {
                List<Module> list = cards();
                boolean searching = !search.isBlank();
                title = searching ? "Search results" : CAT_NAMES[cat];
                sub = list.size() + (list.size() == 1 ? " module" : " modules")
                        + "  -  " + enabledIn(list) + " enabled";
                icon = searching ? Icon.MISC : CAT_ICONS[cat];
            }
            Render2D.rounded(ctx, x + 10, y + 7, 22, 22, 6, GuiTheme.fade(C_CARD()));
            Render2D.roundedOutline(ctx, x + 10, y + 7, 22, 22, 6, 1, GuiTheme.outline(line(80)));
            drawIcon(ctx, icon, x + 21, y + 18, C_ACCENT());
            Render2D.textBold(ctx, title, x + 38, y + 8, C_TEXT(), 1f);
            Render2D.text(ctx, sub, x + 38, y + 20, C_SUB(), 0.6f);

            // The clock is formatted from local time on every frame.
            String clock = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
            Render2D.text(ctx, clock, x + w - PAD - 2 - Render2D.width(clock) * 0.85f, y + 12, C_ACCENT(), 0.85f);
        }
        Render2D.rect(ctx, x + 10, y + HEAD_H, w - PAD * 2, 1, GuiTheme.outline(line(80)));

        float vx = viewX();
        float vy = viewY();
        float vw = viewW();
        float vh = viewH();
        // scroll is clamped here each frame, so wheel input may push it past the range for one
        // frame before it is pulled back.
        float overflow = Math.max(0, contentH() - vh);
        scroll = Anim.clamp(scroll, 0, overflow);
        scrollShown = Anim.approach(scrollShown, scroll, 18f, dt);

        // The rectangle given here reaches 2 units past the view on the left and top and 4 on the
        // right; the content between this call and method_44380 is the scrolled page.
        ctx.method_44379(Math.round(vx - 2), Math.round(vy - 2), Math.round(vx + vw + 4), Math.round(vy + vh));
        switch (page) {
            case MODULES -> {
                if (settingsOf == null) {
                    renderCards(ctx, mx, my, vx, vw, vy, vh);
                } else {
                    renderSettings(ctx, mx, my, vx, vw, vy);
                }
            }
            case THEME -> renderTheme(ctx, mx, my);
            case SIZE -> renderSize(ctx, mx, my);
        }
        ctx.method_44380();

        if (overflow > 0) {
            float track = vh - 4;
            // The thumb is sized to the visible share and never shorter than 14. With vh 200 and
            // overflow 100, the track is 196 and the thumb 196 × 200 / 300 ≈ 130.7.
            float thumb = Math.max(14, track * vh / (vh + overflow));
            Render2D.rounded(ctx, x + w - 7, vy + 2 + (track - thumb) * (scrollShown / overflow), 2.5f, thumb, 1.2f,
                    ColorUtil.withAlpha(C_ACCENT(), 144));
        }
    }

    /**
     * 2-column module cards with a staggered slide-fade entrance.
     */
    private void renderCards(class_332 ctx, int mx, int my, float vx, float vw, float vy, float vh) {
        List<Module> list = cards();
        if (list.isEmpty()) {
            Render2D.centeredText(ctx, search.isBlank() ? "No modules here yet" : "No modules found",
                    vx + vw / 2f, vy + 20, C_SUB(), 0.8f);
            return;
        }
        // Entrance progress over 220 ms since pageAt, eased.
        float rev = Anim.outCubic(Anim.clamp01((System.nanoTime() - pageAt) / 220_000_000f));
        float colW = (vw - CARD_GAP) / 2f;
        for (int i = 0; i < list.size(); i++) {
            Module module = list.get(i);
            // Rows are staggered by 0.12 each, and rev is sped up 1.6 times, so the first row
            // finishes at rev 0.625; row 3 uses rev × 1.6 - 0.36.
            float a = Anim.clamp01(rev * 1.6f - (i / 2) * 0.12f);
            float cx = vx + (i % 2) * (colW + CARD_GAP);
            // Unfinished cards sit up to 10 units lower and slide up as a reaches 1.
            float cy = vy + (i / 2) * (CARD_H + CARD_GAP) - scrollShown + (1f - a) * 10f;
            // Cards fully outside the view are neither drawn nor registered as hits, so off-screen
            // cards cannot be clicked.
            if (cy > vy + vh || cy + CARD_H < vy) {
                continue;
            }
            float[] an = anim(module);
            // Hover also requires the pointer inside the view, so a card partly scrolled under the
            // header cannot be hovered through it.
            boolean inArea = in(mx, my, vx, vy, vw, vh);
            if (in(mx, my, cx, cy, colW, CARD_H) && inArea) {
                hoveredModule = module;
            }
            // The fill tracks the enabled value, or 70 % of the hover value when that is larger.
            int fill = ColorUtil.lerp(C_CARD(), C_CARD_ON(), Math.max(an[1], an[0] * 0.7f));
            if (an[0] > 0.01f) {
                Render2D.glow(ctx, cx, cy, colW, CARD_H, 7, ColorUtil.withAlpha(C_ACCENT(), Math.round(80 * an[0])), 4);
            }
            Render2D.rounded(ctx, cx, cy, colW, CARD_H, 7, GuiTheme.fade(fill));
            Render2D.roundedOutline(ctx, cx, cy, colW, CARD_H, 7, 1,
                    GuiTheme.outline(ColorUtil.lerp(line(80), ColorUtil.withAlpha(C_ACCENT(), 190), Math.max(an[1], an[0] * 0.6f))));

            // 62 units are kept free on the right for the toggle and the gear; renderTooltip
            // repeats this width to decide whether a description was cut.
            float textW = colW - 62;
            Render2D.textBold(ctx, Render2D.trim(module.getName(), textW, 0.85f), cx + 9, cy + 7, C_TEXT(), 0.85f);
            List<String> wrapped = wrap(descriptionOf(module), textW, 0.6f, 2);
            for (int ln = 0; ln < wrapped.size(); ln++) {
                Render2D.text(ctx, wrapped.get(ln), cx + 9, cy + 19 + ln * 8, C_SUB(), 0.6f);
            }

            if (module.isToggleable()) {
                drawToggle(ctx, cx + colW - 30, cy + 15, an[1], C_ACCENT());
            }
            if (!module.getSettings().isEmpty()) {
                float gx = cx + colW - 30 - 14;
                float gy = cy + 20;
                drawGear(ctx, gx, gy, in(mx, my, gx - 7, gy - 7, 14, 14) && inArea ? C_TEXT() : C_SUB(), fill);
                // The gear hit is added before the card's ROW hit, and clickModules acts on the
                // first matching hit, so a click on the gear opens settings instead of toggling.
                hits.add(new Hit(Kind.GEAR, module, null, gx - 7, gy - 7, 14, 14));
            }
            hits.add(new Hit(Kind.ROW, module, null, cx, cy, colW, CARD_H));
        }
    }

    private static String descriptionOf(Module module) {
        // Modules with a key binding show the binding in place of their description, on the card
        // and in the tooltip alike.
        return module.bind.get() != KeySetting.NONE ? "Key: " + module.bind.display() : module.getDescription();
    }

    /**
     * The "Enabled" row appears only for toggleable modules, but 26 units are skipped either way
     * to match contentH.
     */
    private void renderSettings(class_332 ctx, int mx, int my, float vx, float vw, float vy) {
        Module module = settingsOf;
        float rev = Anim.outCubic(Anim.clamp01((System.nanoTime() - pageAt) / 220_000_000f));
        float y = vy - scrollShown + (1f - rev) * 10f;
        if (module.isToggleable()) {
            float[] a = anim(module);
            Render2D.rounded(ctx, vx, y, vw, 20, 6, GuiTheme.fade(ColorUtil.lerp(C_CARD(), C_CARD_ON(), a[1])));
            Render2D.text(ctx, "Enabled", vx + 9, y + 6, C_TEXT(), 0.8f);
            drawToggle(ctx, vx + vw - 30, y + 5, a[1], C_ACCENT());
            hits.add(new Hit(Kind.ROW, module, null, vx, y, vw, 20));
        }
        y += 26;
        for (Setting<?> setting : module.getSettings()) {
            if (!shown(setting)) {
                continue;
            }
            drawSetting(ctx, module, setting, vx + 4, y, vw - 8, mx, my, C_PAL());
            y += settingH(setting);
        }
    }

    // ===================================================================== search bar

    private void renderSearch(class_332 ctx, float x, float y, float w, float h, int mx, int my) {
        int accent = C_ACCENT();
        boolean hov = in(mx, my, x, y, w, h);
        Render2D.glow(ctx, x, y + 1, w, h, 8, GuiTheme.fade(0x50000000), 4);
        int box = !hov && !searchFocused ? C_SIDE() : ColorUtil.lerp(C_SIDE() | 0xFF000000, 0xFFFFFFFF, 0.06f);
        Render2D.rounded(ctx, x, y, w, h, 8, GuiTheme.fade(box));
        Render2D.roundedOutline(ctx, x, y, w, h, 8, 1, searchFocused ? accent : GuiTheme.outline(line(112)));

        float cx = x + 14;
        float cy = y + h / 2f;
        Render2D.circle(ctx, cx, cy - 0.8f, 3.4f, C_SUB());
        Render2D.circle(ctx, cx, cy - 0.8f, 2.2f, opaquePanel());
        Render2D.rect(ctx, cx + 2.3f, cy + 1.6f, 2.8f, 1.3f, C_SUB());

        // While focused, an underscore cursor blinks every 500 ms.
        String shown = searchFocused
                ? search + (System.currentTimeMillis() / 500 % 2 == 0 ? "_" : "")
                : search;
        if (search.isEmpty() && !searchFocused) {
            Render2D.text(ctx, "Search modules...", x + 25, cy - 3.2f, C_SUB(), 0.75f);
        } else {
            Render2D.text(ctx, Render2D.trim(shown, w - 90, 0.75f), x + 25, cy - 3.2f, C_TEXT(), 0.75f);
        }

        // The badge is only a hint; the shortcut itself is handled in the key handler.
        String key = "CTRL K";
        float bw = Render2D.width(key) * 0.6f + 10;
        Render2D.rounded(ctx, x + w - bw - 8, cy - 6, bw, 12, 4, 0x24FFFFFF);
        Render2D.centeredText(ctx, key, x + w - 8 - bw / 2f, cy - 3, C_SUB(), 0.6f);
    }

    /**
     * Set during renderCards when the pointer is over a card inside the view, and cleared at the
     * start of each frame.
     */
    private Module hoveredModule;

    private void renderTooltip(class_332 ctx, Module module, int mx, int my) {
        String desc = descriptionOf(module);
        // Blank descriptions and a hover fade under 0.05 draw nothing.
        if (desc == null || desc.isBlank()) {
            return;
        }
        float fade = anim(module)[0];
        if (fade < 0.05f) {
            return;
        }
        // Must equal the card text width from renderCards. Wrapping to at most 3 lines there only
        // gives more than 2 lines when the card had to cut the text, so the tooltip shows only
        // truncated descriptions.
        float descAreaW = (viewW() - CARD_GAP) / 2f - 62;
        if (wrap(desc, descAreaW, 0.6f, 3).size() <= 2) {
            return; // already fully visible on the card
        }
        float maxW = 190f;
        float s = 0.7f;
        List<String> lines = wrap(desc, maxW, s, 6);
        float w = 0;
        for (String ln : lines) {
            w = Math.max(w, Render2D.width(ln) * s);
        }
        w += 12;
        float h = lines.size() * 9 + 8;
        // The box is placed below-right of the pointer but pulled back so it stays 4 units inside
        // the design area.
        float x = Math.min(mx + 10, vw() - w - 4);
        float y = Math.min(my + 12, vh() - h - 4);
        Render2D.glow(ctx, x, y, w, h, 5, ColorUtil.mulAlpha(0x80000000, fade), 5);
        Render2D.rounded(ctx, x, y, w, h, 5, ColorUtil.mulAlpha(0xF0101016, fade));
        Render2D.roundedOutline(ctx, x, y, w, h, 5, 1, ColorUtil.mulAlpha(ColorUtil.withAlpha(C_ACCENT(), 176), fade));
        for (int ln = 0; ln < lines.size(); ln++) {
            Render2D.text(ctx, lines.get(ln), x + 6, y + 5 + ln * 9, ColorUtil.mulAlpha(0xFFE6E6EE, fade), s);
        }
    }

    /**
     * Greedy wrap on single spaces into at most maxLines lines; the last allowed line takes all
     * remaining words and is trimmed to maxW.
     */
    private static List<String> wrap(String text, float maxW, float s, int maxLines) {
        List<String> lines = new ArrayList<>();
        if (text == null || text.isBlank()) {
            return lines;
        }
        StringBuilder cur = new StringBuilder();
        String[] words = text.split(" ");
        for (int i = 0; i < words.length; i++) {
            // A word is always accepted onto an empty line even if it is wider than maxW, so an
            // oversized word is cut only when it lands on the final line.
            String test = cur.isEmpty() ? words[i] : cur + " " + words[i];
            if (Render2D.width(test) * s > maxW && !cur.isEmpty()) {
                // Reached only when a line is full. For maxLines 2, the second line gets the
                // current words plus every remaining word, then is trimmed.
                if (lines.size() == maxLines - 1) {
                    StringBuilder rest = new StringBuilder(cur);
                    for (int j = i; j < words.length; j++) {
                        rest.append(' ').append(words[j]);
                    }
                    lines.add(Render2D.trim(rest.toString(), maxW, s));
                    return lines;
                }
                lines.add(cur.toString());
                cur = new StringBuilder(words[i]);
            } else {
                cur = new StringBuilder(test);
            }
        }
        if (!cur.isEmpty()) {
            lines.add(Render2D.trim(cur.toString(), maxW, s));
        }
        return lines;
    }

    // ===================================================================== drawing helpers

    private static void drawIcon(class_332 ctx, Icon icon, float cx, float cy, int color) {
        if (icon == Icon.SPARKLE) {
            LogoDrawer.drawLogo(ctx, cx, cy, color);
            return;
        }
        if (icon == Icon.DANCE) {
            TotemIconRenderer.draw(ctx, cx, cy, color);
            return;
        }
        int bg = 0xFF000000 | (ColorUtil.lerp(GuiTheme.get(GuiTheme.Slot.ACCENT), 0xFF000000, 0.2f) & 0x00FFFFFF);
        switch (icon) {
            case COMBAT -> {
                Render2D.circle(ctx, cx, cy, 4.5f, color);
                Render2D.circle(ctx, cx, cy, 3.3f, bg);
                Render2D.circle(ctx, cx, cy, 1.1f, color);
                Render2D.rect(ctx, cx - 0.5f, cy - 6.5f, 1, 2.5f, color);
                Render2D.rect(ctx, cx - 0.5f, cy + 4, 1, 2.5f, color);
                Render2D.rect(ctx, cx - 6.5f, cy - 0.5f, 2.5f, 1, color);
                Render2D.rect(ctx, cx + 4, cy - 0.5f, 2.5f, 1, color);
            }
            case VISUALS -> {
                Render2D.rounded(ctx, cx - 6, cy - 3, 12, 6, 3, color);
                Render2D.circle(ctx, cx, cy, 2.4f, bg);
                Render2D.circle(ctx, cx, cy, 1.1f, color);
            }
            case MISC -> {
                Render2D.rounded(ctx, cx - 5, cy - 5, 4, 4, 1, color);
                Render2D.rounded(ctx, cx + 1, cy - 5, 4, 4, 1, color);
                Render2D.rounded(ctx, cx - 5, cy + 1, 4, 4, 1, color);
                Render2D.rounded(ctx, cx + 1, cy + 1, 4, 4, 1, color);
            }
            case BASE -> {
                for (int i = 0; i < 4; i++) {
                    Render2D.rect(ctx, cx - 1 - i * 1.5f, cy - 5 + i * 1.3f, 2 + i * 3f, 1.3f, color);
                }
                Render2D.rect(ctx, cx - 4, cy, 8, 5, color);
                Render2D.rect(ctx, cx - 1, cy + 2, 2, 3, bg);
            }
            case THEME -> {
                Render2D.circle(ctx, cx, cy, 5f, color);
                Render2D.circle(ctx, cx - 2, cy - 1.5f, 1f, bg);
                Render2D.circle(ctx, cx + 1.5f, cy - 2, 1f, bg);
                Render2D.circle(ctx, cx + 2, cy + 1.5f, 1f, bg);
            }
            case SIZE -> {
                Render2D.rect(ctx, cx - 5, cy - 5, 4, 1.2f, color);
                Render2D.rect(ctx, cx - 5, cy - 5, 1.2f, 4, color);
                Render2D.rect(ctx, cx + 1, cy + 3.8f, 4, 1.2f, color);
                Render2D.rect(ctx, cx + 3.8f, cy + 1, 1.2f, 4, color);
                Render2D.rect(ctx, cx - 1, cy - 1, 2, 2, color);
            }
            default -> {
            }
        }
    }

    /**
     * Eight teeth every 45° on a 4.4 radius around a solid hub; the centre is filled with
     * holeColor, the card fill, so it reads as a hole.
     */
    private static void drawGear(class_332 ctx, float cx, float cy, int color, int holeColor) {
        for (int i = 0; i < 8; i++) {
            double a = i * Math.PI / 4.0;
            Render2D.circle(ctx, cx + (float) Math.cos(a) * 4.4f, cy + (float) Math.sin(a) * 4.4f, 1.15f, color);
        }
        Render2D.circle(ctx, cx, cy, 3.7f, color);
        Render2D.circle(ctx, cx, cy, 1.7f, holeColor);
    }

    /**
     * The knob moves from ox + 5 at value 0 to ox + 15 at value 1 while the track fades into the
     * accent.
     */
    private static void drawToggle(class_332 ctx, float ox, float oy, float value, int accent) {
        float w = 20;
        float h = 10;
        Render2D.rounded(ctx, ox, oy, w, h, h / 2, ColorUtil.lerp(0x40FFFFFF, ColorUtil.withAlpha(accent, 230), value));
        Render2D.circle(ctx, ox + h / 2 + (w - h) * value, oy + h / 2, h / 2 - 1.3f,
                ColorUtil.lerp(0xFFB8B4C0, 0xFFFFFFFF, value));
    }

    // ===================================================================== setting rows

    private void drawSetting(class_332 ctx, Module module, Setting<?> setting,
                             float x, float y, float w, int mx, int my, Palette pal) {
        int accent = pal.accent();
        int text = pal.text();
        int sub = pal.sub();
        float h = settingH(setting);
        if (setting instanceof BooleanSetting bool) {
            Render2D.text(ctx, Render2D.trim(bool.getName(), w - 30, 0.8f), x, y + 4, text, 0.8f);
            drawToggle(ctx, x + w - 20, y + 3, knob(bool, bool.isOn()), accent);
            hits.add(new Hit(Kind.BOOL, module, setting, x, y, w, h));
        } else if (setting instanceof NumberSetting number) {
            Render2D.text(ctx, Render2D.trim(number.getName(), w - 40, 0.75f), x, y + 2, sub, 0.75f);
            String value = number.display();
            Render2D.text(ctx, value, x + w - Render2D.width(value) * 0.75f, y + 2, text, 0.75f);
            float by = y + 14;
            float f = (float) number.getFraction();
            Render2D.rounded(ctx, x, by, w, 6, 3, pal.rows());
            // The fill is at least 6 wide, so a zero value still shows a rounded cap.
            Render2D.roundedGradient(ctx, x, by, Math.max(6, w * f), 6, 3,
                    ColorUtil.lerp(accent, 0xFF000000, 0.25f), accent, Render2D.HORIZONTAL);
            // The knob grows while the pointer is over the track or while this setting is the one
            // being dragged.
            boolean drag = in(mx, my, x, y + 8, w, 16) || activeNumber == number;
            Render2D.circle(ctx, x + w * f, by + 3, drag ? 5.5f : 4.5f, 0xFFFFFFFF);
            hits.add(new Hit(Kind.NUM, module, setting, x, y + 8, w, 16));
        } else if (setting instanceof ColorSetting color) {
            int argb = color.get();
            Render2D.text(ctx, Render2D.trim(color.getName(), w - 70, 0.75f), x, y + 2, sub, 0.75f);
            String hex = ColorUtil.toHex(argb);
            Render2D.text(ctx, hex, x + w - 16 - Render2D.width(hex) * 0.65f, y + 3, text, 0.65f);
            Render2D.rounded(ctx, x + w - 12, y + 1, 12, 9, 3, 0xFF000000);
            Render2D.rounded(ctx, x + w - 11, y + 2, 10, 7, 2, 0xFF000000 | argb);
            float by = y + 14;
            // About one segment per 2 units, with at least 2 segments so that segments - 1 is
            // never zero in the hue fraction.
            int segments = Math.max(2, (int) (w / 2));
            for (int i = 0; i < segments; i++) {
                ctx.method_25294(Math.round(x + i * w / segments), Math.round(by),
                        Math.round(x + (i + 1) * w / segments), Math.round(by + 6),
                        ColorUtil.hsb(i / (float) (segments - 1), 1, 1, 255));
            }
            float hue = ColorUtil.toHsb(argb)[0];
            Render2D.rect(ctx, x + w * hue - 1.5f, by - 1.5f, 3, 9, 0xFF000000);
            Render2D.rect(ctx, x + w * hue - 0.5f, by - 1f, 1, 8, 0xFFFFFFFF);
            hits.add(new Hit(Kind.COLOR, module, setting, x, y + 8, w, 16));
        } else if (setting instanceof ModeSetting mode) {
            Render2D.text(ctx, Render2D.trim(mode.getName(), w * 0.5f, 0.8f), x, y + 4, text, 0.8f);
            String value = Render2D.trim(mode.get(), w * 0.45f, 0.8f);
            float chipW = Render2D.width(value) * 0.8f + 18;
            float cx = x + w - chipW;
            Render2D.rounded(ctx, cx, y + 1, chipW, 12, 4, ColorUtil.withAlpha(accent, in(mx, my, cx, y, chipW, 14) ? 210 : 140));
            Render2D.text(ctx, "<", cx + 3, y + 3.5f, 0xB0FFFFFF, 0.7f);
            Render2D.text(ctx, ">", x + w - 7, y + 3.5f, 0xB0FFFFFF, 0.7f);
            Render2D.centeredText(ctx, value, cx + chipW / 2f, y + 3.5f, 0xFFFFFFFF, 0.8f);
            hits.add(new Hit(Kind.MODE, module, setting, x, y, w, h));
        } else if (setting instanceof StringSetting string) {
            Render2D.text(ctx, string.getName(), x, y + 2, sub, 0.75f);
            boolean focused = focusedString == string;
            Render2D.rounded(ctx, x, y + 12, w, 14, 4, pal.rows());
            if (focused) {
                Render2D.roundedOutline(ctx, x, y + 12, w, 14, 4, 1, accent);
            }
            // While focused, leading characters are dropped until the text plus cursor fits,
            // keeping the end visible; when unfocused, the end is trimmed instead.
            String shown = focused
                    ? string.get() + "_"
                    : (string.get().isEmpty() ? "(empty)" : string.get());
            if (focused) {
                while (shown.length() > 1 && Render2D.width(shown) * 0.8f > w - 8) {
                    shown = shown.substring(1);
                }
            } else {
                shown = Render2D.trim(shown, w - 8, 0.8f);
            }
            Render2D.text(ctx, shown, x + 4, y + 15.5f, string.get().isEmpty() && !focused ? sub : text, 0.8f);
            hits.add(new Hit(Kind.STRING, module, setting, x, y + 12, w, 14));
        } else if (setting instanceof ActionSetting action) {
            Render2D.rounded(ctx, x, y + 1, w, 13, 4, in(mx, my, x, y, w, 14) ? ColorUtil.withAlpha(accent, 200) : ColorUtil.withAlpha(accent, 130));
            Render2D.centeredText(ctx, action.getName(), x + w / 2f, y + 4.5f, 0xFFFFFFFF, 0.8f);
            hits.add(new Hit(Kind.ACTION, module, setting, x, y, w, 14));
        } else if (setting instanceof KeySetting key) {
            Render2D.text(ctx, key.getName(), x, y + 4, text, 0.8f);
            boolean listening = listeningKey == key;
            // A listening key row shows a prompt instead of the current binding until the key
            // handler stores one.
            String value = listening ? "Press a key..." : key.display();
            float chipW = Render2D.width(value) * 0.8f + 10;
            float cx = x + w - chipW;
            Render2D.rounded(ctx, cx, y + 1, chipW, 12, 4, listening ? ColorUtil.withAlpha(accent, 220) : pal.rows());
            Render2D.centeredText(ctx, value, cx + chipW / 2f, y + 3.5f, 0xFFFFFFFF, 0.8f);
            hits.add(new Hit(Kind.KEY, module, setting, x, y, w, h));
        }
    }

    // ===================================================================== theme page

    private void renderTheme(class_332 ctx, int mx, int my) {
        int accent = GuiTheme.get(GuiTheme.Slot.ACCENT);
        int text = GuiTheme.get(GuiTheme.Slot.TEXT);
        float px = pageX();

        GuiTheme.Slot[] slots = GuiTheme.Slot.values();
        for (int i = 0; i < slots.length; i++) {
            boolean active = slots[i] == slot;
            float cx = chipX(i);
            Render2D.rounded(ctx, cx, chipY(), chipW(), 14, 4, active ? ColorUtil.withAlpha(accent, 210)
                    : (in(mx, my, cx, chipY(), chipW(), 14) ? GuiTheme.rowHover() : GuiTheme.get(GuiTheme.Slot.ROWS)));
            Render2D.centeredText(ctx, slots[i].label, cx + chipW() / 2f, chipY() + 4, active ? 0xFFFFFFFF : text, 0.7f);
        }

        float hx = px;
        float hy = hexY();
        // The hex field is 112 wide, the swatch 30 after a 6-unit gap, and Reset takes the rest
        // from hexW + 42: 200 - 154 = 46.
        float hexW = INNER_W - 88f;
        Render2D.rounded(ctx, hx, hy, hexW, 14, 4, GuiTheme.get(GuiTheme.Slot.ROWS));
        if (hexFocused) {
            Render2D.roundedOutline(ctx, hx, hy, hexW, 14, 4, 1, accent);
        }
        Render2D.text(ctx, hexFocused ? hexText + "_" : hexText, hx + 5, hy + 3.5f, text, 0.85f);
        Render2D.rounded(ctx, hx + hexW + 6, hy, 30, 14, 4, 0xFF000000);
        Render2D.rounded(ctx, hx + hexW + 7, hy + 1, 28, 12, 3, currentColor());
        float rx = hx + hexW + 42f;
        float resetW = INNER_W - (rx - px);
        Render2D.rounded(ctx, rx, hy, resetW, 14, 4, in(mx, my, rx, hy, resetW, 14) ? GuiTheme.rowHover() : GuiTheme.get(GuiTheme.Slot.ROWS));
        Render2D.centeredText(ctx, "Reset", rx + resetW / 2f, hy + 3.5f, text, 0.8f);

        // 8 swatches of 21.5 with 4-unit gaps use 172 + 28 = 200 units, exactly INNER_W.
        float pw = 21.5f;
        for (int i = 0; i < PRESETS.length; i++) {
            float sx = px + i * (pw + 4);
            Render2D.rounded(ctx, sx - 1, presetY() - 1, pw + 2, 14, 4, in(mx, my, sx, presetY(), pw, 12) ? 0xFFFFFFFF : 0x60FFFFFF);
            Render2D.rounded(ctx, sx, presetY(), pw, 12, 3, PRESETS[i]);
        }

        for (int i = 0; i < 4; i++) {
            float sy = sliderY(i);
            Render2D.text(ctx, SLIDER_NAMES[i], px, sy, GuiTheme.subText(), 0.7f);
            // Hue is shown in degrees (0.5 → 180°) and the other three as percentages.
            int pct = Math.round(i == 0 ? hsba[0] * 360f : hsba[i] * 100f);
            Render2D.text(ctx, i == 0 ? pct + "\u00B0" : pct + "%",
                    px + INNER_W - 24, sy, GuiTheme.subText(), 0.7f);
            drawSliderBar(ctx, i, px, sy + 9, INNER_W, 8);
        }

        float ty = sliderY(4);
        Render2D.text(ctx, "Transparency", px, ty, GuiTheme.subText(), 0.7f);
        String label = Math.round(GuiTheme.transparency * 100f) + "%";
        Render2D.text(ctx, label, px + INNER_W - Render2D.width(label) * 0.7f, ty, GuiTheme.subText(), 0.7f);
        float bar = ty + 9;
        float trans = GuiTheme.transparency;
        Render2D.rounded(ctx, px, bar, INNER_W, 8, 4, 0x40FFFFFF);
        // The fill is at least 8 wide so the rounded end stays visible at 0 %.
        Render2D.rounded(ctx, px, bar, Math.max(8, INNER_W * trans), 8, 4, accent);
        Render2D.circle(ctx, px + INNER_W * trans, bar + 4, 6, 0xFFFFFFFF);
    }

    /**
     * Fills 2-unit segments (100 for a 200-unit bar) along the gradient for slider i. The opacity
     * slider (i = 3) blends from dark grey to the opaque colour. The knob is placed at hsba[i] ×
     * w.
     */
    private void drawSliderBar(class_332 ctx, int i, float x, float y, float w, float h) {
        Render2D.rect(ctx, x - 1, y - 1, w + 2, h + 2, 0xFF000000);
        int segments = (int) (w / 2);
        for (int s = 0; s < segments; s++) {
            float f = s / (float) (segments - 1);
            int color = switch (i) {
                case 0 -> ColorUtil.hsb(f, 1, 1, 255);
                case 1 -> ColorUtil.hsb(hsba[0], f, hsba[2], 255);
                case 2 -> ColorUtil.hsb(hsba[0], hsba[1], f, 255);
                default -> ColorUtil.lerp(0xFF202020, ColorUtil.hsb(hsba[0], hsba[1], hsba[2], 255), f);
            };
            ctx.method_25294(Math.round(x + s * 2), Math.round(y), Math.round(x + s * 2 + 2),
                    Math.round(y + h), color);
        }
        float kx = x + hsba[i] * w;
        Render2D.rect(ctx, kx - 2, y - 2, 4, h + 4, 0xFF000000);
        Render2D.rect(ctx, kx - 1, y - 2, 2, h + 4, 0xFFFFFFFF);
    }

    // ===================================================================== gui size page

    private void renderSize(class_332 ctx, int mx, int my) {
        int accent = GuiTheme.get(GuiTheme.Slot.ACCENT);
        int text = GuiTheme.get(GuiTheme.Slot.TEXT);
        float px = pageX();

        Render2D.text(ctx, "GUI Size", px, pageY(), GuiTheme.subText(), 0.75f);
        String value = Math.round(GuiTheme.scale * 100f) + "%";
        Render2D.text(ctx, value, px + INNER_W - Render2D.width(value) * 0.75f, pageY(), text, 0.75f);
        float by = sizeBarY();
        float f = GuiTheme.scale - 0.5f;
        Render2D.rounded(ctx, px, by, INNER_W, 8, 4, GuiTheme.get(GuiTheme.Slot.ROWS));
        Render2D.rounded(ctx, px, by, Math.max(8, INNER_W * f), 8, 4, accent);
        Render2D.circle(ctx, px + INNER_W * f, by + 4, 6, 0xFFFFFFFF);

        drawButton(ctx, "Reset Size (100%)", px, resetSizeY(), INNER_W, mx, my);
        drawButton(ctx, "Reset All Colors", px, resetColorsY(), INNER_W, mx, my);

        Render2D.text(ctx, "Smooth Text", px + 2, smoothY() + 3, text, 0.8f);
        // SMOOTH_KEY only gives the switch a stable key in knobs.
        drawToggle(ctx, px + INNER_W - 22, smoothY() + 1, knob(SMOOTH_KEY, GuiTheme.smoothText), accent);
    }

    private void drawButton(class_332 ctx, String label, float x, float y, float w, int mx, int my) {
        boolean hov = in(mx, my, x, y, w, 16);
        Render2D.rounded(ctx, x, y, w, 16, 5, hov ? GuiTheme.rowHover() : GuiTheme.get(GuiTheme.Slot.ROWS));
        if (hov) {
            Render2D.roundedOutline(ctx, x, y, w, 16, 5, 1, ColorUtil.withAlpha(GuiTheme.get(GuiTheme.Slot.ACCENT), 128));
        }
        Render2D.centeredText(ctx, label, x + w / 2f, y + 4.5f, GuiTheme.get(GuiTheme.Slot.TEXT), 0.8f);
    }

    private void setSliderFromMouse(double mx) {
        // Only valid while activeSlider is 0-3; the pointer is mapped onto the INNER_W track and
        // clamped to 0..1.
        hsba[activeSlider] = Anim.clamp01((float) ((mx - pageX()) / INNER_W));
        applyHsba();
    }

    private void setTransFromMouse(double mx) {
        GuiTheme.setTransparency(Anim.clamp01((float) ((mx - pageX()) / INNER_W)));
    }

    private void setSizeFromMouse(double mx) {
        // Works in window pixels against the track captured at press, adding 0.5 so the result is
        // a scale from 0.5 to 1.5.
        GuiTheme.setScale(0.5f + Anim.clamp01((float) ((mx - sizeBarX0) / sizeBarW)));
    }

    private void setHueFromMouse(double mx) {
        // Only the hue comes from the pointer. Saturation or brightness under 0.15 is lifted to 1,
        // so picking a hue on a grey or black colour gives a visible colour; alpha is kept.
        int argb = activeColor.get();
        float[] h = ColorUtil.toHsb(argb);
        float hue = Anim.clamp01((float) ((mx - activeNumX) / activeNumW));
        float sat = h[1] < 0.15f ? 1f : h[1];
        float bri = h[2] < 0.15f ? 1f : h[2];
        activeColor.set(ColorUtil.hsb(hue, sat, bri, ColorUtil.alpha(argb)));
    }

    /**
     * Scrolls only when over the main card column; each notch moves 18 units and renderMain clamps
     * the result. Always reports the event as handled.
     */
    @Override
    public boolean method_25401(double mx, double my, double hAmount, double vAmount) {
        double gx = unzoomX(mx / GuiTheme.scale);
        double gy = unzoomY(my / GuiTheme.scale);
        if (in(gx, gy, mainX(), viewY(), mainW(), viewH())) {
            scroll -= (float) (vAmount * 18);
        }
        return true;
    }

    /**
     * Checks run in order: ignore presses while closing, pass other buttons up, close on a press
     * outside the window, then sidebar rows, search bar, back button, drag areas and finally the
     * page content.
     */
    @Override
    public boolean method_25402(class_11909 e, boolean dbl) {
        if (closingAt >= 0) {
            return true;
        }
        float s = GuiTheme.scale;
        double mx = unzoomX(e.comp_4798() / s);
        double my = unzoomY(e.comp_4799() / s);
        int btn = e.method_74245();
        if (btn != 0 && btn != 1) {
            return super.method_25402(e, dbl);
        }

        // activeSlider is left alone here; the release handler resets it.
        clearFocusKeepSlider();
        float x = wX();
        float y = wY();
        if (!in(mx, my, x, y, wW(), wH())) {
            method_25419();
            return true;
        }

        if (btn == 0) {
            for (int i = 0; i < CATS.length; i++) {
                if (in(mx, my, x + 6, catY(i), SIDE_W - 12, itemH())) {
                    showPage(Page.MODULES, i);
                    return true;
                }
            }
            for (int i = 0; i < GENERAL.length; i++) {
                if (in(mx, my, x + 6, generalY(i), SIDE_W - 12, itemH())) {
                    showPage(GENERAL[i], cat);
                    return true;
                }
            }
            if (in(mx, my, mainX(), barY(), mainW(), BAR_H)) {
                if (page != Page.MODULES || settingsOf != null) {
                    page = Page.MODULES;
                    settingsOf = null;
                    newPage();
                }
                searchFocused = true;
                return true;
            }
            if (settingsOf != null) {
                float by = wY() + 8;
                float bx = mainX() + 10;
                if (in(mx, my, bx, by, 46, 18)) {
                    settingsOf = null;
                    newPage();
                    return true;
                }
            }
            // Pressing the top 40 units of the sidebar or the main header starts a window drag.
            if (in(mx, my, x, y, SIDE_W, 40) || in(mx, my, mainX(), y, mainW(), HEAD_H)) {
                dragging = true;
                dragOffX = (float) (mx - x);
                dragOffY = (float) (my - y);
                dragX = x;
                dragY = y;
                return true;
            }
        }

        // Presses outside the padded view are swallowed without acting.
        if (!in(mx, my, viewX() - 2, viewY() - 2, viewW() + 6, viewH() + 2)) {
            return true;
        }
        switch (page) {
            case MODULES -> {
                // Right-clicking a card opens its settings, whether or not the module is
                // toggleable.
                if (btn == 1 && settingsOf == null) {
                    for (Hit hit : hits) {
                        if (hit.kind == Kind.ROW && in(mx, my, hit.x, hit.y, hit.w, hit.h)) {
                            openSettings(hit.module);
                            return true;
                        }
                    }
                    return true;
                }
                if (btn == 1) {
                    // in the settings view a right-click on the "Enabled" row does nothing
                    for (Hit hit : hits) {
                        if (hit.kind == Kind.ROW && in(mx, my, hit.x, hit.y, hit.w, hit.h)) {
                            return true;
                        }
                    }
                }
                // The settings view is handled by clickModules, on the hits from the last frame.
                clickModules(mx, my, btn);
            }
            case THEME -> {
                if (btn == 0) {
                    clickTheme(mx, my);
                }
            }
            case SIZE -> {
                if (btn == 0) {
                    // The raw window x is passed because the size slider works in window pixels.
                    clickSize(mx, my, e.comp_4798());
                }
            }
        }
        return true;
    }

    private void openSettings(Module module) {
        settingsOf = module;
        newPage();
    }

    private void clearFocusKeepSlider() {
        focusedString = null;
        listeningKey = null;
        hexFocused = false;
        searchFocused = false;
        activeNumber = null;
        activeColor = null;
    }

    /**
     * The first hit containing the pointer wins and the loop returns after it. Button 0 mostly
     * edits; another button resets number and colour settings. Mode settings get cycle(btn == 0).
     */
    private void clickModules(double mx, double my, int btn) {
        for (Hit hit : hits) {
            if (!in(mx, my, hit.x, hit.y, hit.w, hit.h)) {
                continue;
            }
            switch (hit.kind) {
                case ROW -> {
                    if (btn == 0 && hit.module.isToggleable()) {
                        hit.module.toggle();
                    }
                }
                case GEAR -> {
                    if (btn == 0) {
                        openSettings(hit.module);
                    }
                }
                case BOOL -> {
                    if (btn == 0) {
                        ((BooleanSetting) hit.setting).toggle();
                    }
                }
                case NUM -> {
                    if (btn == 0) {
                        activeNumber = (NumberSetting) hit.setting;
                        activeNumX = hit.x;
                        activeNumW = hit.w;
                        // The value jumps to the pressed spot at once, before any drag.
                        activeNumber.setFraction(Anim.clamp01((float) ((mx - activeNumX) / activeNumW)));
                    } else {
                        hit.setting.reset();
                    }
                }
                case MODE -> ((ModeSetting) hit.setting).cycle(btn == 0);
                case STRING -> {
                    if (btn == 0) {
                        focusedString = (StringSetting) hit.setting;
                    }
                }
                case KEY -> {
                    if (btn == 0) {
                        listeningKey = (KeySetting) hit.setting;
                    }
                }
                case ACTION -> {
                    if (btn == 0) {
                        ((ActionSetting) hit.setting).run();
                    }
                }
                case COLOR -> {
                    if (btn == 0) {
                        activeColor = (ColorSetting) hit.setting;
                        activeNumX = hit.x;
                        activeNumW = hit.w;
                        setHueFromMouse(mx);
                    } else {
                        hit.setting.reset();
                    }
                }
            }
            return;
        }
    }

    private void clickSize(double mx, double my, double rawMx) {
        float px = pageX();
        // The hit band is 4 units wider than the bar on every side, so the small bar is easier to
        // grab.
        if (in(mx, my, px - 4, sizeBarY() - 4, INNER_W + 8, 16)) {
            activeSlider = SIZE_SLIDER;
            // The track is frozen in window pixels now, because dragging changes the scale the
            // design coordinates depend on.
            sizeBarX0 = px * GuiTheme.scale;
            sizeBarW = INNER_W * GuiTheme.scale;
            setSizeFromMouse(rawMx);
        } else if (in(mx, my, px, resetSizeY(), INNER_W, 16)) {
            GuiTheme.setScale(1f);
        } else if (in(mx, my, px, resetColorsY(), INNER_W, 16)) {
            GuiTheme.resetAll();
            // Reloads the slot editors so the theme page shows the restored colour.
            loadSlot(slot);
        } else if (in(mx, my, px, smoothY(), INNER_W, 14)) {
            GuiTheme.setSmoothText(!GuiTheme.smoothText);
        }
    }

    /**
     * Mirrors renderTheme's layout; returns after the first control hit.
     */
    private void clickTheme(double mx, double my) {
        float px = pageX();
        GuiTheme.Slot[] slots = GuiTheme.Slot.values();
        for (int i = 0; i < slots.length; i++) {
            if (in(mx, my, chipX(i), chipY(), chipW(), 14)) {
                loadSlot(slots[i]);
                return;
            }
        }
        float hx = px;
        float hy = hexY();
        float hexW = INNER_W - 88f;
        if (in(mx, my, hx, hy, hexW, 14)) {
            hexFocused = true;
            return;
        }
        float rx = hx + hexW + 42f;
        if (in(mx, my, rx, hy, INNER_W - (rx - px), 14)) {
            GuiTheme.reset(slot);
            loadSlot(slot);
            return;
        }
        float pw = 21.5f;
        for (int i = 0; i < PRESETS.length; i++) {
            if (in(mx, my, px + i * (pw + 4), presetY(), pw, 12)) {
                // Presets keep the current opacity: with hsba[3] = 0.5, a preset is stored with
                // alpha 128.
                setColor(ColorUtil.withAlpha(PRESETS[i], Math.round(hsba[3] * 255)));
                return;
            }
        }
        for (int i = 0; i < 4; i++) {
            // The band from sliderY + 6 to + 20 covers the bar drawn at + 9 to + 17, plus slack.
            if (in(mx, my, px - 2, sliderY(i) + 6, INNER_W + 4, 14)) {
                activeSlider = i;
                setSliderFromMouse(mx);
                return;
            }
        }
        if (in(mx, my, px - 2, sliderY(4) + 6, INNER_W + 4, 14)) {
            activeSlider = TRANS_SLIDER;
            setTransFromMouse(mx);
        }
    }

    /**
     * Only button-0 drags are handled, in priority order: window drag, number track, colour hue,
     * transparency, GUI size, then the hsba sliders.
     */
    @Override
    public boolean method_25403(class_11909 e, double dx, double dy) {
        if (e.method_74245() == 0) {
            float s = GuiTheme.scale;
            double mx = unzoomX(e.comp_4798() / s);
            double my = unzoomY(e.comp_4799() / s);
            if (dragging) {
                dragX = (float) (mx - dragOffX);
                dragY = (float) (my - dragOffY);
                return true;
            }
            if (activeNumber != null) {
                activeNumber.setFraction(Anim.clamp01((float) ((mx - activeNumX) / activeNumW)));
                return true;
            }
            if (activeColor != null) {
                setHueFromMouse(mx);
                return true;
            }
            if (activeSlider == TRANS_SLIDER) {
                setTransFromMouse(mx);
                return true;
            }
            if (activeSlider == SIZE_SLIDER) {
                // Uses raw window x to match the frozen track.
                setSizeFromMouse(e.comp_4798());
                return true;
            }
            if (activeSlider >= 0) {
                setSliderFromMouse(mx);
                return true;
            }
        }
        return super.method_25403(e, dx, dy);
    }

    /**
     * Ending a window drag stores the rounded clamped position in GuiTheme, so later frames use
     * the saved position instead of dragX and dragY.
     */
    @Override
    public boolean method_25406(class_11909 e) {
        if (dragging) {
            GuiTheme.setWindowPosition(Math.round(wX()), Math.round(wY()));
            dragging = false;
        }
        activeSlider = -1;
        activeNumber = null;
        activeColor = null;
        return super.method_25406(e);
    }

    /**
     * Only printable ASCII 32-126 is typed into text; string settings stop at 64 characters,
     * search at 24, and hex at 9 characters of hex digits or '#'.
     */
    @Override
    public boolean method_25400(class_11905 input) {
        int key = input.comp_4793();
        if (focusedString != null) {
            if (key >= 32 && key < 127 && focusedString.get().length() < 64) {
                focusedString.set(focusedString.get() + (char) key);
            }
            return true;
        }
        if (searchFocused) {
            if (key >= 32 && key < 127 && search.length() < 24) {
                search += (char) key;
                // Resets to the top so new results are not shown scrolled.
                scroll = 0;
            }
            return true;
        }
        if (hexFocused) {
            if (key < 128 && (Character.digit(key, 16) >= 0 || key == '#') && hexText.length() < 9) {
                hexText += (char) key;
                // Each keystroke re-parses the hex text; partial text that does not parse leaves
                // the theme unchanged.
                applyHex();
            }
            return true;
        }
        return super.method_25400(input);
    }

    private void applyHex() {
        // Unlike loadSlot, this keeps hexText exactly as typed and only syncs the sliders.
        Integer argb = ColorUtil.parseHex(hexText);
        if (argb == null) {
            return;
        }
        GuiTheme.set(slot, argb);
        float[] h = ColorUtil.toHsb(argb);
        hsba[0] = h[0];
        hsba[1] = h[1];
        hsba[2] = h[2];
        hsba[3] = ColorUtil.alpha(argb) / 255f;
    }

    /**
     * Keys go first to a listening key row, then a focused string, then search, then the ctrl+K
     * shortcut, then the hex field.
     */
    @Override
    public boolean method_25404(class_11908 input) {
        int key = input.comp_4795();
        if (listeningKey != null) {
            // Escape and Backspace both store NONE instead of a key code. Any other key is stored as
            // the binding, and listening ends.
            listeningKey.set(key == GLFW.GLFW_KEY_ESCAPE || key == GLFW.GLFW_KEY_BACKSPACE ? KeySetting.NONE : key);
            listeningKey = null;
            return true;
        }
        // Keys other than Backspace and Enter/Escape fall through, so ctrl+K still moves focus to
        // the search bar.
        if (focusedString != null) {
            if (key == GLFW.GLFW_KEY_BACKSPACE) {
                String value = focusedString.get();
                if (!value.isEmpty()) {
                    focusedString.set(value.substring(0, value.length() - 1));
                }
                return true;
            }
            if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER || key == GLFW.GLFW_KEY_ESCAPE) {
                focusedString = null;
                return true;
            }
        }
        // While searching, every key is consumed here. Escape also empties the search, while Enter
        // and keypad Enter only unfocus it.
        if (searchFocused) {
            if (key == GLFW.GLFW_KEY_BACKSPACE) {
                if (!search.isEmpty()) {
                    search = search.substring(0, search.length() - 1);
                }
                scroll = 0;
            } else if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
                searchFocused = false;
            } else if (key == GLFW.GLFW_KEY_ESCAPE) {
                search = "";
                searchFocused = false;
            }
            return true;
        }
        // ctrl+k switches to the module list and focuses the search bar
        if (key == GLFW.GLFW_KEY_K && input.method_74240()) {
            // Unlike clicking the search bar, this keeps cat and the scroll offset and does not
            // restart the page animation.
            page = Page.MODULES;
            settingsOf = null;
            focusedString = null;
            if (hexFocused) {
                hexFocused = false;
                // Leaving the hex field replaces any half-typed text with the stored colour.
                hexText = ColorUtil.toHex(GuiTheme.get(slot));
            }
            searchFocused = true;
            return true;
        }
        if (hexFocused) {
            if (key == GLFW.GLFW_KEY_BACKSPACE) {
                if (!hexText.isEmpty()) {
                    hexText = hexText.substring(0, hexText.length() - 1);
                }
                // Re-parsing after a deletion lets a still-valid shorter value take effect
                // immediately.
                applyHex();
                return true;
            }
            if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER || key == GLFW.GLFW_KEY_ESCAPE) {
                hexFocused = false;
                hexText = ColorUtil.toHex(GuiTheme.get(slot));
                return true;
            }
        }
        return super.method_25404(input);
    }

    @Override
    public void method_25419() {
        // Starts the close fade instead of closing at once; repeat calls keep the first timestamp,
        // and renderFrame calls finishClose when the fade ends.
        if (closingAt < 0) {
            closingAt = System.nanoTime();
        }
    }

    private void finishClose() {
        // The config is written before method_1507 is called with null.
        ConfigManager.save();
        if (this.field_22787 != null) {
            this.field_22787.method_1507(null);
        }
    }

    /**
     * Persists the config whenever the screen is removed.
     */
    @Override
    public void method_25432() {
        // The config is written here too, so it is saved however the screen is left.
        ConfigManager.save();
        super.method_25432();
    }

    enum Page {
        MODULES, THEME, SIZE
    }

    /**
     * The kind of control a Hit belongs to; clickModules picks its action from it.
     */
    enum Kind {
        ROW, GEAR, BOOL, NUM, MODE, STRING, KEY, ACTION, COLOR
    }

    /**
     * A rectangle in design units at the scrolled position it was drawn at. module is always set;
     * setting is null for ROW and GEAR hits.
     */
    record Hit(Kind kind, Module module, Setting<?> setting, float x, float y, float w, float h) {
    }

    /**
     * Colours passed to drawSetting; rows is the track and field background.
     */
    record Palette(int accent, int text, int sub, int rows) {
    }

    /**
     * Shapes drawIcon can draw; SPARKLE and DANCE are drawn by external classes.
     */
    enum Icon {
        COMBAT, VISUALS, MISC, BASE, THEME, SIZE, SPARKLE, DANCE
    }

    // knob animation key for the smooth-text switch
    private static final Setting<?> SMOOTH_KEY = new BooleanSetting("Smooth Text", true);
}
