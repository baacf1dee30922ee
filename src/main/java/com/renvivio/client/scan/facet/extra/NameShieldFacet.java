package com.renvivio.client.scan.facet.extra;

import com.renvivio.client.scan.facet.Facet;
import com.renvivio.client.scan.facet.FacetBook;
import com.renvivio.client.scan.facet.FacetGroup;
import com.renvivio.client.scan.facet.extra.nameshield.AliasRule;
import com.renvivio.client.scan.facet.extra.nameshield.NameMatch;
import com.renvivio.client.scan.facet.extra.nameshield.ShieldedText;
import com.renvivio.client.scan.option.ChoiceOption;
import com.renvivio.client.scan.option.TextOption;
import com.renvivio.client.scan.say.ChatNote;
import com.renvivio.client.scan.signal.Phase;
import com.renvivio.client.scan.signal.kind.Pulse;
import com.renvivio.client.scan.support.NameGate;
import com.mojang.authlib.GameProfile;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1068;
import net.minecraft.class_2561;
import net.minecraft.class_2703;
import net.minecraft.class_310;
import net.minecraft.class_320;
import net.minecraft.class_5348;
import net.minecraft.class_634;
import net.minecraft.class_640;
import net.minecraft.class_8685;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import unnamed.FakeRoleDisplay;

/**
 * Shows a chosen alias in place of your own name, and optionally labels in
 * place of other players' names -- on your screen only.
 */
@Environment(EnvType.CLIENT)
public final class NameShieldFacet extends Facet {

    private static final Logger LOGGER = LoggerFactory.getLogger("21KID");

    private static final String OTHERS_KEEP = "Keep";
    private static final String OTHERS_SAME = "Same Label";
    private static final String OTHERS_NUMBERED = "Numbered";

    /** Alias used when none is chosen or the chosen one is refused. */
    private static final String DEFAULT_SELF_ALIAS = "You";

    private static final int DEPARTED_MEMORY = 256;
    private static final int SEEN_MEMORY = 8192;
    /** Names shorter than this are not treated as real players. */
    private static final int MIN_OTHER_NAME_LENGTH = 3;
    /** UUID version of entries that are treated as NPCs. */
    private static final int NPC_UUID_VERSION = 2;
    /** Minimum ticks between two chat refreshes. */
    private static final int CHAT_REFRESH_INTERVAL_TICKS = 20;
    /** Grace period that lets the alias be typed before its refusal is named. */
    private static final int REFUSAL_NOTICE_DELAY_TICKS = 30;

    /** Recent raw chat lines, checked to decide whether chat needs a refresh. */
    private static final int RECENT_CHAT_LINES = 100;

    /** Matcher currently in use, read from the render thread. */
    private static volatile NameMatch active;
    private static volatile NameShieldFacet running;
    /** Bumped when the mapping changes; callers can key their caches on it. */
    private static volatile int generation;
    /** Only the first rewrite failure is logged. */
    private static volatile boolean failureLogged;

    /** Result cache for protect() and protectText(); render thread only. */
    private static final int DISPLAY_CACHE_SLOTS = 64;
    /**
     * Inputs are matched by identity, not equals(). An equal but distinct text object is a miss.
     */
    private static final Object[] cacheInputs = new Object[DISPLAY_CACHE_SLOTS];
    private static final Object[] cacheOutputs = new Object[DISPLAY_CACHE_SLOTS];
    /**
     * The matcher the cached entries were built with. When active becomes a different object,
     * cached() empties both arrays.
     */
    private static NameMatch cacheMatcher;
    private static final String[] recentChat = new String[RECENT_CHAT_LINES];
    private static int recentChatNext;

    private final TextOption selfAlias = addSetting("self-alias",
            new TextOption("Your Alias", DEFAULT_SELF_ALIAS));
    private final TextOption extraNames = addSetting("extra-names",
            new TextOption("Extra Names", ""));
    private final ChoiceOption others = addSetting("others", new ChoiceOption("Others",
            OTHERS_KEEP, OTHERS_KEEP, OTHERS_SAME, OTHERS_NUMBERED));
    private final ChoiceOption othersLabel = addSetting("others-label",
            new ChoiceOption("Others Label", "Player", "Player", "Anonymous", "Unknown"));

    /** Other players seen on this connection (lower-case name -> name, least recently seen first). */
    private final LinkedHashMap<String, String> knownOthers = new LinkedHashMap<>();
    /** Stable number per other player (key -> number), used in Numbered mode. */
    private final Map<String, Integer> numbers = new HashMap<>();
    private int nextNumber = 1;
    /** Skeletons of names seen on the player list, used to refuse confusable aliases. */
    private final LinkedHashSet<String> seenSkeletons = new LinkedHashSet<>();

    private WeakReference<class_634> trackedConnection = new WeakReference<>(null);
    private volatile boolean dirty = true;
    /** An option was changed since the last rebuild; forces a chat refresh. */
    private volatile boolean settingsEdited;
    private int builtListSize = -1;
    private String builtProfileName;
    private NameMatch matcher = NameMatch.EMPTY;

    /** Alias whose last rebuild ended in refusal, to time its announcement. */
    private String refusedAlias;
    private AliasRule.Refusal refusalReason;
    /** Refused alias already announced in chat; reset when none is refused. */
    private String noticedAlias;
    private int refusalNoticeDelay;
    private boolean chatRefreshPending;
    private int chatRefreshCooldown;

    public NameShieldFacet() {
        super("name-protect", "Name Protect",
                "Shows aliases instead of player names on your screen.",
                FacetGroup.MISC);
        usesNotifications();
        othersLabel.visibleWhen(() -> !others.is(OTHERS_KEEP));
        extraNames.privateValue();

        // Any option change triggers a rebuild on the next tick.
        selfAlias.onChange(this::markEdited);
        extraNames.onChange(this::markEdited);
        others.onChange(this::markEdited);
        othersLabel.onChange(this::markEdited);
    }

    /** Returns {@code text} with every shielded name swapped for its alias. */
    public static class_2561 protect(class_2561 text) {
        class_2561 source = FakeRoleDisplay.decorate(text);
        NameMatch current = active;
        if (current == null || source == null) return source;
        boolean onRenderThread = onRenderThread();
        if (onRenderThread) {
            // The cache arrays are not synchronized, so only the render thread reads or writes
            // them. Other threads always rewrite.
            Object cached = cached(current, source);
            if (cached instanceof class_2561 hit) return hit;
        }
        class_2561 result;
        try {
            result = ShieldedText.rewrite(current, source);
        } catch (RuntimeException e) {
            reportFailure(e);
            return source;
        }
        if (onRenderThread) remember(source, result);
        return result;
    }

    /** Asks the active matcher whether {@code text} has an alias. */
    public static boolean hidesName(String text) {
        NameMatch current = active;
        return current != null && text != null
                && current.aliasAt(text, 0, text.length()) != null;
    }

    /**
     * Head to draw for {@code uuid} while Name Protect runs: Skin Swap's head
     * when it gives a different one, otherwise the default head for the UUID.
     */
    public static class_8685 hiddenHead(UUID uuid, class_8685 genuine) {
        class_8685 head = genuine;
        SkinSwapFacet skinSwap = FacetBook.get(SkinSwapFacet.class);
        if (skinSwap != null && skinSwap.isEnabled()) {
            head = skinSwap.skinFor(uuid, genuine);
        }
        // The swapped head is used only when it is a different object. Otherwise the default head
        // for the UUID is drawn, so the genuine head is never returned.
        return head != genuine ? head : class_1068.method_4648(uuid);
    }

    /** Variant of {@link #protect} for the wider text type. Same identity cache. */
    public static class_5348 protectText(class_5348 text) {
        class_5348 source = FakeRoleDisplay.decorate(text);
        NameMatch current = active;
        if (current == null || source == null) return source;
        boolean onRenderThread = onRenderThread();
        if (onRenderThread) {
            Object cached = cached(current, source);
            if (cached instanceof class_5348 hit) return hit;
        }
        class_5348 result;
        try {
            result = ShieldedText.rewrite(current, source);
        } catch (RuntimeException e) {
            reportFailure(e);
            return source;
        }
        if (onRenderThread) remember(source, result);
        return result;
    }

    /**
     * Chat variant of {@link #protect}: rewrites the line without caching it,
     * and remembers its raw text for {@link #recentChatMentions}.
     */
    public static class_5348 protectChatLine(class_5348 line) {
        // Chat lines skip the identity cache, so they are rewritten on every call.
        class_5348 source = FakeRoleDisplay.decorate(line);
        NameMatch current = active;
        if (current == null || source == null) return source;
        try {
            if (onRenderThread()) {
                // This is a ring of the last 100 raw lines. After slot 99 the index wraps to 0 and
                // overwrites the oldest line.
                recentChat[recentChatNext] = source.getString();
                recentChatNext = (recentChatNext + 1) % RECENT_CHAT_LINES;
            }
            return ShieldedText.rewrite(current, source);
        } catch (RuntimeException e) {
            reportFailure(e);
            return source;
        }
    }

    /** Changes whenever the published mapping changes. */
    public static int generation() {
        return generation;
    }

    /**
     * Refresh hook for a player info packet: rebuilds right away when the
     * packet carries one of the watched actions and this is the client thread.
     */
    public static void onPlayerInfoApplied(class_2703 packet) {
        NameShieldFacet current = running;
        if (current == null || packet == null) return;
        EnumSet<class_2703.class_5893> actions = packet.method_46327();
        // Packets without these actions leave the rebuild to the tick check on list size and
        // profile name.
        if (!actions.contains(class_2703.class_5893.field_29136)
                && !actions.contains(class_2703.class_5893.field_40700)) return;
        class_310 client = class_310.method_1551();
        // Rebuild state is unsynchronized, so it only runs here on the client thread. Packets
        // handled elsewhere wait for the next tick.
        if (client.method_18854()) {
            current.syncConnection(client);
            current.rebuild();
        }
    }

    /** NameGate filter: replaces names with the active matcher, if any. */
    private static String filterName(String input) {
        NameMatch current = active;
        return current != null ? current.replace(input) : input;
    }

    private static void reportFailure(RuntimeException e) {
        if (!failureLogged) {
            failureLogged = true;
            LOGGER.error("Name Protect could not rewrite a text; showing it unchanged", e);
        }
    }

    private static boolean onRenderThread() {
        class_310 client = class_310.method_1551();
        return client != null && client.method_18854();
    }

    /** Keys on the mapping too: a new matcher empties the cache. */
    private static Object cached(NameMatch current, Object source) {
        if (cacheMatcher != current) {
            clearDisplayCache();
            cacheMatcher = current;
            return null;
        }
        // The mask only works because DISPLAY_CACHE_SLOTS is a power of two: with 64 slots,
        // identityHashCode & 63 picks a slot from 0 to 63. Two inputs that share a slot overwrite
        // each other, so a miss just rewrites again.
        int slot = (System.identityHashCode(source) & (DISPLAY_CACHE_SLOTS - 1));
        return cacheInputs[slot] == source ? cacheOutputs[slot] : null;
    }

    private static void remember(Object source, Object result) {
        int slot = (System.identityHashCode(source) & (DISPLAY_CACHE_SLOTS - 1));
        cacheInputs[slot] = source;
        cacheOutputs[slot] = result;
    }

    private static void clearDisplayCache() {
        Arrays.fill(cacheInputs, null);
        Arrays.fill(cacheOutputs, null);
        cacheMatcher = null;
    }

    @Override
    public void onEnable() {
        // Set first so packet refreshes can rebuild during enable.
        running = this;
        syncConnection(class_310.method_1551());
        // Enabling is not an option edit, so this rebuild does not count as one. The chat refresh
        // is requested separately below.
        settingsEdited = false;
        rebuild();
        // The filter is installed only after rebuild() has published a matcher.
        NameGate.set(NameShieldFacet::filterName);
        // Chat built while the shield was off is refreshed as soon as possible.
        chatRefreshPending = true;
        chatRefreshCooldown = 0;
        on(Pulse.TYPE, Phase.PRE, this::onTick);
    }

    @Override
    public void onDisable() {
        running = null;
        // With no active matcher, every static rewrite call returns its input unchanged. Bumping
        // generation invalidates callers' caches.
        active = null;
        generation++;
        matcher = NameMatch.EMPTY;
        NameGate.set(null);
        chatRefreshPending = false;
        dirty = true;
        refusedAlias = null;
        noticedAlias = null;
        class_310 client = class_310.method_1551();
        if (client != null) {
            // Cache and recent chat belong to the client thread.
            client.execute(() -> {
                clearDisplayCache();
                Arrays.fill(recentChat, null);
                if (client.field_1705 != null) {
                    // Chat is rebuilt so lines drawn with aliases show real names again.
                    client.field_1705.method_1743().method_1817();
                }
            });
        }
    }

    /** An option changed: rebuild, and refresh chat. */
    private void markEdited() {
        settingsEdited = true;
        dirty = true;
    }

    private void onTick(Pulse pulse) {
        class_310 client = class_310.method_1551();
        syncConnection(client);

        // A changed player list size means names may have changed.
        if (listSize(client.method_1562()) != builtListSize) {
            dirty = true;
        }
        // The player's profile name may differ from the one built with.
        if (!Objects.equals(profileName(client), builtProfileName)) {
            dirty = true;
        }
        if (dirty) {
            rebuild();
        }
        announceRefusal(client);
        // The cooldown allows at most one chat refresh per 20 ticks, even when refreshes are
        // requested more often.
        if (chatRefreshCooldown > 0) chatRefreshCooldown--;
        // Refresh chat only while it is closed.
        if (chatRefreshPending && chatRefreshCooldown == 0
                && !chatOpen(client) && client.field_1705 != null) {
            chatRefreshPending = false;
            chatRefreshCooldown = CHAT_REFRESH_INTERVAL_TICKS;
            client.field_1705.method_1743().method_1817();
        }
    }

    /**
     * Keeps tracking tied to the running connection: a new one drops the
     * other players tracked so far and forces a rebuild.
     */
    private void syncConnection(class_310 client) {
        class_634 network = client != null ? client.method_1562() : null;
        // The connection is held weakly, so a closed connection can still be collected. Its loss
        // shows up here as null and resets tracking.
        if (network == trackedConnection.get()) return;
        trackedConnection = new WeakReference<>(network);
        knownOthers.clear();
        numbers.clear();
        // Numbers restart at 1 on each new connection.
        nextNumber = 1;
        builtListSize = -1;
        dirty = true;
    }

    private void rebuild() {
        // Cleared before building, so an option edited during the rebuild marks it dirty again for
        // the next tick.
        dirty = false;
        boolean edited = settingsEdited;
        settingsEdited = false;
        class_310 client = class_310.method_1551();
        class_634 network = client != null ? client.method_1562() : null;
        class_320 session = client != null ? client.method_1548() : null;
        String sessionCore = NameMatch.nameCore(session != null ? session.method_1676() : null);
        builtProfileName = profileName(client);
        String profileCore = NameMatch.nameCore(builtProfileName);
        builtListSize = listSize(network);

        List<String> extras = new ArrayList<>();
        // Extras may be separated by commas, semicolons or whitespace. Tokens for which nameCore
        // gives null are skipped.
        for (String token : extraNames.get().split("[,;\\s]+")) {
            String core = NameMatch.nameCore(token);
            if (core != null) extras.add(core);
        }
        // Own names: session name, then the live profile name, then the extras.
        List<String> own = new ArrayList<>(extras.size() + 2);
        // Order matters: put() keeps the first alias given to a name. Own names are entered before
        // other players, so an own name that also appears on the list keeps the own alias.
        if (sessionCore != null) own.add(sessionCore);
        if (profileCore != null) own.add(profileCore);
        own.addAll(extras);
        // This runs before resolveOwnAlias so the refusal check sees names from the current list.
        rememberOnline(network, sessionCore, profileCore);

        String used = resolveOwnAlias(extras);

        LinkedHashMap<String, String> next = new LinkedHashMap<>();
        for (String core : own) put(next, core, used);

        if (!others.is(OTHERS_KEEP)) {
            trackOthers(network, own);
            String label = othersLabel.get();
            boolean numbered = others.is(OTHERS_NUMBERED);
            for (Map.Entry<String, String> entry : knownOthers.entrySet()) {
                // In Numbered mode, the player with number 3 shows as "Player 3" when the label is
                // "Player".
                put(next, entry.getValue(), numbered
                        ? label + " " + numbers.get(entry.getKey()) : label);
            }
        }
        publish(new NameMatch(next), edited);
    }

    private void publish(NameMatch built, boolean edited) {
        NameMatch old = matcher;
        matcher = built;
        active = built;
        // Even when the mapping is unchanged, a new matcher object is stored in active. The
        // display cache is then emptied on its next use, but generation stays the same.
        if (built.sameMapping(old)) return;
        generation++;
        // Chat is refreshed after an option change, or when recent chat
        // mentions a name that is newly shielded.
        if (edited || recentChatMentions(built.newNamesSince(old))) {
            chatRefreshPending = true;
        }
    }

    /** True when any recent chat line mentions one of the newly shielded names. */
    private static boolean recentChatMentions(NameMatch added) {
        if (added.isEmpty()) return false;
        for (String line : recentChat) {
            if (added.mentionsAny(line)) return true;
        }
        return false;
    }

    /**
     * The own alias to use: the typed one, or the default when it is empty,
     * the default, or refused as confusable with a seen or own name.
     */
    private String resolveOwnAlias(List<String> extras) {
        String typed = AliasRule.sanitize(selfAlias.get());
        // "you" in any case is accepted as typed. An empty alias falls back to the default.
        if (typed.isEmpty() || typed.equalsIgnoreCase(DEFAULT_SELF_ALIAS)) {
            refusedAlias = null;
            return typed.isEmpty() ? DEFAULT_SELF_ALIAS : typed;
        }
        Set<String> extraSkeletons = new HashSet<>();
        for (String core : extras) extraSkeletons.add(AliasRule.skeleton(core));
        // The alias is refused when its skeleton matches a name seen on the player list or one of
        // the names passed in.
        AliasRule.Refusal refusal = AliasRule.check(typed, skeleton ->
                seenSkeletons.contains(skeleton) || extraSkeletons.contains(skeleton));
        if (refusal == null) {
            refusedAlias = null;
            return typed;
        }
        // The grace period restarts only when a different alias is refused. Rebuilding with the
        // same refused alias keeps the countdown running.
        if (!typed.equals(refusedAlias)) {
            refusedAlias = typed;
            refusalNoticeDelay = REFUSAL_NOTICE_DELAY_TICKS;
        }
        refusalReason = refusal;
        return DEFAULT_SELF_ALIAS;
    }

    /** Tells -- once per alias -- why a non-empty alias was not used, after a
     *  short grace period that lets the alias be typed. The replacement is
     *  always named explicitly. */
    private void announceRefusal(class_310 client) {
        if (refusedAlias == null) {
            noticedAlias = null;
            return;
        }
        // Each refused alias is announced only once. Typing a new refused alias announces again.
        if (refusedAlias.equals(noticedAlias)) return;
        if (refusalNoticeDelay > 0) {
            refusalNoticeDelay--;
            return;
        }
        // The notice waits until a player exists. The countdown has already reached zero, so it is
        // sent on the first tick with a player.
        if (client.field_1724 == null) return;
        noticedAlias = refusedAlias;
        ChatNote.send(this, ChatNote.body().text("Alias ").name(refusedAlias)
                .text(" ").danger("not used")
                .text(": " + refusalReason.reason() + ", showing ")
                .name(DEFAULT_SELF_ALIAS).text(" instead"));
    }

    /** Feeds the confusability memory; evicts the oldest first when full. */
    private void rememberOnline(class_634 network, String sessionCore, String profileCore) {
        if (network == null) return;
        for (class_640 entry : network.method_2880()) {
            GameProfile profile = entry.method_2966();
            String core = NameMatch.nameCore(profile != null ? profile.name() : null);
            // The player's own session and profile names are never stored, so they cannot make the
            // player's own alias count as confusable.
            if (core == null || core.equalsIgnoreCase(sessionCore) || core.equalsIgnoreCase(profileCore)) continue;
            String skeleton = AliasRule.skeleton(core);
            // Removing first moves a seen skeleton to the end. Re-adding alone would keep its old
            // position, so the oldest entries would be evicted wrongly.
            seenSkeletons.remove(skeleton);
            seenSkeletons.add(skeleton);
        }
        Iterator<String> oldest = seenSkeletons.iterator();
        // Beyond 8192 skeletons, the least recently seen are dropped first.
        while (seenSkeletons.size() > SEEN_MEMORY && oldest.hasNext()) {
            oldest.next();
            oldest.remove();
        }
    }

    private void trackOthers(class_634 network, List<String> own) {
        if (network == null) return;
        int present = 0;
        for (class_640 entry : network.method_45732()) {
            GameProfile profile = entry.method_2966();
            // Entries with a version-2 UUID are treated as NPCs.
            if (profile == null
                    || (profile.id() != null && profile.id().version() == NPC_UUID_VERSION)) continue;
            String core = NameMatch.nameCore(profile.name());
            // This rejects short or letter-free names, and the player's own names in any case.
            if (!isLikelyPlayer(core) || isOwn(core, own)) continue;
            String key = core.toLowerCase(Locale.ROOT);
            // Departed players stay tracked; a seen player moves to the end.
            knownOthers.remove(key);
            knownOthers.put(key, core);
            // A player keeps their number while tracked. Numbers are never reused, so a player who
            // is evicted and returns gets a new, higher number.
            numbers.computeIfAbsent(key, k -> nextNumber++);
            present++;
        }
        // Keep at most DEPARTED_MEMORY departed players, dropping the oldest.
        Iterator<String> oldest = knownOthers.keySet().iterator();
        // Players present now sit at the end, so only departed ones are evicted, down to 256 of
        // them. Their numbers are dropped along with them.
        while (knownOthers.size() > present + DEPARTED_MEMORY && oldest.hasNext()) {
            numbers.remove(oldest.next());
            oldest.remove();
        }
    }

    /** Maps a real name to an alias, unless the alias already spells it. */
    private static void put(Map<String, String> map, String core, String alias) {
        core = NameMatch.nameCore(core);
        // A name whose alias spells it already, ignoring case, is left out. If a name is already
        // mapped, its first alias wins.
        if (core != null && !alias.equalsIgnoreCase(core)) map.putIfAbsent(core, alias);
    }

    /** Needs a minimum length and at least one letter. */
    private static boolean isLikelyPlayer(String name) {
        // "ab" and "123" are rejected, while "a12" is accepted.
        if (name == null || name.length() < MIN_OTHER_NAME_LENGTH) return false;
        for (int i = 0; i < name.length(); i++) {
            if (Character.isLetter(name.charAt(i))) return true;
        }
        return false;
    }

    private static boolean isOwn(String core, List<String> own) {
        for (String name : own) {
            if (name.equalsIgnoreCase(core)) return true;
        }
        return false;
    }

    private static String profileName(class_310 client) {
        return client != null && client.field_1724 != null
                ? client.field_1724.method_7334().name() : null;
    }

    private static int listSize(class_634 network) {
        return network != null ? network.method_45732().size() : -1;
    }

    private static boolean chatOpen(class_310 client) {
        return client.field_1705 != null && client.field_1705.method_1743().method_1819();
    }
}
