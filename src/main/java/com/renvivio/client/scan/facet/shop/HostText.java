package com.renvivio.client.scan.facet.shop;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

/**
 * Server text, normalized and parsed for prices.
 */
@Environment(EnvType.CLIENT)
final class HostText {

    private static final Pattern FORMATTING = Pattern.compile("");
    private static final Pattern MONEY_EXACT = Pattern.compile("");
    private static final Pattern MONEY_ANY = Pattern.compile("");
    private static final Pattern DOLLARS = Pattern.compile("");
    // Lines naming these hold the player's own money, not an asking price.
    private static final String[] NOT_PRICES = {"balance", "you have", "your money", "wallet", "bank"};

    private static final String SMALL_CAPS =
            "";
    private static final String SMALL_CAPS_PLAIN = "abcdefghijklmnoprsstuvwyz";

    private HostText() {}

    /**
     * Strips {@link #FORMATTING} matches, folds {@link #SMALL_CAPS} letters to their plain
     * counterparts and the arrow glyphs to {@code -}, then lower-cases and trims.
     */
    static String normalize(String s) {
        if (s == null) {
            return "";
        }
        final String plain = FORMATTING.matcher(s).replaceAll("");
        final StringBuilder sb = new StringBuilder(plain.length());
        for (int i = 0; i < plain.length(); i++) {
            final char c = plain.charAt(i);
            final int cap = SMALL_CAPS.indexOf(c);
            if (cap >= 0) {
                sb.append(SMALL_CAPS_PLAIN.charAt(cap));
            } else if (c == '➜' || c == '→') {
                sb.append('-');
            } else {
                sb.append(c);
            }
        }
        return sb.toString().toLowerCase(Locale.ROOT).replaceAll("", " ").trim();
    }

    static String normalize(class_2561 text) {
        return text == null ? "" : normalize(text.getString());
    }

    /**
     * Match key: the normalized text with only ASCII letters and digits kept.
     */
    static String key(String s) {
        final String letters = normalize(s);
        final StringBuilder sb = new StringBuilder(letters.length());
        for (int i = 0; i < letters.length(); i++) {
            final char c = letters.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Value of a string that matches {@link #MONEY_EXACT} as a whole, rounded to whole
     * dollars; -1 when it does not match.
     */
    static long parseMoney(String s) {
        if (s == null) {
            return -1L;
        }
        final Matcher m = MONEY_EXACT.matcher(s.trim().toLowerCase(Locale.ROOT));
        if (!m.matches()) {
            return -1L;
        }
        return Math.round(scale(m.group(1), m.group(2)));
    }

    /**
     * Every positive amount found by {@link #MONEY_ANY} in the normalized text, in order
     * of appearance.
     */
    static List<Double> moneyAll(String s) {
        final List<Double> out = new ArrayList<>();
        if (s == null) {
            return out;
        }
        final Matcher m = MONEY_ANY.matcher(normalize(s));
        while (m.find()) {
            final double v = scale(m.group(1), m.group(2));
            if (v > 0) {
                out.add(v);
            }
        }
        return out;
    }

    /**
     * Every positive amount found by {@link #DOLLARS} in the normalized text, in order
     * of appearance.
     */
    static List<Double> dollars(String s) {
        final List<Double> out = new ArrayList<>();
        if (s == null) {
            return out;
        }
        final Matcher m = DOLLARS.matcher(normalize(s));
        while (m.find()) {
            final double v = scale(m.group(1), m.group(2));
            if (v > 0) {
                out.add(v);
            }
        }
        return out;
    }

    /**
     * The highest amount across the given lines: dollar amounts on lines with a "$", any
     * amount on lines naming a price or cost. Lines about the player's own money are
     * skipped. -1 when none found.
     */
    static double askingPrice(List<String> lines) {
        double best = -1;
        for (String line : lines) {
            final String folded = normalize(line);
            boolean commentary = false;
            for (String skip : NOT_PRICES) {
                if (folded.contains(skip)) {
                    commentary = true;
                    break;
                }
            }
            if (commentary) {
                continue;
            }
            final List<Double> dollars = folded.contains("$")
                    ? dollars(folded)
                    : folded.contains("price") || folded.contains("cost")
                        ? moneyAll(folded) : List.<Double>of();
            for (double d : dollars) {
                if (d > best) {
                    best = d;
                }
            }
        }
        return best;
    }

    static double askingPrice(class_1799 item) {
        return askingPrice(lore(item));
    }

    /**
     * The first amount in the cell as written, commas dropped, with its suffix.
     * null when the cell carries no number.
     */
    static String moneyToken(String cell) {
        final Matcher m = MONEY_ANY.matcher(normalize(cell));
        if (!m.find()) {
            return null;
        }
        final String suffix = m.group(2);
        return m.group(1).replace(",", "") + (suffix == null ? "" : suffix);
    }

    /**
     * What one unit of the cell's last displayed digit is worth, at least 1.
     */
    static double displayStep(String cell) {
        final Matcher m = MONEY_ANY.matcher(normalize(cell));
        if (!m.find()) {
            return 1;
        }
        final String digits = m.group(1);
        final int dot = digits.indexOf('.');
        final int places = dot < 0 ? 0 : digits.length() - dot - 1;
        return Math.max(1, scale("1", m.group(2)) / Math.pow(10, places));
    }

    private static double scale(String numeric, String suffix) {
        final double base;
        try {
            base = Double.parseDouble(numeric.replace(",", ""));
        } catch (NumberFormatException e) {
            return -1;
        }
        if (suffix == null) {
            return base;  // commas already stripped
        }
        return switch (suffix) {
            case "k" -> base * 1_000;
            case "m" -> base * 1_000_000;
            case "b" -> base * 1_000_000_000;
            default -> base;
        };
    }

    /**
     * An amount in the largest unit that shows it exactly (one decimal allowed for
     * millions), plain digits otherwise.
     */
    static String exactMoney(long amount) {
        if (amount >= 1_000_000_000L && amount % 1_000_000_000L == 0) {
            return amount / 1_000_000_000L + "";
        }
        if (amount >= 1_000_000L && amount % 1_000_000L == 0) {
            return amount / 1_000_000L + "";
        }
        if (amount >= 1_000_000L && amount % 100_000L == 0) {
            return amount / 1_000_000L + "." + (amount % 1_000_000L) / 100_000L + "";
        }
        if (amount >= 1_000L && amount % 1_000L == 0) {
            return amount / 1_000L + "";
        }
        return Long.toString(amount);
    }

    /** An amount in its largest unit, formatted by {@link #trim}. */
    static String shortMoney(double amount) {
        if (amount >= 1_000_000_000) {
            return trim(amount / 1_000_000_000) + "";
        }
        if (amount >= 1_000_000) {
            return trim(amount / 1_000_000) + "";
        }
        if (amount >= 1_000) {
            return trim(amount / 1_000) + "";
        }
        return Long.toString(Math.round(amount));
    }

    private static String trim(double v) {
        final String s = String.format(Locale.ROOT, "", v);
        return s.contains(".") ? s.replaceAll("0+$", "").replaceAll("\\.$", "") : s;
    }

    private static final String[] ROMAN = {"", "ii", "iii", "", "", "", "", "", "", ""};

    /**
     * The tier a numeral stands for: its index in {@link #ROMAN} plus one, 0 when it is
     * none of them.
     */
    static int roman(String normalizedName) {
        final String n = normalize(normalizedName);
        for (int tier = 0; tier < ROMAN.length; tier++) {
            if (ROMAN[tier].equals(n)) {
                return tier + 1;
            }
        }
        return 0;
    }

    /**
     * The normalized name without a trailing numeral word.
     */
    static String withoutRoman(String fedName) {
        final String n = normalize(fedName);
        final int cut = n.lastIndexOf(' ');
        return cut > 0 && roman(n.substring(cut + 1)) > 0 ? n.substring(0, cut) : n;
    }

    /** An item's lore lines as plain strings. */
    static List<String> lore(class_1799 item) {
        final List<String> out = new ArrayList<>();
        for (class_2561 line : item.method_58695(
                class_9334.field_49632, class_9290.field_49340).comp_2400()) {
            out.add(line.getString());
        }
        return out;
    }

    /**
     * The listing's price from its "price" lore line. Without one, the dollar amount the
     * lore names, as long as all such amounts agree. -1 when none is found or they disagree.
     */
    static double listingPrice(class_1799 item) {
        final List<String> lines = lore(item);
        for (String raw : lines) {
            final String line = withoutBullet(normalize(raw));
            if (line.startsWith("price")) {
                final List<Double> m = line.contains("$")
                        ? dollars(line) : moneyAll(line.substring("price".length()));
                return m.isEmpty() ? -1 : m.get(0);
            }
        }
        // No price line: differing dollar amounts are ambiguous, so nothing is read.
        double sole = -1;
        for (String raw : lines) {
            final String line = normalize(raw);
            if (!line.contains("$") || line.contains("balance")) {
                continue;
            }
            for (double d : dollars(line)) {
                if (sole > 0 && Math.abs(sole - d) >= 1) {
                    return -1;
                }
                sole = d;
            }
        }
        return sole;
    }

    /** Drops the leading characters that are neither letters nor digits. */
    private static String withoutBullet(String folded) {
        int i = 0;
        while (i < folded.length() && !Character.isLetterOrDigit(folded.charAt(i))) {
            i++;
        }
        return folded.substring(i);
    }

    /**
     * The lowest amount on a "$" line naming a price, "each", "per item" or "pay"; else
     * the first amount on any "$" line; else -1.
     */
    static double orderPrice(class_1799 item) {
        final List<String> lore = lore(item);
        double unit = -1;
        for (String raw : lore) {
            final String line = normalize(raw);
            if (!raw.contains("$")) {
                continue;
            }
            if (line.contains("price") || line.contains("each")
                    || line.contains("per item") || line.contains("pay")) {
                for (double d : moneyAll(raw)) {
                    if (d > 0 && (unit < 0 || d < unit)) {
                        unit = d;
                    }
                }
            }
        }
        if (unit > 0) {
            return unit;
        }
        for (String raw : lore) {
            if (raw.contains("$")) {
                final List<Double> m = moneyAll(raw);
                if (!m.isEmpty()) {
                    return m.get(0);
                }
            }
        }
        return -1;
    }
}
