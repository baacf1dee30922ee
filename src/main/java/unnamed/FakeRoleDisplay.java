/*
 * Keeps the role of each name and the tag style in one immutable Setup held in a volatile field.
 * setRoles and clear replace it whole, and each call reads it once, so a text is decorated against
 * one consistent snapshot. The text overloads of decorate flatten the text with method_27658, find
 * runs of NameMatch name characters whose lowercase form is a key, and rebuild the text with a
 * coloured tag before each hit. The String overload looks up the core of the real name and
 * prefixes a tag with a legacy colour code. rebuild returns null when nothing matched, and
 * decorate then hands back the original object.
 */
package unnamed;

import com.renvivio.client.scan.facet.extra.nameshield.NameMatch;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_5250;
import net.minecraft.class_5348;

/**
 * Draws the Fake Roles: a role icon or a "[Role]" tag in the role's colour right before each name
 * that has a role, in every text that goes through Name Protect (chat, tab list, HUD) and on the
 * nametags. With no role for any name in a text, the text comes back as the same instance.
 */
@Environment(EnvType.CLIENT)
public final class FakeRoleDisplay {

    @Environment(EnvType.CLIENT)
    public enum Role {
        /**
         * The rgb is used for the tags in text objects and the code for nametag strings, so the
         * two must name the same colour to keep the two places matching.
         */
        STAFF("Staff", "\u2692", 'c', 0xFF5555),
        MEDIA("Media", "\u25B6", 'd', 0xFF55FF),
        DEV("Dev", "\u2328", 'b', 0x55FFFF);

        final String title;
        final String icon;
        /** The legacy colour code of {@link #rgb}, for plain strings. */
        final char code;
        final int rgb;

        Role(String title, String icon, char code, int rgb) {
            this.title = title;
            this.icon = icon;
            this.code = code;
            this.rgb = rgb;
        }

        /** The role with this title, ignoring case and surrounding blanks; null for "None" and anything unknown. */
        public static Role fromName(String name) {
            if (name == null) return null;
            // Trimming first lets " staff " match; "None" matches no title, so it gives null like
            // any other unknown label.
            String wanted = name.trim();
            for (Role role : values()) {
                if (role.title.equalsIgnoreCase(wanted)) return role;
            }
            return null;
        }

        String tag(boolean iconStyle) {
            // For example, STAFF with iconStyle false gives "[Staff]".
            return iconStyle ? icon : "[" + title + "]";
        }
    }

    /** Roles keyed by lowercased name core, and the style, published together. */
    private record Setup(Map<String, Role> roles, boolean iconStyle) {}

    /**
     * The starting value has no roles and the icon style. Because the whole record is swapped
     * through this volatile field, a reader never sees a map from one setup with the style of
     * another.
     */
    private static volatile Setup setup = new Setup(Map.of(), true);

    private FakeRoleDisplay() {}

    /** Installs a snapshot of the roles, keyed by {@code NameMatch.nameCore(name).toLowerCase(ROOT)}. */
    public static void setRoles(Map<String, Role> rolesByName, boolean iconStyle) {
        // Map.copyOf makes a snapshot, so later changes to the caller's map are not seen, and it
        // throws on null keys or values. Keys are used as given, so callers must lowercase them as
        // described.
        setup = new Setup(Map.copyOf(rolesByName), iconStyle);
    }

    public static void clear() {
        // Only the roles are dropped; the current style carries over to the next setRoles.
        setup = new Setup(Map.of(), setup.iconStyle());
    }

    /** {@code text} with each name that has a role preceded by its tag; null stays null. */
    public static class_2561 decorate(class_2561 text) {
        // A null from rebuild means no name has a role, so the caller gets back the very same
        // instance.
        class_2561 out = text == null ? null : rebuild(text, setup);
        return out != null ? out : text;
    }

    /** As {@link #decorate(class_2561)}, for the wider text type. */
    public static class_5348 decorate(class_5348 text) {
        // When nothing matches, the result is the original class_5348 and not a class_2561.
        class_2561 out = text == null ? null : rebuild(text, setup);
        return out != null ? out : text;
    }

    /**
     * The nametag name: {@code shownName} (the name after Name Protect) preceded by the tag of the
     * role {@code realName} has, coloured with a legacy code that the nametag's text drawing reads.
     */
    public static String decorate(String realName, String shownName) {
        // Reading setup once means the role and the style below come from the same snapshot even
        // if setRoles runs in between.
        Setup current = setup;
        Role role = roleOf(current, realName);
        if (role == null) return shownName;
        // For STAFF in bracket style and shownName "Alex", this yields "§c[Staff]§r Alex"; the
        // reset code stops the role colour from spreading into the name.
        return "\u00A7" + role.code + role.tag(current.iconStyle()) + "\u00A7r " + shownName;
    }

    private static Role roleOf(Setup current, String name) {
        // Returning early skips the NameMatch call when no roles are set.
        if (current.roles().isEmpty()) return null;
        String core = NameMatch.nameCore(name);
        // nameCore may give null, which is treated as having no role.
        return core == null ? null : current.roles().get(core.toLowerCase(Locale.ROOT));
    }

    /** The rebuilt text, or null when no name in it has a role. */
    private static class_2561 rebuild(class_5348 text, Setup current) {
        if (current.roles().isEmpty()) return null;
        // Flatten the tree into its pieces, each with its resolved style.
        List<class_2583> styles = new ArrayList<>();
        List<String> parts = new ArrayList<>();
        StringBuilder flat = new StringBuilder();
        // Returning an empty Optional keeps the visitor going through every piece. Pieces without
        // text are skipped, so every entry in parts has at least one character, and a hit position
        // always falls inside a real part.
        text.method_27658((style, content) -> {
            if (!content.isEmpty()) {
                styles.add(style);
                parts.add(content);
                flat.append(content);
            }
            return Optional.empty();
        }, class_2583.field_24360);

        // Whole words of name characters, looked up in the flattened text so a name split across
        // pieces still counts. A section sign hides the code character after it.
        List<Integer> at = new ArrayList<>();
        List<Role> found = new ArrayList<>();
        String line = flat.toString();
        int i = 0;
        while (i < line.length()) {
            char c = line.charAt(i);
            // Skipping two characters stops a code letter from joining a name: in "§aSteve" the
            // word found is "Steve", not "aSteve". A trailing section sign pushes i past the end,
            // which ends the loop.
            if (c == '\u00A7') {
                i += 2;
                continue;
            }
            if (!NameMatch.isNameChar(c)) {
                i++;
                continue;
            }
            int end = i + 1;
            while (end < line.length() && NameMatch.isNameChar(line.charAt(end))) end++;
            // The whole run is looked up, so "Steve123" never matches a key "steve". Runs longer
            // than MAX_NAME_LENGTH are not looked up at all.
            Role role = end - i <= NameMatch.MAX_NAME_LENGTH
                    ? current.roles().get(line.substring(i, end).toLowerCase(Locale.ROOT)) : null;
            if (role != null) {
                at.add(i);
                found.add(role);
            }
            // Jumping to end means no match can start inside a longer run.
            i = end;
        }
        if (found.isEmpty()) return null;

        // Copy the pieces back in their own styles, with each tag in its role's colour at the
        // start of its name.
        class_5250 out = class_2561.method_43473();
        // next walks the hit positions, which are in ascending order, and offset is where the
        // current part starts in line. For parts "<" and "Steve> hi" with a hit at 1, the second
        // part has offset 1 and cut 0, so the tag goes first and then the whole part.
        int next = 0;
        int offset = 0;
        for (int p = 0; p < parts.size(); p++) {
            String part = parts.get(p);
            int from = 0;
            while (next < at.size() && at.get(next) < offset + part.length()) {
                int cut = at.get(next) - offset;
                // Text before the name keeps its piece's own style; the cut > from test avoids
                // adding empty pieces.
                if (cut > from) out.method_10852(class_2561.method_43470(part.substring(from, cut)).method_10862(styles.get(p)));
                Role role = found.get(next);
                // The tag gets only its role's colour from method_54663, not the piece's style,
                // and a space separates it from the name.
                out.method_10852(class_2561.method_43470(role.tag(current.iconStyle()) + " ").method_54663(role.rgb));
                from = cut;
                next++;
            }
            // Whatever follows the last hit in this part keeps its original style. Every character
            // of each part is copied exactly once, so the text is unchanged apart from the added
            // tags.
            if (from < part.length()) out.method_10852(class_2561.method_43470(part.substring(from)).method_10862(styles.get(p)));
            offset += part.length();
        }
        return out;
    }
}
