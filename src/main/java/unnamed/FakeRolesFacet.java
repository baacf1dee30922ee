/*
 * Builds a map from lowercase names to fake roles, using the self-role choice and a free-text
 * player list, and hands it with the icon/text style to FakeRoleDisplay. Option change listeners
 * only set a dirty flag. The actual rebuild runs on enable and on the next pre-phase Pulse tick.
 * While nothing is pending, every twentieth tick compares a key made from the session name and
 * profile name, so an account switch or world join causes a rebuild without touching the settings.
 * A changed map or style schedules a single chat refresh, and disabling clears the display and
 * refreshes chat at once.
 */
package unnamed;

import com.renvivio.client.scan.facet.Facet;
import com.renvivio.client.scan.facet.FacetGroup;
import com.renvivio.client.scan.facet.extra.nameshield.NameMatch;
import com.renvivio.client.scan.option.ChoiceOption;
import com.renvivio.client.scan.option.TextOption;
import com.renvivio.client.scan.signal.Phase;
import com.renvivio.client.scan.signal.kind.Pulse;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Fakes Staff/Media/Dev role icons next to names in chat, the tab list and the
 * nametag - client-side only, nobody else sees anything. Drawing is done by
 * {@link FakeRoleDisplay}; this class builds the name-to-role map and refreshes
 * the chat after changes.
 */
@Environment(EnvType.CLIENT)
public final class FakeRolesFacet extends Facet {
    private final ChoiceOption roleOption = new ChoiceOption("Your Role", "Staff", "None", "Staff", "Media", "Dev");
    private final TextOption playersOption = new TextOption("Other Players", "");
    private final ChoiceOption styleOption = new ChoiceOption("Style", "Icon", "Icon", "Text");

    /**
     * Holds the map last pushed to the display, keyed by lowercased name core; rebuild compares
     * against it to detect real changes.
     */
    private Map<String, FakeRoleDisplay.Role> rolesByName = Map.of();
    private boolean iconStyle = true;
    /**
     * The stateKey value seen at the last rebuild; null never equals a computed key, so a reset
     * forces a mismatch.
     */
    private String lastKey;
    private boolean dirty = true;
    /**
     * Set by rebuild only when the display actually changed, and cleared by the tick handler after
     * the chat refresh runs.
     */
    private boolean chatRefreshPending;
    private int ticks;

    public FakeRolesFacet() {
        super("fake-roles", "Fake Roles",
                "Shows fake Staff, Media and Dev role icons next to names in chat, tab list and nametags. Only you can see them.",
                FacetGroup.VISUALS);
        addSetting("self-role", roleOption);
        addSetting("players", playersOption.hint("Steve=Staff, Alex=Media, Sam=Dev"));
        addSetting("style", styleOption);
        playersOption.privateValue();
        roleOption.onChange(this::markDirty);
        playersOption.onChange(this::markDirty);
        styleOption.onChange(this::markDirty);
    }

    @Override
    public void onEnable() {
        dirty = true;
        lastKey = null;
        rolesByName = Map.of();
        iconStyle = !styleOption.is("Icon"); // differs from the current style, so rebuild always applies
        rebuild();
        on(Pulse.TYPE, Phase.PRE, this::onTick);
    }

    @Override
    public void onDisable() {
        FakeRoleDisplay.clear();
        rolesByName = Map.of();
        chatRefreshPending = false;
        var client = net.minecraft.class_310.method_1551();
        if (client != null) {
            // Refresh chat on the client thread so the role glyphs disappear.
            client.execute(() -> {
                if (client.field_1705 != null) client.field_1705.method_1743().method_1817();
            });
        }
    }

    private void markDirty() {
        dirty = true;
    }

    private void onTick(Pulse pulse) {
        var client = net.minecraft.class_310.method_1551();
        if (client == null) return;
        // Detect account switches and join/leave without a settings toggle.
        if (!dirty && ++ticks % 20 == 0) {
            if (!stateKey(client).equals(lastKey)) dirty = true;
        }
        if (dirty) rebuild();
        // Refresh the chat history once the chat screen is not focused.
        if (chatRefreshPending && client.field_1705 != null && !client.field_1705.method_1743().method_1819()) {
            chatRefreshPending = false;
            client.field_1705.method_1743().method_1817();
        }
    }

    private void rebuild() {
        // Cleared before any work, so an option change arriving later flags the next tick again.
        dirty = false;
        var client = net.minecraft.class_310.method_1551();
        lastKey = stateKey(client);

        Map<String, FakeRoleDisplay.Role> next = new LinkedHashMap<>();
        var self = FakeRoleDisplay.Role.fromName(roleOption.get());
        if (self != null) {
            var session = client != null ? client.method_1548() : null;
            // The own role is stored under both the session name and the in-world profile name,
            // since either may be what other code shows; a null name is passed on to putRole.
            putRole(next, session != null ? session.method_1676() : null, self);
            putRole(next, profileName(client), self);
        }
        // Splits on runs of commas, semicolons or whitespace, so "A=Media, B" yields "A=Media" and
        // "B". Later entries overwrite earlier ones for the same name, including the self entries
        // above.
        for (String entry : playersOption.get().split("[,;\\s]+")) {
            // Takes the later of '=' and ':', or -1 when neither occurs: "A:Dev" gives sep 1, name
            // "A", role text "Dev".
            int sep = Math.max(entry.indexOf('='), entry.indexOf(':'));
            String name = sep >= 0 ? entry.substring(0, sep) : entry;
            // A bare name with no separator defaults to STAFF; an entry whose role text gives null
            // is skipped.
            var role = sep >= 0 ? FakeRoleDisplay.Role.fromName(entry.substring(sep + 1)) : FakeRoleDisplay.Role.STAFF;
            if (role != null) putRole(next, name, role);
        }

        boolean icon = styleOption.is("Icon");
        if (next.equals(rolesByName) && icon == iconStyle) return; // nothing changed: skip the chat refresh
        rolesByName = next;
        iconStyle = icon;
        FakeRoleDisplay.setRoles(next, icon);
        chatRefreshPending = true;
    }

    private static void putRole(Map<String, FakeRoleDisplay.Role> map, String name, FakeRoleDisplay.Role role) {
        String core = NameMatch.nameCore(name);
        // Locale.ROOT keeps the lowercasing independent of the default locale; names whose core is
        // null are dropped.
        if (core != null) map.put(core.toLowerCase(Locale.ROOT), role);
    }

    private static String stateKey(net.minecraft.class_310 client) {
        var session = client != null ? client.method_1548() : null;
        // A missing session contributes an empty string, and a missing profile concatenates as
        // "null", so before joining a world the key looks like "Name|null".
        return (session != null ? session.method_1676() : "") + "|" + profileName(client);
    }

    private static String profileName(net.minecraft.class_310 client) {
        return client != null && client.field_1724 != null ? client.field_1724.method_7334().name() : null;
    }
}
