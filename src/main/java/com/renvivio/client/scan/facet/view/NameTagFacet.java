package com.renvivio.client.scan.facet.view;

import com.renvivio.client.scan.facet.Facet;
import com.renvivio.client.scan.facet.FacetBook;
import com.renvivio.client.scan.facet.FacetGroup;
import com.renvivio.client.scan.option.AmountOption;
import com.renvivio.client.scan.option.FlagOption;
import com.renvivio.client.scan.screen.ScreenSpot;
import com.renvivio.client.scan.signal.OnSignal;
import com.renvivio.client.scan.signal.kind.Draw2D;
import com.renvivio.client.scan.signal.kind.Pulse;
import com.renvivio.client.scan.support.NameGate;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4184;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_742;

import org.joml.Matrix3x2fStack;

import unnamed.FakeRoleDisplay;

/**
 * Screen-space nametags for nearby players and dropped items: each player tag is a small panel projected
 * above the entity with a name row (+ ping), then one row with held items (main/off hand), worn armour
 * (helmet down to boots, after a divider) with an optional slim durability bar, a health readout and the
 * distance, and an optional "seen items" row of recently seen items that player is no longer holding.
 * Vanilla name tags can be hidden while this is on ({@link #hideVanillaNametags()}). Tags are scaled by
 * distance and capped to the nearest {@value #TAG_CAP} in total (players first, dropped items get the
 * rest), and nearer tags draw on top. Projection is the shared {@link ScreenSpot#project}.
 */
@Environment(EnvType.CLIENT)
public class NameTagFacet extends Facet {
    private static final int PANEL_RGB = 0x16181D;        // near-black fill; alpha multiplied in at draw
    private static final int BORDER = 0x17FFFFFF;         // 9% white edge
    private static final int SHADOW_NEAR = 0x2E000000;
    private static final int SHADOW_FAR = 0x17000000;
    private static final int DIVIDER = 0x1FFFFFFF;        // faint divider between held items and armour
    private static final int EMPTY_SLOT = 0x1AFFFFFF;     // 10% white - empty equipment placeholder
    private static final int TEXT_NAME = 0xFFE9E9EE;
    private static final int TEXT_LABEL = 0xFFA3A3AB;     // subtle grey - default ping, distance, row label
    private static final int TEXT_VALUE = 0xFFF5F5F7;

    // Below this background alpha the panel fill is too thin to carry the text on its own, so text is
    // drawn with a shadow.
    private static final float TEXT_GUARD_BELOW = 0.55f;

    // Ping and health readout colours.
    private static final int STATUS_GOOD = 0xFF30D158;
    private static final int STATUS_WARN = 0xFFFFD60A;
    private static final int STATUS_BAD = 0xFFFF453A;
    // Stack-count colour on dropped-item tags.
    private static final int ITEM_COUNT_COLOR = 0xFFFFD60A;

    // Worn armour, head to feet. Held items get their own section.
    private static final class_1304[] ARMOR_SLOTS = {
            class_1304.field_6169, class_1304.field_6174, class_1304.field_6172, class_1304.field_6166};

    private static final int PADDING = 4;
    private static final int ROW_GAP = 3;
    private static final int ICON_SIZE = 10;   // slot size in px
    private static final int ICON_GAP = 2;
    private static final int TEXT_GAP = 4;
    private static final int SECTION_GAP = 3;  // between rows of the tag
    private static final float ICON_SCALE = 0.625f; // 16px item art down to the 10px slot

    private static final int TAG_CAP = 64;
    // At or inside this distance the tag renders at full size; it shrinks beyond it.
    private static final double FULL_SIZE_DISTANCE = 8.0;

    // Dedupe seen items (by type, last-seen stack) and cap how many per player.
    private static final int SEEN_LIMIT = 9;

    // The "seen items" row sits behind a short text label.
    private static final String SEEN_LABEL = "Seen";
    private static final int SEEN_PLAYERS = 128; // cap on tracked (recently-seen) players, to bound memory
    // Nearest first, for both the tag cap and the draw order (reversed so nearer draw on top).
    private static final Comparator<Nearby> NEAREST = Comparator.comparingDouble(Nearby::distanceSq);

    private final FlagOption sPing = addSetting("ping", new FlagOption("Ping", true));
    private final FlagOption sHeldItems = addSetting("held-items", new FlagOption("Held Items", true));
    private final FlagOption sSeenItems = addSetting("seen-items", new FlagOption("Seen Items", true));
    private final FlagOption sArmor = addSetting("armor", new FlagOption("Armor", true));
    private final FlagOption sDurability = addSetting("durability", new FlagOption("Durability", true));
    private final FlagOption sHealth = addSetting("health", new FlagOption("Health", true));
    private final FlagOption sHideVanilla = addSetting("hide-vanilla", new FlagOption("Hide Vanilla", true));
    private final FlagOption sItems = addSetting("items", new FlagOption("Dropped Items", true));
    private final AmountOption sRange = addSetting("range",
            new AmountOption("Range", 128f, 8f, 512f).step(1f));
    private final AmountOption sMaxTags = addSetting("max-tags",
            new AmountOption("Max Tags", (float) TAG_CAP, 1f, (float) TAG_CAP).step(1f));
    private final AmountOption sScale = addSetting("scale",
            new AmountOption("Scale", 1.0f, 0.5f, 2.0f).step(0.1f));
    private final AmountOption sMinScale = addSetting("min-scale",
            new AmountOption("Min Scale", 0.55f, 0.3f, 1.0f).step(0.05f));
    private final AmountOption sBackgroundAlpha = addSetting("background-alpha",
            new AmountOption("Background Alpha", 0.45f, 0.0f, 1.0f).step(0.05f));

    // Per-player record of recently held items, keyed by item type (oldest first). The outer map is
    // access-ordered so the player cap evicts the least-recently-used player. Collected on tick and
    // cleared on level swap.
    private final Map<UUID, LinkedHashMap<class_1792, class_1799>> seen = new LinkedHashMap<>(16, 0.75f, true);
    private class_638 seenLevel;

    public NameTagFacet() {
        super("nametags", "Nametags", "Player nametags with held items, armour, health, ping and distance.", FacetGroup.RENDER);
        // The durability bar is drawn on item icons, so it only means something with an item row shown.
        sDurability.visibleWhen(() -> sHeldItems.get() || sArmor.get());
        // The seen-items row is part of the held section, so it only matters with hands on.
        sSeenItems.visibleWhen(sHeldItems::get);
    }

    /** True while an enabled nametags facet wants vanilla name tags hidden. */
    public static boolean hideVanillaNametags() {
        NameTagFacet self = FacetBook.get(NameTagFacet.class);
        // Null when no instance is registered, which counts as not hiding.
        return self != null && self.isEnabled() && self.sHideVanilla.get();
    }

    /** Collect each remote player's held items into the dedupe map, off the render path. */
    @OnSignal
    public void onTick(Pulse ignored) {
        class_310 client = class_310.method_1551();
        // This runs before the null check, so leaving a world also drops every record. Records
        // never carry across levels.
        if (client.field_1687 != seenLevel) {
            seen.clear();
            seenLevel = client.field_1687;
        }
        if (client.field_1687 == null || !sHeldItems.get() || !sSeenItems.get()) return;
        for (class_742 player : client.field_1687.method_18456()) {
            // The local player never gets a tag, so tracking its hands would only fill the player
            // cap.
            if (player == client.field_1724) continue;
            remember(player.method_5667(), player.method_6047());
            remember(player.method_5667(), player.method_6079());
        }
    }

    private void remember(UUID uuid, class_1799 hand) {
        // Empty hands are never stored, so every record holds a real item.
        if (hand.method_7960()) return;
        LinkedHashMap<class_1792, class_1799> items = seen.computeIfAbsent(uuid, k -> new LinkedHashMap<>());
        // Replace-and-move-to-end: if the same type was seen before with the same components, keep the
        // stored instance; only copy when the stack actually differs.
        class_1799 existing = items.remove(hand.method_7909());
        // Removing before putting moves the type to the end of the insertion-ordered map, so the
        // first key is always the oldest stack and is the one trimmed below.
        items.put(hand.method_7909(), existing != null && class_1799.method_31577(existing, hand)
                ? existing : hand.method_7972());
        while (items.size() > SEEN_LIMIT) {
            // Drops the oldest types until at most SEEN_LIMIT remain. When both hands hold the
            // same type, they share one entry.
            items.remove(items.keySet().iterator().next());
        }
        // Bound the player count too, evicting the least-recently-used player first.
        while (seen.size() > SEEN_PLAYERS) {
            // The first key of the access-ordered map is the least recently touched player. The
            // player just updated sits at the end, so it is never the one removed here.
            seen.remove(seen.keySet().iterator().next());
        }
    }

    /** The recently seen items for this player, most-recent first, minus what they're holding now. */
    private List<class_1799> seenItems(class_742 player) {
        LinkedHashMap<class_1792, class_1799> items = seen.get(player.method_5667());
        if (items == null || items.isEmpty()) return List.of();
        class_1792 main = player.method_6047().method_7909();
        class_1792 off = player.method_6079().method_7909();
        List<class_1799> out = new ArrayList<>(items.size());
        // The map holds the oldest stacks first, so prepending each one puts the most recent first.
        for (class_1799 stack : items.values()) {
            // Filtered by item type, not stack, so a stored stack of the type now in either hand
            // is hidden even if its components differ.
            if (stack.method_7909() == main || stack.method_7909() == off) continue;
            // Prepending costs a shift per item, which is negligible at a limit of 9.
            out.add(0, stack);
        }
        return out;
    }

    @OnSignal
    public void onRender2D(Draw2D d) {
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1724 == null || client.field_1690.field_1842) return;
        class_4184 camera = client.field_1773.method_19418();
        if (camera == null || !camera.method_19332()) return;
        float tickDelta = d.partialTick;
        class_243 cam = client.field_1724.method_5836(tickDelta);
        // At least 1 block, so the squared range stays positive.
        double range = Math.max(1, sRange.get());
        double rangeSq = range * range;
        // Clamped to 1..TAG_CAP, so at least one tag can draw even if the setting holds an
        // out-of-range value.
        int tagCap = Math.max(1, Math.min(TAG_CAP, sMaxTags.getInt()));

        List<Nearby> players = new ArrayList<>();
        for (class_742 player : client.field_1687.method_18456()) {
            if (player == client.field_1724 || player.method_31481() || player.method_29504()) continue;
            double distSq = player.method_30950(tickDelta).method_1025(cam);
            if (distSq <= rangeSq) players.add(new Nearby(player, distSq));
        }
        // Players take their share of the cap first.
        List<Nearby> nearestPlayers = nearest(players, tagCap);

        // Items only get whatever remains of the cap, so the nearby-items scan is skipped when the player
        // tags already fill it.
        int remaining = tagCap - nearestPlayers.size();
        List<Nearby> items = new ArrayList<>();
        // With items off or no cap left, the list stays empty and the item draw loop below does
        // nothing.
        if (sItems.get() && remaining > 0) {
            for (class_1297 e : client.field_1687.method_18112()) {
                if (!(e instanceof class_1542 item) || item.method_31481() || item.method_6983().method_7960()) continue;
                double distSq = item.method_30950(tickDelta).method_1025(cam);
                if (distSq <= rangeSq) items.add(new Nearby(item, distSq));
            }
            items = nearest(items, remaining);
        }

        // Draw nearest last so close tags overlap far ones; items sit under player tags.
        for (int i = items.size() - 1; i >= 0; i--) {
            renderItemTag(d.graphics, client, camera, (class_1542) items.get(i).entity(), tickDelta);
        }
        for (int i = nearestPlayers.size() - 1; i >= 0; i--) {
            renderTag(d.graphics, client, camera, (class_742) nearestPlayers.get(i).entity(), tickDelta);
        }
    }

    private static List<Nearby> nearest(List<Nearby> all, int cap) {
        all.sort(NEAREST);
        // Sorts the caller's list in place. A capped result is a subList view backed by it, which
        // is safe because neither list is modified afterwards.
        return all.size() <= cap ? all : all.subList(0, cap);
    }

    @Environment(EnvType.CLIENT)
    record Nearby(class_1297 entity, double distanceSq) {}

    private void renderTag(class_332 context, class_310 client, class_4184 camera,
                           class_742 player, float tickDelta) {
        class_243 head = player.method_30950(tickDelta).method_1031(0, player.method_17682() + 0.15, 0);
        float[] screen = ScreenSpot.project(client, head,
                context.method_51421(), context.method_51443());
        if (screen == null) return;

        var tr = client.field_1772;
        String fullName = player.method_7334().name();
        String rawName = FakeRoleDisplay.decorate(fullName, NameGate.apply(fullName));

        String pingText = null;
        int pingColor = TEXT_LABEL;
        if (sPing.get() && client.method_1562() != null) {
            class_640 entry = client.method_1562().method_2871(player.method_5667());
            if (entry != null) {
                int ms = entry.method_2959();
                pingText = ms + "ms";
                // Below 60 ms is good, 60..129 ms is a warning, and 130 ms or more is bad.
                pingColor = ms < 60 ? STATUS_GOOD : ms < 130 ? STATUS_WARN : STATUS_BAD;
            }
        }

        List<class_1799> held = sHeldItems.get() ? heldItems(player) : List.of();
        List<class_1799> armor = sArmor.get() ? wornArmor(player) : List.of();
        List<class_1799> seenList = (sHeldItems.get() && sSeenItems.get()) ? seenItems(player) : List.of();

        // Health plus absorption as a whole number, coloured by its fraction of max health.
        float health = player.method_6032() + player.method_6067();
        String healthText = null;
        int healthColor = STATUS_GOOD;
        if (sHealth.get() && Float.isFinite(health)) {
            // Absorption can push health past max, so the fraction is capped at 1. The max(1, ...)
            // guards against a zero max. For example, 14 of 20 gives 0.7, which is good. Exactly 6
            // of 20 gives 0.3, which is bad, because the bands are strictly greater-than.
            float fraction = Math.min(1f, health / Math.max(1f, player.method_6063()));
            // Rounds up, so 7.2 health shows as 8 and any nonzero health never shows 0.
            healthText = String.valueOf((int) Math.ceil(health));
            healthColor = fraction > 0.6f ? STATUS_GOOD : fraction > 0.3f ? STATUS_WARN : STATUS_BAD;
        }

        double meters = head.method_1022(camera.method_71156());
        // Whole-metre distance, with the unit trailing.
        String dist = Math.round((float) meters) + "m";

        int heldWidth = iconsWidth(held.size());
        int armorWidth = iconsWidth(armor.size());
        int healthWidth = healthText != null ? tr.method_1727(healthText) : 0;
        int distWidth = tr.method_1727(dist);
        // The 5px gap between name and ping matches the offset used when the ping is drawn.
        int headerWidth = tr.method_1727(rawName) + (pingText != null ? 5 + tr.method_1727(pingText) : 0);
        // Held / armour / health / distance on one flush row; any present section is preceded by a gap,
        // empty ones are skipped entirely (no reserved space).
        int topWidth = 0;
        topWidth = extend(topWidth, heldWidth, 0);
        // The 7px armour gap is the same PADDING + 3 the draw step adds: 3px to the divider, the
        // 1px divider, then 3px more. For example, two held slots (22px) plus four armour slots
        // (46px) give 22 + 7 + 46 = 75px before health.
        topWidth = extend(topWidth, armorWidth, PADDING + 3);
        topWidth = extend(topWidth, healthWidth, PADDING);
        topWidth = extend(topWidth, distWidth, PADDING);
        int seenRowWidth = seenList.isEmpty() ? 0
                : tr.method_1727(SEEN_LABEL) + TEXT_GAP + iconsWidth(seenList.size());
        int width = Math.max(Math.max(headerWidth, topWidth), seenRowWidth) + PADDING * 2;
        // Header line plus one icon row, and a second icon row when there are seen items.
        int height = PADDING * 2 + 9 + SECTION_GAP + ICON_SIZE
                + (seenList.isEmpty() ? 0 : SECTION_GAP + ICON_SIZE);

        // Scale by distance (smaller when far, capped at 1 when near) combined with the user's base scale,
        // so tags shrink naturally on screen with range.
        float userScale = Math.max(0.5f, Math.min(2.0f, sScale.get()));
        float minScale = Math.max(0.3f, Math.min(1.0f, sMinScale.get()));
        // 8 / metres, clamped to [minScale, 1]. For example, 16 m gives 0.5, which is raised to
        // the default min of 0.55, then multiplied by the user scale. max(1, metres) avoids
        // dividing by zero at the camera.
        float distScale = (float) Math.min(1.0, Math.max(minScale, FULL_SIZE_DISTANCE / Math.max(1.0, meters)));
        float scale = userScale * distScale;
        float bgAlpha = Math.max(0.0f, Math.min(1.0f, sBackgroundAlpha.get()));
        // Text only gets a shadow when the fill gets too translucent to carry it.
        boolean lowBg = bgAlpha < TEXT_GUARD_BELOW;
        // Edges, shadow, divider and empty slots fade along with the fill, at full strength from half
        // background alpha upwards.
        float f = Math.min(1f, bgAlpha * 2f);

        var matrices = context.method_51448();
        matrices.pushMatrix();
        matrices.translate(screen[0], screen[1]);
        matrices.scale(scale, scale);

        int left = -width / 2;
        // The panel sits wholly above the projected point, with its bottom edge at -1. The matrix
        // is already translated to the anchor and scaled, so all coordinates are in unscaled tag
        // pixels around it.
        int top = -height - 1;
        int right = left + width;
        int bottom = top + height;
        drawPanel(context, left, top, right, bottom, bgAlpha, f);

        int x = left + PADDING;
        int y = top + PADDING;
        context.method_51433(tr, rawName, x, y, TEXT_NAME, lowBg);
        if (pingText != null) {
            context.method_51433(tr, pingText, x + tr.method_1727(rawName) + 5, y, pingColor, lowBg);
        }
        int rowY = y + 9 + SECTION_GAP;
        // (10 - 9) / 2 is 0 in integer division, so text sits 1px below the icon row's top.
        int textY = rowY + (ICON_SIZE - 9) / 2 + 1;

        // held / armor / health / distance, one row. Held shows stack counts; armour doesn't.
        int cursor = x;
        boolean rowBefore = false;
        if (!held.isEmpty()) {
            cursor = drawIcons(context, tr, player, held, 0, cursor, rowY, true, f);
            rowBefore = true;
        }
        if (!armor.isEmpty()) {
            if (rowBefore) {
                int gx = cursor + 3;
                // The divider is inset 1px top and bottom and sits 3px past the last held slot.
                context.method_25294(gx, rowY + 1, gx + 1, rowY + ICON_SIZE - 1, scaleAlpha(DIVIDER, f));
                cursor += PADDING + 3;
            }
            cursor = drawIcons(context, tr, player, armor, held.size(), cursor, rowY, false, f);
            rowBefore = true;
        }
        if (healthText != null) {
            // Each section adds its leading gap only when something was drawn before it, matching
            // extend().
            if (rowBefore) cursor += PADDING;
            context.method_51433(tr, healthText, cursor, textY, healthColor, lowBg);
            cursor += healthWidth;
            rowBefore = true;
        }
        if (rowBefore) cursor += PADDING;
        context.method_51433(tr, dist, cursor, textY, TEXT_LABEL, lowBg);

        // Recently seen items, their own second row (a short label + the stored stacks).
        if (!seenList.isEmpty()) {
            int seenY = rowY + ICON_SIZE + SECTION_GAP;
            context.method_51433(tr, SEEN_LABEL, x, seenY + (ICON_SIZE - 9) / 2 + 1,
                    TEXT_LABEL, lowBg);
            drawIcons(context, tr, player, seenList, held.size() + armor.size(),
                    x + tr.method_1727(SEEN_LABEL) + TEXT_GAP, seenY, false, f);
        }
        matrices.popMatrix();
    }

    private static List<class_1799> heldItems(class_742 player) {
        class_1799 main = player.method_6047();
        class_1799 off = player.method_6079();
        // Both hands are returned when either is non-empty, so an empty hand still gets a faint
        // placeholder slot and the armour divider stays in place.
        return main.method_7960() && off.method_7960() ? List.of() : List.of(main, off);
    }

    /** The stacks worn on the head..feet, in display order (empty slots skipped). */
    private static List<class_1799> wornArmor(class_742 player) {
        List<class_1799> out = new ArrayList<>(ARMOR_SLOTS.length);
        for (class_1304 slot : ARMOR_SLOTS) {
            class_1799 stack = player.method_6118(slot);
            if (!stack.method_7960()) out.add(stack);
        }
        return out;
    }

    /** Width of a bare row of slots (no label), flush - matches {@link #drawIcons}' pitch. */
    private static int iconsWidth(int count) {
        return count == 0 ? 0 : count * ICON_SIZE + (count - 1) * ICON_GAP;
    }

    /** Extends a laid-out row by one section preceded by {@code gap} (no-op for an empty section). */
    private static int extend(int width, int section, int gap) {
        return section <= 0 ? width : (width == 0 ? section : width + gap + section);
    }

    /** Draws each stack as a slot starting at {@code x}; {@code seedBase + index} becomes the slot's
     *  item render seed. Returns the x just past the last slot, so callers can chain sections.
     *
     *  <p>{@code showCount=true} also renders the stack count when it is above one, anchored to the
     *  slot's bottom-right. Used for the held row. */
    private int drawIcons(class_332 context, class_327 tr, class_742 player, List<class_1799> stacks,
                          int seedBase, int x, int y, boolean showCount, float f) {
        for (int i = 0; i < stacks.size(); i++) {
            if (i > 0) x += ICON_GAP;
            drawIcon(context, tr, player, stacks.get(i), seedBase + i, x, y, showCount, f);
            x += ICON_SIZE;
        }
        return x;
    }

    /** Draws one item icon at a fixed {@link #ICON_SIZE} pitch whether or not a stack is present, so a
     *  missing item leaves a faint empty slot rather than collapsing the row. */
    private void drawIcon(class_332 context, class_327 tr, class_742 player, class_1799 stack,
                          int index, int x, int y, boolean showCount, float f) {
        if (stack.method_7960()) {
            // A 6px square centred in the 10px slot.
            context.method_25294(x + 2, y + 2, x + ICON_SIZE - 2, y + ICON_SIZE - 2, scaleAlpha(EMPTY_SLOT, f));
            return;
        }
        Matrix3x2fStack matrices = context.method_51448();
        matrices.pushMatrix();
        matrices.translate(x, y);
        // After this scale, coordinates below are in 16px item space. The bar at y 13..15 and the
        // count at x 17 - width land inside the 10px slot.
        matrices.scale(ICON_SCALE, ICON_SCALE);
        // Seed offset by the player's entity id so the same item on different players gets different seeds.
        context.method_51423(player, stack, 0, 0, index + player.method_5628() * 8);
        // Slim durability bar on the item's bottom edge (vanilla's own bar sits at y = 13).
        // Gated to items that actually report durability, so other items skip it entirely.
        if (sDurability.get() && stack.method_31578()) {
            // A 13px black backing two rows tall, then a one-row coloured fill whose width and
            // colour come from the stack.
            context.method_25294(2, 13, 15, 15, 0xFF000000);
            context.method_25294(2, 13, 2 + stack.method_31579(), 14, 0xFF000000 | stack.method_31580());
        }
        if (showCount && stack.method_7947() > 1) {
            String count = String.valueOf(stack.method_7947());
            context.method_51433(tr, count, 17 - tr.method_1727(count), 9, TEXT_VALUE, true);
        }
        matrices.popMatrix();
    }

    private void renderItemTag(class_332 context, class_310 client, class_4184 camera,
                               class_1542 itemEntity, float tickDelta) {
        // Anchor a touch above the item entity so the tag hovers over it.
        class_243 anchor = itemEntity.method_30950(tickDelta).method_1031(0, 0.35, 0);
        float[] screen = ScreenSpot.project(client, anchor,
                context.method_51421(), context.method_51443());
        if (screen == null) return;

        class_1799 stack = itemEntity.method_6983();
        String name = stack.method_7964().getString();
        int count = stack.method_7947();
        String countText = count > 1 ? "x" + count : null;

        var tr = client.field_1772;
        int nameWidth = tr.method_1727(name);
        int countWidth = countText != null ? tr.method_1727(countText) : 0;
        // The PADDING - 1 (3px) gap between name and count matches the draw offset below.
        int width = nameWidth + (countText != null ? PADDING - 1 + countWidth : 0);

        double meters = anchor.method_1022(camera.method_71156());
        // Same idea as player tags with a 6-block full-size radius. For example, 12 m gives 0.5,
        // and from 24 m on the tag stays at the 0.25 floor.
        float scale = (float) Math.min(1.0, Math.max(0.25, 6.0 / Math.max(1.0, meters)));

        var matrices = context.method_51448();
        matrices.pushMatrix();
        matrices.translate(screen[0], screen[1]);
        matrices.scale(scale, scale);

        int x = -width / 2;
        // About half a text line up, so the name is vertically centred on the anchor.
        int y = -4;
        context.method_51433(tr, name, x, y, TEXT_NAME, true);
        if (countText != null) {
            context.method_51433(tr, countText, x + nameWidth + (PADDING - 1), y, ITEM_COUNT_COLOR, true);
        }
        matrices.popMatrix();
    }

    /** Draws the rounded panel: two soft offset shadow layers and the rim faded by {@code edgeFade},
     *  and the fill at {@code fillAlpha}. */
    private static void drawPanel(class_332 context, int left, int top, int right, int bottom,
                                  float fillAlpha, float edgeFade) {
        // The far shadow extends 1px beyond each side and 2px below. The near one is 1px lower
        // than the panel. Both are drawn before the fill so they show only around its edges.
        int shadowLeft = left - 1, shadowTop = top + 1, shadowRight = right + 1, shadowBottom = bottom + 2;
        drawR4Rect(context, shadowLeft, shadowTop, shadowRight, shadowBottom, scaleAlpha(SHADOW_FAR, edgeFade));
        drawR4Rect(context, left, shadowTop, right, bottom + 1, scaleAlpha(SHADOW_NEAR, edgeFade));
        drawR4Rect(context, left, top, right, bottom,
                (Math.round(fillAlpha * 255) << 24) | (PANEL_RGB & 0x00FFFFFF));
        drawR4Border(context, left, top, right, bottom, scaleAlpha(BORDER, edgeFade));
    }

    /** Scales {@code argb}'s alpha by {@code factor} (clamped 0..1), keeping the RGB. */
    private static int scaleAlpha(int argb, float factor) {
        int a = (argb >>> 24) & 0xFF;
        // For example, SHADOW_NEAR's 46 alpha at factor 0.9 becomes round(41.4) = 41.
        int scaled = Math.round(a * Math.max(0f, Math.min(1f, factor)));
        return (scaled << 24) | (argb & 0x00FFFFFF);
    }

    /** Solid rounded rect with 4px corners, built from horizontal bands. Skipped when fully transparent. */
    private static void drawR4Rect(class_332 context, int left, int top, int right, int bottom, int colour) {
        if ((colour >>> 24) == 0) return;
        // Insets of 4, 2 and 1 px on the top rows and mirrored at the bottom form the corners.
        // This needs a rect at least 8px tall and wide, which the 30px minimum panel height
        // satisfies.
        context.method_25294(left + 4, top, right - 4, top + 1, colour);
        context.method_25294(left + 2, top + 1, right - 2, top + 2, colour);
        context.method_25294(left + 1, top + 2, right - 1, top + 4, colour);
        context.method_25294(left, top + 4, right, bottom - 4, colour);
        context.method_25294(left + 1, bottom - 4, right - 1, bottom - 2, colour);
        context.method_25294(left + 2, bottom - 2, right - 2, bottom - 1, colour);
        context.method_25294(left + 4, bottom - 1, right - 4, bottom, colour);
    }

    /** 1px border tracing the same rounded silhouette as {@link #drawR4Rect}, so the stroke hugs the
     *  panel corners. */
    private static void drawR4Border(class_332 context, int left, int top, int right, int bottom, int colour) {
        if ((colour >>> 24) == 0) return;
        // The corner pieces step in 4, 2, 1 like drawR4Rect's bands, so the stroke follows the
        // filled outline.
        context.method_25294(left + 4, top, right - 4, top + 1, colour);
        context.method_25294(left + 4, bottom - 1, right - 4, bottom, colour);
        context.method_25294(left, top + 4, left + 1, bottom - 4, colour);
        context.method_25294(right - 1, top + 4, right, bottom - 4, colour);
        context.method_25294(left + 2, top + 1, left + 4, top + 2, colour);
        context.method_25294(left + 1, top + 2, left + 2, top + 4, colour);
        context.method_25294(right - 4, top + 1, right - 2, top + 2, colour);
        context.method_25294(right - 2, top + 2, right - 1, top + 4, colour);
        context.method_25294(left + 1, bottom - 4, left + 2, bottom - 2, colour);
        context.method_25294(left + 2, bottom - 2, left + 4, bottom - 1, colour);
        context.method_25294(right - 2, bottom - 4, right - 1, bottom - 2, colour);
        context.method_25294(right - 4, bottom - 2, right - 2, bottom - 1, colour);
    }
}
