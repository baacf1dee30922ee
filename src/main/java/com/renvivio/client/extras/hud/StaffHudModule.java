package com.renvivio.client.extras.hud;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.renvivio.client.module.Category;
import com.renvivio.client.module.setting.BooleanSetting;
import com.renvivio.client.module.setting.StringSetting;
import com.renvivio.client.scan.support.VanishText;

import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.class_2561;
import net.minecraft.class_268;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_332;
import net.minecraft.class_634;
import net.minecraft.class_640;

import unnamed.DrawHelper;

/**
 * Staff Online HUD - finds staff members among the players on the tab list and shows a
 * live list like "Staff Online · 2 / [Helper] Name".
 *
 * <p>A player's rank may be shown as a glyph from a resource-pack font rather than plain
 * text, so detection normalizes each line (maps decorative unicode to ASCII letters) and
 * combines:
 * <ul>
 *   <li>the player's tab-list display name,</li>
 *   <li>their team's prefix/suffix, and</li>
 *   <li>a glyph map built from the font resources (cached), which turns bitmap glyphs
 *       into their texture names so a rank glyph becomes a word that can match a keyword.</li>
 * </ul>
 * Keywords are user-editable; "Show All Ranks" also lists every other rank badge. All
 * comparisons are case-insensitive.
 */
public final class StaffHudModule extends HudModule {

    private static final String DEFAULT_WORDS =
            "owner,coowner,founder,admin,administrator,sradmin,headadmin,manager,"
          + "mod,moderator,srmod,jrmod,headmod,trialmod,"
          + "helper,srhelper,jrhelper,trainee,staff,dev,developer,builder,support";

    private final StringSetting keywords;
    private final StringSetting staffNames;
    private final BooleanSetting hideEmpty;
    private final BooleanSetting showAllRanks;

    private List<Row> rows = new ArrayList<>();
    private long nextScan;

    private Map<Integer, String> glyphs = new HashMap<>();
    private Object glyphsFor;
    private long nextGlyphScan;

    public StaffHudModule() {
        super("Staff Online",
                "Shows which staff members are online (from tab-list ranks). Drag it in the GUI.",
                Category.MISC, 1.0, 0.25);
        this.keywords = add(new StringSetting("Staff Words", DEFAULT_WORDS));
        this.staffNames = add(new StringSetting("Staff Names", ""));
        this.hideEmpty = add(new BooleanSetting("Hide When None", false));
        this.showAllRanks = add(new BooleanSetting("Show All Ranks", false));
        setEnabledSilently(true);
    }

    private List<Row> rows() {
        long now = System.currentTimeMillis();
        if (now >= nextScan) {
            // Scans at most once per second. visible, width, height, header and draw all reuse
            // this list, and any failure leaves an empty list so rendering continues.
            nextScan = now + 1000;
            try { rows = scan(now); } catch (Throwable ignored) { rows = new ArrayList<>(); }
        }
        return rows;
    }

    private List<Row> scan(long now) {
        List<Row> out = new ArrayList<>();
        class_310 mc = class_310.method_1551();
        class_634 net = mc.method_1562();
        if (net == null) return out;

        // rebuild the resource-pack glyph map on a new connection, then every 15 s while empty or every 2 min
        if (net != glyphsFor || now >= nextGlyphScan) {
            boolean fresh = net != glyphsFor;
            glyphsFor = net;
            // After a new connection the first rescan comes 5 s later, before the 15 s or 2 min
            // cadence takes over.
            nextGlyphScan = now + (fresh ? 5000 : (glyphs.isEmpty() ? 15000 : 120000));
            glyphs = loadGlyphs(mc);
        }

        Set<String> words = new HashSet<>();
        // Keywords split on commas or whitespace, then normalized and stripped to a-z0-9, e.g.
        // "Sr. Mod" yields "sr" and "mod". Tokens left empty are dropped.
        for (String w : keywords.get().toLowerCase(Locale.ROOT).split("[,\\s]+"))
            { String s = VanishText.normalize(w).replaceAll("[^a-z0-9]", ""); if (!s.isEmpty()) words.add(s); }
        Set<String> names = new HashSet<>();
        // Names are only lower-cased, not normalized, and must equal the lower-cased profile name
        // exactly.
        for (String n : staffNames.get().toLowerCase(Locale.ROOT).split("[,\\s]+"))
            if (!n.isEmpty()) names.add(n);

        for (class_640 pi : net.method_45732()) {
            String name = pi.method_2966().name();
            if (name == null) name = "?";

            StringBuilder sb = new StringBuilder();
            class_2561 dn = pi.method_2971();
            if (dn != null) sb.append(dn.getString()).append(' ');
            class_268 t = pi.method_2955();
            if (t != null) {
                sb.append(t.method_1144().getString()).append(' ');
                sb.append(t.method_1136().getString()).append(' ');
            }
            // Colour codes are removed first so their letters don't join neighbouring text into
            // tokens, e.g. "§c[§lAdmin§c]" becomes "[Admin]".
            String lower = VanishText.normalize(expandGlyphs(sb.toString().replaceAll("§.", "")));
            String lowerName = name.toLowerCase(Locale.ROOT);
            // Removes every occurrence of the player's name so a name like "Modder" can't match a
            // keyword by itself.
            String badge = lower.replace(lowerName, " ");   // check badge text, ignore the name

            String rank = match(badge, words);
            // The name list is consulted only when no keyword matched, and such rows show "Staff".
            if (rank == null && names.contains(lowerName)) rank = "Staff";
            if (rank != null) out.add(new Row(rank, name, colorFor(rank)));
            else if (showAllRanks.isOn()) {
                String r = badge.replaceAll("[^a-z0-9]+", " ").trim();
                // Other ranks are cut to 18 chars. The grey 0xFF8A8494 marks non-staff rows for
                // sorting, counting and name colour.
                if (!r.isEmpty()) out.add(new Row(r.length() > 18 ? r.substring(0, 18) : r, name, 0xFF8A8494));
            }
        }
        // Staff rows come first and grey rows last, each group ordered by name ignoring case.
        out.sort((a, b) -> {
            boolean an = a.color == 0xFF8A8494, bn = b.color == 0xFF8A8494;
            if (an != bn) return an ? 1 : -1;
            return a.name.compareToIgnoreCase(b.name);
        });
        // Capped after sorting, so grey rows are the first dropped.
        if (out.size() > 20) out = new ArrayList<>(out.subList(0, 20));
        return out;
    }

    /** Returns a readable rank if any (partial) keyword is present, else null. */
    private static String match(String s, Set<String> words) {
        for (String tok : s.split("[^a-z0-9]+")) {
            if (tok.isEmpty()) continue;
            for (String w : words)
                if (tok.equals(w) || (w.length() >= 4 && tok.length() <= w.length() + 6 && (tok.startsWith(w) || tok.endsWith(w))))
                    return Character.toUpperCase(tok.charAt(0)) + tok.substring(1);
        }
        return null;
    }

    /** Replace mapped glyphs with their texture name so rank glyphs become readable
     *  words; all other code points pass through untouched. */
    private String expandGlyphs(String s) {
        if (glyphs.isEmpty()) return s;
        StringBuilder sb = new StringBuilder(s.length() + 16);
        s.codePoints().forEach(cp -> {
            String name = glyphs.get(cp);
            // Padding with spaces makes the glyph name its own token.
            if (name != null) sb.append(' ').append(name).append(' ');
            else sb.appendCodePoint(cp);
        });
        return sb.toString();
    }

    /** Builds {codepoint -> glyph name} by scanning every font resource for bitmap providers
     *  whose chars are decorative (non-letter symbols or private-use) - these are the rank
     *  icons. Regular text glyphs are letters/digits and are left untouched. */
    private static Map<Integer, String> loadGlyphs(class_310 mc) {
        Map<Integer, String> out = new HashMap<>();
        try {
            Map<class_2960, List<class_3298>> fonts = mc.method_1478()
                    .method_41265("font", id -> id.method_12832().endsWith(".json"));
            for (List<class_3298> stack : fonts.values()) {
                for (class_3298 res : stack) {
                    try (Reader r = res.method_43039()) {
                        JsonElement root = JsonParser.parseReader(r);
                        if (!root.isJsonObject() || !root.getAsJsonObject().has("providers")) continue;
                        for (JsonElement pe : root.getAsJsonObject().getAsJsonArray("providers")) {
                            if (!pe.isJsonObject()) continue;
                            JsonObject p = pe.getAsJsonObject();
                            if (!p.has("type") || !"bitmap".equals(p.get("type").getAsString())) continue;
                            if (!p.has("file") || !p.has("chars")) continue;
                            String file = p.get("file").getAsString();
                            // Name comes from the file's base name, e.g. "rank/admin_badge.png"
                            // gives "admin badge".
                            String name = file.substring(file.lastIndexOf('/') + 1)
                                    .replace(".png", "").toLowerCase(Locale.ROOT)
                                    .replaceAll("[^a-z0-9]+", " ");
                            for (JsonElement rowEl : p.getAsJsonArray("chars")) {
                                rowEl.getAsString().codePoints().forEach(cp -> {
                                    // skip regular letters/digits - only record symbol or
                                    // private-use codepoints, which are the rank icons
                                    boolean symbol = cp >= 0x2000 && !Character.isLetterOrDigit(cp);
                                    // Decorative means a non-letter/digit at U+2000 or above, the
                                    // BMP private-use range E000-F8FF, or supplementary private
                                    // use from F0000.
                                    boolean deco = symbol || (cp >= 0xE000 && cp <= 0xF8FF) || cp >= 0xF0000;
                                    if (deco) out.put(cp, name);
                                });
                            }
                        }
                    } catch (Throwable ignored) {}
                }
            }
        } catch (Throwable ignored) {}
        return out;
    }

    private static int colorFor(String rank) {
        String r = rank.toLowerCase(Locale.ROOT);
        // Red ranks are tested before "mod", so a rank containing both "admin" and "mod" is red.
        // Anything unmatched falls back to orange.
        if (r.contains("owner") || r.contains("founder") || r.contains("admin") || r.contains("manager"))
            return 0xFFFF5555;
        if (r.contains("mod")) return 0xFF55AAFF;
        if (r.contains("helper") || r.contains("trainee") || r.contains("support")) return 0xFF55FF88;
        if (r.contains("dev")) return 0xFF55FFFF;
        return 0xFFFFAA00;
    }

    private int staffCount() {
        int c = 0;
        // Grey other-rank rows are not counted as staff.
        for (Row r : rows()) if (r.color != 0xFF8A8494) c++;
        return c;
    }

    private String header() {
        return "Staff Online · " + staffCount();
    }

    @Override protected boolean visible() { return !hideEmpty.isOn() || !rows().isEmpty(); }

    @Override protected int width(boolean e) {
        class_310 mc = class_310.method_1551();
        int w = mc.field_1772.method_1727(header()) + 14;
        for (Row r : rows()) w = Math.max(w, mc.field_1772.method_1727("[" + r.rank + "] " + r.name) + 14);
        // Each line gets 14 px padding, and the panel is never narrower than 110.
        return Math.max(w, 110);
    }

    /**
     * 17 px of header plus 11 per row, with room for one line when empty, e.g. 3 rows give 50.
     */
    @Override protected int height(boolean e) { return 17 + Math.max(rows().size(), 1) * 11; }

    @Override protected void draw(class_332 g, class_310 mc, boolean e) {
        int w = width(e), h = height(e);
        panel(g, w, h, 0xD0100C16, 0xFFFF5555);
        text(g, mc, header(), 7, 5, 0xFFFFFFFF);
        DrawHelper.fillFaded(g, 7, 15, w - 6, 16, 0x30FFFFFF);
        List<Row> rs = rows();
        int y = 19;
        if (rs.isEmpty()) {
            String msg = mc.method_1562() == null ? "Join a server" : "No staff online";
            text(g, mc, msg, 7, y, 0xFF8A8494);
            return;
        }
        for (Row r : rs) {
            String tag = "[" + r.rank + "] ";
            text(g, mc, tag, 7, y, r.color);
            text(g, mc, r.name, 7 + mc.field_1772.method_1727(tag), y, r.color == 0xFF8A8494 ? 0xFFB3ACBF : 0xFFFFFFFF);
            y += 11;
        }
    }

    static final class Row {
        final String rank, name; final int color;
        Row(String rank, String name, int color) { this.rank = rank; this.name = name; this.color = color; }
    }
}
