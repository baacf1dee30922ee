/*
 * Runs a loop of random teleports: each tick it checks the connection, the world, death and the
 * player's position, feeds arrivals and landings into a WildLoop, and sends the configured command
 * whenever that loop asks for it. A landing is a move of more than 16 blocks from the anchor, or a
 * world change. Server text in chat, the action bar and titles is parsed by WildReply to record
 * cooldowns, warm-ups, cancels and fatal replies. A find comes from baseSpotted or from a new
 * flagged suspect chunk near the player, and it ends the run with chat, a toast and an optional
 * sound. A menu the command opens is clicked only when it plausibly came from that command; start
 * must run first, since it registers the listeners that stop removes.
 */
package com.renvivio.client.scan.facet.extra;

import com.renvivio.client.scan.option.AmountOption;
import com.renvivio.client.scan.option.FlagOption;
import com.renvivio.client.scan.option.TextOption;
import com.renvivio.client.scan.say.ChatNote;
import com.renvivio.client.scan.screen.NoticeToast;
import com.renvivio.client.scan.signal.SinkTicket;
import com.renvivio.client.scan.signal.kind.NetIn;
import com.renvivio.client.scan.signal.kind.NetOut;
import com.renvivio.client.scan.signal.kind.Pulse;
import com.renvivio.client.scan.support.lightgate.AreaGlowFrame;
import com.renvivio.client.scan.support.lightgate.LightGateTracker;
import com.renvivio.client.scan.support.lightgate.WildLoop;
import com.renvivio.client.scan.support.lightgate.WildReply;
import com.mojang.authlib.GameProfile;

import it.unimi.dsi.fastutil.longs.Long2ObjectMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_1268;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1923;
import net.minecraft.class_243;
import net.minecraft.class_2535;
import net.minecraft.class_2561;
import net.minecraft.class_2596;
import net.minecraft.class_2824;
import net.minecraft.class_2885;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_465;
import net.minecraft.class_5903;
import net.minecraft.class_5904;
import net.minecraft.class_634;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_7439;
import net.minecraft.class_746;
import net.minecraft.class_7472;
import net.minecraft.class_7923;
import net.minecraft.class_8111;
import net.minecraft.class_8143;
import net.minecraft.class_9449;

/**
 * Auto RTP: sends the configured RTP command again and again, scans each spot it lands on and
 * stops as soon as a base or a new suspect chunk is found.
 *
 * <p>It also stops on its own when the player is hit by a player, in combat, disconnected, without
 * a world for too long, when the command is unknown or not permitted, when the RTP menu cannot be
 * handled, or when no teleport comes after several tries. RTP plugins that open a menu are handled
 * by clicking the configured {@link #menuItem menu item}. Progress is shown in the action bar.
 */
@Environment(EnvType.CLIENT)
final class AutoWildJump {

    /** Squared distance past which a move counts as a teleport. */
    private static final double TELEPORT_DISTANCE_SQ = 16.0 * 16.0;

    /** Even a delayed reply is about the command, so trust it for up to 5 seconds. */
    private static final long REPLY_WINDOW_MS = 5_000L;

    /**
     * How long after the send a reply may still stop the loop. Later lines are more likely
     * somebody else's chat; the longer {@link #REPLY_WINDOW_MS} still applies to the rest.
     */
    private static final long STOP_REPLY_WINDOW_MS = 2_500L;

    /** How long the loop is held while another menu is open, re-armed every tick. */
    private static final long RESUME_GRACE_MS = 1_000L;

    /** Hold after a death and after respawning, re-armed every tick while dead. */
    private static final long RESPAWN_GRACE_MS = 3_000L;

    /** How long without a world before the loop stops. */
    private static final long OFFLINE_LIMIT_MS = 30_000L;

    /** Wait after a menu appears before clicking in it, so its slots are filled. */
    private static final long MENU_CLICK_DELAY_MS = 300L;

    /** How long a new menu may stay empty or without the wanted item before the loop stops. */
    private static final long MENU_FILL_MS = 2_500L;

    /** How long after the command or the last menu click a new menu may count as ours. */
    private static final long MENU_CLAIM_MS = 4_000L;

    /** After this many clicks a menu that opens again stops the loop instead of being clicked. */
    private static final int MAX_MENU_CLICKS = 3;

    /** Item names shown in a failure message, enough to see what the menu has. */
    private static final int MENU_NAMES_SHOWN = 10;

    /** Cooldowns this long or longer are said in chat, once per cooldown. */
    private static final long LONG_COOLDOWN_MS = 60_000L;

    /** How often an unchanged action bar line is shown again. */
    private static final long BAR_REFRESH_MS = 2_000L;

    /** Sentinel for "no chunk". */
    private static final long NO_CHUNK = Long.MIN_VALUE;

    /** Never, for the time stamps. */
    private static final long NEVER = Long.MIN_VALUE;

    /**
     * Used only as the owner handed to ChatNote for chat and action bar lines.
     */
    private final LightGateFacet module;

    /**
     * Written here only when start cannot run, to switch the option back off.
     */
    private final FlagOption enabled;
    private final TextOption command;
    private final AmountOption scanTime;
    private final AmountOption delay;
    private final AmountOption timeout;
    private final AmountOption maxRtps;
    private final FlagOption stopOnSuspect;
    private final TextOption menuItem;
    private final FlagOption sound;
    private final FlagOption showCoordinates;

    /**
     * Holds the phase, the timers and the counts; it decides when to send, when a try timed out
     * and when the limit or the give-up point is reached.
     */
    private final WildLoop loop = new WildLoop();

    /** Suspect chunks already known at the last send, not reported as finds. */
    private final LongOpenHashSet knownSuspects = new LongOpenHashSet();

    /**
     * Non-null only between start and stop; start registers each one only while it is null, so a
     * second start never adds a second listener.
     */
    private SinkTicket<Pulse> tickHandle;
    private SinkTicket<NetIn> packetHandle;
    private SinkTicket<NetOut> sendHandle;

    /**
     * The connection at start; tick stops the run when it closes or when the client is on another
     * connection.
     */
    private class_2535 link;
    /**
     * The world last seen; a change counts as a landing, or stops the run outside a teleport.
     */
    private class_638 level;
    /**
     * Position at the last send, landing or respawn; a move of more than 16 blocks from it counts
     * as a teleport.
     */
    private class_243 anchor;

    /** The chunk the run started in; finds around it do not count before the first landing. */
    private int startChunkX;
    /**
     * Both are block coordinates shifted right by 4, which floors, so block -17 gives chunk -2.
     */
    private int startChunkZ;

    /**
     * Edge flag, so interrupt runs once per death and the respawn branch runs once afterwards.
     */
    private boolean wasDead;
    /**
     * 0 means a world is present; it is set on the first tick without one and cleared when the
     * world comes back.
     */
    private long offlineSince;
    /** The tracker's visibility revision as last seen, see {@link #tick}. */
    private long lastRevision;
    /** Whether the last attempt ended at a spot and not by the teleport never coming. */
    private boolean lastTryLanded;

    /** When the command was last sent. */
    private long commandSentAt = NEVER;

    /** Set while our own command packet is being sent. */
    private boolean sendingCommand;

    /**
     * When the player last used an item or block, interacted with an entity or clicked, not
     * counting the module's own command. Tells a menu opened by our command apart from one the
     * player opened.
     *
     * <p>Written from the network thread, read from the client thread.
     */
    private volatile long userActionAt = NEVER;

    /** Sync id of the menu the RTP command opened, -1 if none. */
    private int menuId = -1;
    /** One we looked at and decided was not ours, not looked at again. */
    private int ignoredMenuId = -1;
    /**
     * State of the menu being handled: when it first appeared, whether it was clicked, clicks
     * across menus that open again since the last reset, and the time of the last click, which
     * extends the claim window.
     */
    private long menuSeenAt;
    private boolean menuClicked;
    private int menuClicks;
    private long lastMenuClickAt;

    /** Until when a cooldown has already been said out loud, matching replies must not repeat it. */
    private long noticedCooldownUntil;

    /**
     * The last action bar text, so an unchanged line is only sent again when forced.
     */
    private String lastBar = "";
    private long lastBarAt;

    /**
     * The options are kept, not their values, and config() reads them on every tick, so a change
     * applies during a run.
     */
    AutoWildJump(LightGateFacet module, FlagOption enabled, TextOption command,
                 AmountOption scanTime, AmountOption delay, AmountOption timeout,
                 AmountOption maxRtps, FlagOption stopOnSuspect, TextOption menuItem,
                 FlagOption sound, FlagOption showCoordinates) {
        this.module = module;
        this.enabled = enabled;
        this.command = command;
        this.scanTime = scanTime;
        this.delay = delay;
        this.timeout = timeout;
        this.maxRtps = maxRtps;
        this.stopOnSuspect = stopOnSuspect;
        this.menuItem = menuItem;
        this.sound = sound;
        this.showCoordinates = showCoordinates;
    }

    /**
     * Does nothing while running; otherwise it needs a player, a world and an open connection, and
     * without them it warns and switches the option off.
     */
    void start() {
        if (loop.running()) {
            return;
        }
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        class_634 handler = client.method_1562();
        if (player == null || client.field_1687 == null || handler == null
                || !handler.method_48296().method_10758()) {
            say(ChatNote.body().warn("Join a server first").text(", Auto RTP is off."));
            enabled.set(false);
            return;
        }

        long now = System.currentTimeMillis();
        // This snapshot of the options only fills the intro; tick builds a fresh one each time.
        WildLoop.Config config = config();
        loop.start(now, config);
        // Connection, world and position are the baselines that tick compares against for
        // disconnects, world changes and teleports.
        link = handler.method_48296();
        level = client.field_1687;
        anchor = player.method_73189();
        startChunkX = player.method_24515().method_10263() >> 4;
        startChunkZ = player.method_24515().method_10260() >> 4;
        // Starting while dead sets this to true, so the first tick only holds the loop and does
        // not interrupt it again.
        wasDead = player.method_29504();
        offlineSince = 0L;
        // Taking the current revision means data already there does not count as an arrival on the
        // first tick.
        lastRevision = LightGateTracker.visibilityRevision();
        lastTryLanded = false;
        noticedCooldownUntil = 0L;
        lastBar = "";
        resetMenu();
        // Suspects known now are never reported as finds.
        rememberSuspects();

        if (tickHandle == null) {
            tickHandle = Pulse.TYPE.listen(this, pulse -> tick());
        }
        if (packetHandle == null) {
            packetHandle = NetIn.TYPE.listen(this, event -> onPacket(event.packet));
        }
        if (sendHandle == null) {
            sendHandle = NetOut.TYPE.listen(this, event -> onPacketSent(event.packet));
        }
        ChatNote.Body intro = ChatNote.body().good("Auto RTP started").text(": ")
                .value("/" + command()).text(", ").value(seconds(config.scanMs()))
                .text(" scan per spot, at least ").value(seconds(config.delayMs()))
                .text(" between RTPs");
        // 0 or less means no limit, the same test the label uses.
        if (config.maxRtps() > 0) {
            intro.text(", max ").value(config.maxRtps());
        }
        // A cooldown left from an earlier run is shown right away.
        long cooldown = loop.cooldownLeft(now);
        // Recording the cooldown here keeps noticeCooldown from repeating it, unless a reply ends
        // more than 5 seconds later.
        if (cooldown > 0L) {
            noticedCooldownUntil = now + cooldown;
            intro.text(", server cooldown ").value(seconds(cooldown)).text(" left");
            if (cooldown >= LONG_COOLDOWN_MS) {
                intro.text(" (turn Player Bypass off and on to clear it)");
            }
        }
        say(intro.text("."));
    }

    /** The player stopped us. Silent when already off. */
    void stopByUser() {
        // Even when not running, any leftover listeners are removed, and nothing is said.
        if (!loop.running()) {
            unlisten();
            return;
        }
        // Reads for example "Auto RTP stopped after 1 RTP." or "after 3 RTPs.".
        stop(ChatNote.body().text("Auto RTP stopped after ")
                .value(loop.landings()).text(rtpWord(loop.landings())).text("."));
    }

    /** Resets the remembered cooldown. */
    void forgetCooldown() {
        loop.forgetCooldown();
    }

    /**
     * Counts as running when listeners are still registered too, so a stop right after the loop
     * ended can still explain itself; the loop and the listeners go first so that no further tick
     * acts on the cleared fields, and a null reason stops silently.
     */
    private void stop(ChatNote.Body reason) {
        boolean wasRunning = loop.running() || tickHandle != null;
        loop.stop();
        unlisten();
        resetMenu();
        link = null;
        level = null;
        anchor = null;
        if (wasRunning && reason != null) {
            say(reason);
        }
    }

    /** Stops on our own, with a hint how to start again. */
    private void stopWithRestartHint(ChatNote.Body reason) {
        // The hint is appended to the caller's body before it is sent.
        stop(reason.text(" Turn ").value("Auto RTP").text(" off and on to start again."));
    }

    /**
     * Each handle is set to null after unregistering, so start registers fresh ones.
     */
    private void unlisten() {
        if (tickHandle != null) {
            tickHandle.unregister();
        }
        if (packetHandle != null) {
            packetHandle.unregister();
        }
        if (sendHandle != null) {
            sendHandle.unregister();
        }
        tickHandle = null;
        packetHandle = null;
        sendHandle = null;
    }

    /**
     * Called when a base is spotted at the given block. Returns whether Auto RTP took it as a find;
     * bases around the start spot do not count before the first landing.
     */
    boolean baseSpotted(int blockX, int blockZ, boolean disconnecting) {
        // Returns false when not running or when the block's chunk lies near the start before any
        // landing, so the caller can treat the base as not taken.
        if (!loop.running()) {
            return false;
        }
        if (atStartSpot(blockX >> 4, blockZ >> 4)) {
            return false;
        }
        found("Base", blockX, blockZ, disconnecting);
        return true;
    }

    /**
     * Builds the count and the warnings from the loop's state before stopping it, since stop
     * clears the anchor and the world.
     */
    private void found(String kind, int blockX, int blockZ, boolean disconnecting) {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;

        // Whether the player has already been moved away from where the command was sent.
        boolean landed = loop.phase() == WildLoop.Phase.TELEPORTING;
        // Away means another world than the one seen last, or more than 16 blocks from the anchor.
        boolean away = player != null && anchor != null
                && (player.method_73183() != level
                    || player.method_73189().method_1025(anchor) > TELEPORT_DISTANCE_SQ);
        // The command is still awaited and the player has not moved, so a late teleport can still
        // happen.
        boolean mayStillMove = loop.awaitingTeleport() && player != null && !away;
        // A landing that tick has not recorded yet is added: with 2 landings, in TELEPORTING and
        // already away, the message says 3.
        int shown = loop.landings() + (landed && away ? 1 : 0);

        boolean atCoordinates = showCoordinates.get();
        ChatNote.Body message = ChatNote.body().good(kind + " found");
        if (atCoordinates) {
            message.text(" at ").value(blockX + ", " + blockZ);
        }
        // The run is stopped first, so the pending warning follows the find in chat.
        stopWithRestartHint(message.text(" after ")
                .value(shown).text(rtpWord(shown) + ". Auto RTP stopped."));

        // The command is still pending, so the server may yet teleport the player away.
        if (mayStillMove && !disconnecting) {
            say(ChatNote.body().warn("Your /" + command() + " is still pending")
                    .text(": move a little to cancel it (most servers cancel a teleport when you"
                            + " move),").text(" or the server may still teleport you away."));
        }

        // The icon differs for a base and for anything else; the text gives the coordinates when
        // they are shown, otherwise the count.
        NoticeToast.addOrUpdate(
                new class_1799(kind.equals("Base") ? class_1802.field_8575 : class_1802.field_27070),
                kind + " Found - Auto RTP",
                class_2561.method_43470(atCoordinates ? "at " + blockX + ", " + blockZ
                        : "after " + shown + rtpWord(shown)),
                sound.get());
        if (sound.get()) {
            class_310.method_1551().method_1483()
                    .method_4873(class_1109.method_4758(class_3417.field_14709, 1.0f));
        }
    }

    /**
     * Steps run in a fixed order: connection, world, new data, death, landing, suspects, menu,
     * pause, loop tick, action bar; each early return skips every later step for that tick.
     */
    private void tick() {
        if (!loop.running()) {
            return;
        }
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        class_634 handler = client.method_1562();
        long now = System.currentTimeMillis();

        // ---- Disconnected, or now on another connection ----
        if (link == null || !link.method_10758() || (handler != null && handler.method_48296() != link)) {
            stopWithRestartHint(ChatNote.body().warn("Disconnected").text(", Auto RTP stopped."));
            return;
        }
        // The last check also covers the object through which handleMenu clicks.
        if (player == null || client.field_1687 == null || handler == null
                || client.field_1761 == null) {
            // No world for a moment is normal, a long stretch without one stops the loop.
            if (offlineSince == 0L) {
                offlineSince = now;
            }
            // With offlineSince at 1000, the run stops on the first tick after 31000.
            if (now - offlineSince > OFFLINE_LIMIT_MS) {
                stopWithRestartHint(ChatNote.body().warn("No world for 30s").text(", Auto RTP stopped."));
            }
            return;
        }
        offlineSince = 0L;
        // Rebuilt every tick, so changed options apply at once.
        WildLoop.Config config = config();

        // ---- New tracker data arrived ----
        long revision = LightGateTracker.visibilityRevision();
        // The tracker's revision changes when its data changes; the loop gets the time of that
        // arrival.
        if (revision != lastRevision) {
            lastRevision = revision;
            loop.dataArrived(now);
        }

        // ---- Death ----
        if (player.method_29504()) {
            // Interrupts once per death and drops the menu state, since any open menu belongs to
            // the old life.
            if (!wasDead) {
                wasDead = true;
                loop.interrupt(now, config);
                resetMenu();
            }
            // Re-armed every tick, so nothing is sent while the player is dead.
            loop.holdUntil(now + RESPAWN_GRACE_MS);
            bar(now, label(config) + " - paused, you died",
                    now - lastBarAt >= BAR_REFRESH_MS);
            return;
        }
        // The respawn moves the player far; taking the new world and position as the baselines
        // keeps it from counting as a landing.
        if (wasDead) {
            // Respawned: world and position start over, after a short hold.
            wasDead = false;
            level = client.field_1687;
            anchor = player.method_73189();
            loop.holdUntil(now + RESPAWN_GRACE_MS);
        }

        // ---- New world, the known suspects are from where we were ----
        boolean worldChanged = client.field_1687 != level;
        // Chunk keys carry no world, so keys known from the old one are cleared, and the suspect
        // check below is skipped on this tick.
        if (worldChanged) {
            level = client.field_1687;
            knownSuspects.clear();
        }

        // ---- Moved a long way: the teleport landed ----
        if (worldChanged || (anchor != null
                && player.method_73189().method_1025(anchor) > TELEPORT_DISTANCE_SQ)) {
            // While teleporting this is a landing; while scanning the player was moved again, so
            // the anchor moves and the loop is told; in other phases the loop decides whether a
            // late teleport counts.
            switch (loop.phase()) {
                case TELEPORTING -> land(player, now, config);
                case SCANNING -> {
                    anchor = player.method_73189();
                    loop.relanded(now, config);
                }
                default -> {
                    // A teleport that arrived late is taken as a landing where we stand now.
                    if (loop.landedLate(now, config)) {
                        anchor = player.method_73189();
                        closeMenu(player);
                        resetMenu();
                    } else if (worldChanged) {
                        stopWithRestartHint(ChatNote.body().warn("World changed").text(", Auto RTP stopped."));
                        return;
                    }
                }
            }
        }

        // ---- A new suspect chunk came into reach ----
        if (stopOnSuspect.get() && !worldChanged) {
            long suspectChunk = newSuspectNear(client, player);
            if (suspectChunk != NO_CHUNK) {
                // The block at the center of the chunk: chunk 3 gives block 3 * 16 + 8 = 56.
                found("Suspect", (class_1923.method_8325(suspectChunk) << 4) + 8,
                        (class_1923.method_8332(suspectChunk) << 4) + 8, false);
                return;
            }
        }

        // ---- Another menu is open: hold the loop while it is ----
        if (handleMenu(client, player, now, config)) {
            return;
        }
        // Any screen other than our own menu pauses; the hold is renewed every tick, so sending
        // resumes about a second after it closes.
        String menuPause = client.field_1755 == null || ourMenuOpen(client, player)
                ? null : "a menu is open";
        if (menuPause != null) {
            loop.holdUntil(now + RESUME_GRACE_MS);
        }

        switch (loop.tick(now, config)) {
            case SEND -> send(player, handler, now);
            case TIMED_OUT -> {
                // Cleared, so the bar says "no teleport" while waiting for the retry.
                lastTryLanded = false;
                closeMenu(player);
            }
            case SCAN_CLEAR -> lastTryLanded = true;
            case LIMIT -> {
                stopWithRestartHint(ChatNote.body().text("Max RTPs reached (")
                        .value(config.maxRtps()).text("), no base found. Auto RTP stopped."));
                return;
            }
            case GAVE_UP -> {
                closeMenu(player);
                stopWithRestartHint(ChatNote.body().warn("No teleport after 5 tries")
                        .text(", check ").value("RTP Command").text(" and ")
                        .value("Menu Item").text(". Auto RTP stopped."));
                return;
            }
            default -> {
            }
        }
        // Reached on every tick that the run is still going.
        progress(now, menuPause, config);
    }

    /**
     * Moves the anchor, clears the menu state and records the suspects known right before the
     * command, so only later ones count as finds.
     */
    private void send(class_746 player, class_634 handler, long now) {
        anchor = player.method_73189();
        resetMenu();
        rememberSuspects();
        // The menu claim window and the player action check both compare against this time.
        commandSentAt = now;
        // The finally clears the flag even when sending throws, so it can never hide the player's
        // later actions.
        sendingCommand = true;
        try {
            handler.method_45730(command());
        } finally {
            sendingCommand = false;
        }
    }

    /**
     * The anchor moves to the landing spot, so further moves are measured from there.
     */
    private void land(class_746 player, long now, WildLoop.Config config) {
        anchor = player.method_73189();
        // The RTP menu is not needed after the teleport.
        closeMenu(player);
        resetMenu();
        loop.landed(now, config);
    }

    /**
     * Routes damage to onDamage and chat, action bar and title text to onServerText; only chat
     * lines are passed as possible player chat.
     */
    private void onPacket(class_2596<?> packet) {
        if (!loop.running()) {
            return;
        }
        if (packet instanceof class_8143 hurt) {
            onDamage(hurt);
        } else if (packet instanceof class_7439 chat) {
            onServerText(chat.comp_763().getString(), !chat.comp_906());
        } else if (packet instanceof class_5904 actionBar) {
            onServerText(actionBar.comp_2281().getString(), false);
        } else if (packet instanceof class_5903 title) {
            onServerText(title.comp_2280().getString(), false);
        }
    }

    /** Tracks what the player did themselves, see {@link #userActionAt}. */
    private void onPacketSent(class_2596<?> packet) {
        // Our own command is sent with this flag set; any other packet sent meanwhile is skipped
        // too.
        if (sendingCommand) {
            // Our own command is not a player action.
            return;
        }
        // Packets of these types always count; the entity packet counts only when isInteraction
        // says it is not an attack.
        if (packet instanceof class_2885 || packet instanceof class_7472 || packet instanceof class_9449
                || packet instanceof class_2824 interaction && isInteraction(interaction)) {
            userActionAt = System.currentTimeMillis();
        }
    }

    /** Whether the packet uses an entity; attacks do not count. */
    private static boolean isInteraction(class_2824 packet) {
        boolean[] interact = {false};
        packet.method_34209(new class_2824.class_5908() {
            @Override
            public void method_34219(class_1268 hand) {
                interact[0] = true;
            }

            @Override
            public void method_34220(class_1268 hand, class_243 pos) {
                interact[0] = true;
            }

            @Override
            public void method_34218() {
            }
        });
        return interact[0];
    }

    /**
     * @param fromPlayer whether the text came as a chat line, which a player could have written,
     *                   and not as an overlay message
     */
    private void onServerText(String text, boolean fromPlayer) {
        long now = System.currentTimeMillis();
        // Mid-teleport the server is allowed to be talking about our command even long after the
        // send.
        boolean midFlight = loop.phase() == WildLoop.Phase.TELEPORTING;

        if (!midFlight && !loop.sentWithin(now, REPLY_WINDOW_MS)) {
            return;
        }
        // A player's chat line that quotes such words is not the server's answer.
        if (fromPlayer && WildReply.looksLikePlayerChat(text, otherPlayerNames())) {
            return;
        }
        WildReply reply = WildReply.parse(text);
        // Stops only count shortly after the send (see STOP_REPLY_WINDOW_MS).
        boolean forCommand = loop.sentWithin(now, STOP_REPLY_WINDOW_MS);
        switch (reply.kind()) {
            case COOLDOWN -> {
                // Both the loop and the chat notice get the wait.
                loop.cooldown(now, reply.millis());
                noticeCooldown(now, reply.millis());
            }
            case WARMUP -> {
                // A warm-up reply may also tell when the command can be used next.
                loop.warmup(now, reply.millis(), config());
                // A negative value means the reply gave no next-use time.
                if (reply.nextUseMs() >= 0L) {
                    loop.nextUseIn(now, reply.nextUseMs());
                    noticeCooldown(now, reply.nextUseMs());
                }
            }
            // The loop handles the cancel; the run goes on.
            case CANCELLED -> loop.cancelled(now);
            case UNKNOWN_COMMAND -> {
                // Out of the short window, the line may be somebody else's, so it is ignored.
                if (forCommand) {
                    // Without this the loop would keep sending a command the server does not know.
                    stopWithRestartHint(ChatNote.body().warn("The server does not know ")
                            .value("/" + command()).text(", check ").value("RTP Command")
                            .text(". Auto RTP stopped."));
                }
            }
            case NO_PERMISSION -> {
                if (forCommand) {
                    stopWithRestartHint(ChatNote.body().warn("No permission for ")
                            .value("/" + command()).text(". Auto RTP stopped."));
                }
            }
            case COMBAT -> {
                // A combat reply stops the run only while a teleport is awaited and shortly after
                // the send.
                if (midFlight && forCommand) {
                    stopWithRestartHint(ChatNote.body().danger("In combat").text(", Auto RTP stopped."));
                }
            }
            default -> {
            }
        }
    }

    /** Says a long cooldown once in chat. */
    private void noticeCooldown(long now, long waitMillis) {
        // Waits under 60 seconds are never said. With 100000 already noticed, a wait ending at
        // 103000 stays silent and one ending at 106000 is said.
        long until = now + waitMillis;
        if (waitMillis < LONG_COOLDOWN_MS || until <= noticedCooldownUntil + 5_000L) {
            return;
        }
        noticedCooldownUntil = until;
        say(ChatNote.body().text("Server cooldown ").value(seconds(waitMillis)).text(", Auto RTP waits."));
    }

    /** Names of the other players in the tab list, own name and UUID excluded. */
    private static List<String> otherPlayerNames() {
        class_310 client = class_310.method_1551();
        class_634 handler = client.method_1562();
        if (handler == null) {
            return List.of();
        }
        class_746 self = client.field_1724;
        UUID selfUuid = self == null ? null : self.method_5667();
        String selfName = self == null ? null : self.method_7334().name();
        List<String> others = new ArrayList<>();
        for (class_640 entry : handler.method_2880()) {
            GameProfile profile = entry.method_2966();
            if (profile != null && profile.name() != null && !Objects.equals(profile.id(), selfUuid)
                    && !profile.name().equalsIgnoreCase(selfName)) {
                others.add(profile.name());
            }
        }
        return others;
    }

    /** Damage from a player stops the loop. */
    private void onDamage(class_8143 packet) {
        // Only damage to our own entity counts; a negative source id means no source entity.
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        if (player == null || client.field_1687 == null
                || packet.comp_1267() != player.method_5628()) {
            return;
        }
        class_1297 source = packet.comp_1269() >= 0
                ? client.field_1687.method_8469(packet.comp_1269()) : null;
        // Damage we caused ourselves is ignored.
        if (source == player) {
            return;
        }
        // Hostile when the source is a player or the damage type is one of the two keys checked;
        // other damage is ignored.
        boolean hostile = source instanceof class_1657
                || packet.comp_1268().method_40225(class_8111.field_42320)
                || packet.comp_1268().method_40225(class_8111.field_42332);
        if (!hostile) {
            return;
        }
        ChatNote.Body message = ChatNote.body().danger("Hit by ");
        // Names the attacker when it is a player entity, otherwise says "a player".
        if (source instanceof class_1657 other) {
            message.name(other.method_7334().name());
        } else {
            message.text("a player");
        }
        stopWithRestartHint(message.text(", Auto RTP stopped (combat)."));
    }

    /**
     * Picks the configured item out of the container the RTP command opened. Returns true when it
     * stopped the loop.
     */
    private boolean handleMenu(class_310 client, class_746 player, long now, WildLoop.Config config) {
        // Only menus while waiting for the teleport are candidates.
        if (loop.phase() != WildLoop.Phase.TELEPORTING || !containerOpen(client, player)) {
            return false;
        }
        class_1703 handler = player.field_7512;
        // A new sync id is judged once: a menu not ours is remembered as ignored, so later ticks
        // skip it without checking again.
        if (handler.field_7763 != menuId) {
            if (handler.field_7763 == ignoredMenuId) {
                return false;
            }
            // A menu that may not come from our command is never clicked.
            if (!menuMayBeOurs(now)) {
                ignoredMenuId = handler.field_7763;
                return false;
            }
            // The menu keeps opening again after our clicks.
            if (menuClicks >= MAX_MENU_CLICKS) {
                stopWithRestartHint(ChatNote.body().warn("The RTP menu keeps opening")
                        .text(", Auto RTP stopped."));
                return true;
            }
            // A new menu restarts the click delay and gives the teleport the full in-between time
            // again.
            menuId = handler.field_7763;
            menuSeenAt = now;
            menuClicked = false;
            // The teleport after the menu needs the same full in-between time.
            loop.extend(now, config);
        }
        // One click per menu, and none in the first 300 ms: a menu seen at 1000 is clicked no
        // earlier than 1300.
        if (menuClicked || now - menuSeenAt < MENU_CLICK_DELAY_MS) {
            return false;
        }
        List<String> items = new ArrayList<>();
        String wanted = menuItem.get().trim();
        int slot = findSlot(handler, wanted, items);
        // A new menu gets some time to fill its slots before it counts as a failure.
        boolean recentEnough = now - menuSeenAt < MENU_FILL_MS;
        // With no item set, an empty, young menu is waited on; otherwise the run stops and lists
        // what the menu holds.
        if (wanted.isEmpty()) {
            if (items.isEmpty() && recentEnough) {
                // A menu this fast is our pick waiting on the slots.
                return false;
            }
            stopWithRestartHint(ChatNote.body().warn("The RTP command opened a menu").text(", set ")
                    .value("Menu Item").text(" to the item to click").text(nameList(items))
                    .text(". Auto RTP stopped."));
            return true;
        }
        // The wanted item missing once the fill time is over stops the run with the names found.
        if (slot < 0) {
            if (recentEnough) {
                return false;
            }
            stopWithRestartHint(ChatNote.body().warn("No \"" + wanted + "\" in the RTP menu")
                    .text(nameList(items)).text(". Auto RTP stopped."));
            return true;
        }
        // Button 0 on the slot number findSlot returned, in the menu's own sync id.
        client.field_1761.method_2906(handler.field_7763, slot, 0, class_1713.field_7790, player);
        menuClicked = true;
        menuClicks++;
        lastMenuClickAt = now;
        // The teleport after the click needs the same full in-between time.
        loop.extend(now, config);
        // Returns false after a click so the rest of the tick still runs.
        return false;
    }

    /**
     * Whether this menu may have been opened by our command: no player action since the command,
     * and the menu came within the claim time after the command or after our last menu click.
     */
    private boolean menuMayBeOurs(long now) {
        if (commandSentAt == NEVER || userActionAt >= commandSentAt) {
            return false; // we never sent, or the player's own input came after the command
        }
        return now - commandSentAt <= MENU_CLAIM_MS
                || menuClicks > 0 && now - lastMenuClickAt <= MENU_CLAIM_MS;
    }

    /**
     * The slot whose item name contains the wanted text, or whose item id path equals it with
     * spaces as underscores.
     */
    private static int findSlot(class_1703 handler, String wanted, List<String> names) {
        List<class_1735> slots = new ArrayList<>();
        List<String> itemNames = new ArrayList<>();
        List<String> paths = new ArrayList<>();
        for (class_1735 slot : handler.field_7761) {
            if (slot.field_7871 instanceof class_1661) {
                // Player inventory starts here: a menu's own slots come first, and matching on
                // the player's hotbar names would click something they are holding.
                break;
            }
            class_1799 stack = slot.method_7677();
            if (stack.method_7960()) {
                continue;
            }
            String name = WildReply.normalize(stack.method_7964().getString());
            slots.add(slot);
            itemNames.add(name);
            paths.add(class_7923.field_41178.method_10221(stack.method_7909()).method_12832());
            if (!name.isEmpty() && !names.contains(name)) {
                names.add(name);
            }
        }
        // "paper,stick" is a priority list: each candidate is tried in order.
        for (String candidate : wanted.split(",")) {
            String key = WildReply.normalize(candidate);
            if (key.isEmpty()) {
                continue;
            }
            // Spaces become underscores for the id test, so a key of grass block is compared with
            // the path grass_block.
            String path = key.replace(' ', '_');
            for (int i = 0; i < slots.size(); i++) {
                if (itemNames.get(i).contains(key) || paths.get(i).equals(path)) {
                    return slots.get(i).field_7874;
                }
            }
        }
        // -1 when no candidate matches or the menu has no items.
        return -1;
    }

    /**
     * Empty when there are no names; with 12 names it shows the first 10 and ", ...".
     */
    private static String nameList(List<String> names) {
        if (names.isEmpty()) {
            return "";
        }
        List<String> shown = names.size() > MENU_NAMES_SHOWN ? names.subList(0, MENU_NAMES_SHOWN) : names;
        return " (items: " + String.join(", ", shown)
                + (names.size() > shown.size() ? ", ..." : "") + ")";
    }

    /**
     * A container is open when the open handler is not the player's own inventory and the screen
     * is a container screen.
     */
    private static boolean containerOpen(class_310 client, class_746 player) {
        return player.field_7512 != player.field_7498 && client.field_1755 instanceof class_465;
    }

    /**
     * True only when the open container has the sync id we took as ours.
     */
    private boolean ourMenuOpen(class_310 client, class_746 player) {
        return menuId >= 0 && containerOpen(client, player)
                && player.field_7512.field_7763 == menuId;
    }

    /** Closes the RTP menu if it is still the open container. */
    private void closeMenu(class_746 player) {
        // Only our own menu is closed, never one the player opened.
        if (menuId >= 0 && player.field_7512 != player.field_7498
                && player.field_7512.field_7763 == menuId) {
            player.method_7346();
        }
    }

    /**
     * The ignored id is cleared too, so after a new send a reused sync id is judged again.
     */
    private void resetMenu() {
        menuId = -1;
        ignoredMenuId = -1;
        menuClicked = false;
        menuClicks = 0;
    }

    /**
     * Called at start and at every send, so the set holds the suspects known just before the
     * latest command.
     */
    private void rememberSuspects() {
        knownSuspects.clear();
        for (long key : LightGateTracker.snapshots().keySet()) {
            if (LightGateTracker.isSuspect(key)) {
                knownSuspects.add(key);
            }
        }
    }

    /**
     * A new flagged suspect chunk within view distance + 1 of the player, or {@link #NO_CHUNK} if
     * there is none.
     */
    private long newSuspectNear(class_310 client, class_746 player) {
        // A square of view distance + 1 chunks: with view distance 10 and the player in chunk 0,
        // chunk 11 counts and chunk 12 does not.
        int radius = client.field_1690.method_38521() + 1;
        int px = player.method_24515().method_10263() >> 4;
        int pz = player.method_24515().method_10260() >> 4;
        // Returns the first match in the map's iteration order; a suspect counts only when it is
        // new, still a suspect and flagged.
        for (Long2ObjectMap.Entry<AreaGlowFrame> entry : LightGateTracker.snapshots().long2ObjectEntrySet()) {
            long key = entry.getLongKey();
            if (knownSuspects.contains(key) || !LightGateTracker.isSuspect(key)
                    || !LightGateTracker.isFlagged(key, entry.getValue())) {
                continue;
            }
            int cx = class_1923.method_8325(key);
            int cz = class_1923.method_8332(key);
            if (Math.abs(cx - px) > radius || Math.abs(cz - pz) > radius) {
                continue;
            }
            // Chunks around the start spot do not count before the first landing.
            if (atStartSpot(cx, cz)) {
                continue;
            }
            return key;
        }
        return NO_CHUNK;
    }

    /**
     * Whether this chunk is within view distance + 1 of where the run started, before the first
     * landing.
     */
    private boolean atStartSpot(int chunkX, int chunkZ) {
        // Uses the same view distance + 1 square as newSuspectNear, around the chunk from start.
        if (loop.landings() > 0) {
            // After the first landing the start spot no longer matters.
            return false;
        }
        int radius = class_310.method_1551().field_1690.method_38521() + 1;
        return Math.abs(chunkX - startChunkX) <= radius && Math.abs(chunkZ - startChunkZ) <= radius;
    }

    /** Shows the current step in the action bar. */
    private void progress(long now, String pausedReason, WildLoop.Config config) {
        String line = label(config);
        String text;
        if (pausedReason != null) {
            text = line + " - paused, " + pausedReason;
        } else {
            long sendIn = loop.nextSendIn(now);
            text = switch (loop.phase()) {
                case TELEPORTING -> line + " - waiting for the teleport";
                case SCANNING -> line + " - scanning, " + seconds(loop.scanLeft(now)) + " left";
                case WAITING -> {
                    if (loop.cooldownLeft(now) > 0L) {
                        yield line + " - server cooldown, next in " + seconds(sendIn);
                    }
                    // Nothing sent and nothing landed yet means the first send is pending; below
                    // one second the countdown is left out.
                    if (loop.landings() == 0 && loop.sent() == 0) {
                        // No "in 0s" for a start that is about to happen.
                        yield line + " - starting" + (sendIn >= 1_000L
                                ? " in " + seconds(sendIn) : "");
                    }
                    if (!lastTryLanded) {
                        yield line + " - no teleport, retry in " + seconds(sendIn);
                    }
                    // The loop reports it is still settling after a landing, so the scan may not
                    // have its data yet.
                    if (loop.settling(now)) {
                        // Landed, the terrain may not be loaded yet.
                        yield line + " - no base yet, chunks still loading";
                    }
                    yield line + " - no base, next in " + seconds(sendIn);
                }
                default -> "";
            };
        }
        // While teleporting the line does not change, so it is not shown again.
        boolean urgent = loop.phase() != WildLoop.Phase.TELEPORTING && now - lastBarAt >= BAR_REFRESH_MS;
        bar(now, text, urgent);
    }

    private String label(WildLoop.Config config) {
        // Attempts, not landings.
        return "Auto RTP #" + loop.sent() + (config.maxRtps() > 0 ? "/" + config.maxRtps() : "");
    }

    private void bar(long now, String text, boolean force) {
        // Empty text is never sent; unchanged text only when forced.
        if (text.isEmpty() || (text.equals(lastBar) && !force)) {
            return;
        }
        lastBar = text;
        lastBarAt = now;
        ChatNote.actionBarAlways(module, ChatNote.body().text(text));
    }

    private WildLoop.Config config() {
        // Option values are seconds, turned into milliseconds here.
        return new WildLoop.Config(millis(scanTime), millis(delay), millis(timeout), maxRtps.getInt());
    }

    /** The body of the command, without a mistyped leading slash. */
    private String command() {
        // Surrounding blanks and all leading slashes are removed, so "/ /home " gives "home";
        // nothing left gives "rtp".
        String value = command.get().trim();
        while (value.startsWith("/")) {
            value = value.substring(1).trim();
        }
        return value.isEmpty() ? "rtp" : value;
    }

    private void say(ChatNote.Body body) {
        ChatNote.sendAlways(module, body);
    }

    private static long millis(AmountOption option) {
        // 2.5 gives 2500; values are rounded to the nearest millisecond.
        return Math.round(option.get() * 1000d);
    }

    /** Whole seconds rounded up, as "42s", or as minutes and seconds from two minutes on. */
    private static String seconds(long millis) {
        // Rounds up to whole seconds: 1001 ms gives "2s", 125000 ms gives 125 seconds, shown as
        // "2m 5s"; 0 gives "0s".
        long total = (millis + 999L) / 1000L;
        return total >= 120 ? String.format(Locale.ROOT, "%dm %ds", total / 60, total % 60)
                : total + "s";
    }

    private static String rtpWord(int count) {
        // Singular only for exactly 1, so 0 reads "0 RTPs".
        return count == 1 ? " RTP" : " RTPs";
    }
}
