package com.renvivio.client.crystal;

import com.renvivio.client.melee.MeleeAttacks;

import it.unimi.dsi.fastutil.objects.Object2IntMap;

import java.util.concurrent.ThreadLocalRandom;

import net.minecraft.class_10192;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1293;
import net.minecraft.class_1297;
import net.minecraft.class_1304;
import net.minecraft.class_1309;
import net.minecraft.class_1320;
import net.minecraft.class_1322;
import net.minecraft.class_1324;
import net.minecraft.class_1511;
import net.minecraft.class_1661;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1887;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_3489;
import net.minecraft.class_3532;
import net.minecraft.class_3675;
import net.minecraft.class_3965;
import net.minecraft.class_3966;
import net.minecraft.class_5134;
import net.minecraft.class_640;
import net.minecraft.class_6880;
import net.minecraft.class_746;
import net.minecraft.class_9334;
import net.minecraft.class_9698;
import net.minecraft.class_9701;
import net.minecraft.class_9711;

import org.lwjgl.glfw.GLFW;

/**
 * Low-level helpers shared by the crystal features: position/occupancy facts about the world,
 * item routing, weapon checks, the place and attack primitives, pacing, and key state.
 */
public final class Crystals {
    /**
     * Static helpers only; never instantiated.
     */
    private Crystals() {}

    /** {@link #route} result: the item is already usable without a switch; nothing to do. */
    public static final int READY = -2;
    /** {@link #route} result: no slot to switch to was found. */
    public static final int NO_ROUTE = -1;

    // ------------------------------------------------------------- shared pacing

    /** Hotbar-switch confirm window floor/ceiling, in ticks. */
    private static final int MIN_CONFIRM_TICKS = 4;
    /**
     * Bounds for confirmWindow. The floor always applies when latency is unknown or below 100 ms,
     * since 1 + 2 = 3 ticks is under 4.
     */
    private static final int MAX_CONFIRM_TICKS = 20;

    // ------------------------------------------------------------- world / occupancy

    public static boolean isBase(class_2680 state) {
        // Either of the two block states counts; letsClickThrough uses this to decide whether the
        // last tag check passes.
        return state.method_27852(class_2246.field_10540) || state.method_27852(class_2246.field_9987);
    }

    /**
     * Point for the cell above pos, where a crystal standing on pos sits.
     */
    public static class_243 explosionAt(class_2338 pos) {
        return class_243.method_24955(pos.method_10084());
    }

    /** True if a crystal entity other than {@code except} sits at {@code pos.up()}. */
    public static boolean hasCrystal(class_1937 world, class_2338 pos, class_1297 except) {
        // The box covers pos.up(); the position check below keeps only crystals whose block
        // position is exactly that cell.
        for (class_1511 c : world.method_18467(class_1511.class, new class_238(pos.method_10084()))) {
            // Reference comparison, so a null except excludes nothing.
            if (c != except && c.method_24515().equals(pos.method_10084())) return true;
        }
        return false;
    }

    /** True if a crystal can sit at {@code pos.up()} with no living entity in its way. */
    public static boolean canHost(class_1937 world, class_2338 pos, class_1297 except) {
        // The cell above must pass this world check before any entity scan runs.
        if (!world.method_22347(pos.method_10084())) return false;
        // Two blocks tall from pos itself. For example, pos (10,64,-3) gives
        // (10,64,-3)..(11,66,-2), covering pos and the cell above.
        class_238 space = new class_238(pos.method_10263(), pos.method_10264(), pos.method_10260(),
                pos.method_10263() + 1, pos.method_10264() + 2, pos.method_10260() + 1);
        return world.method_8335(except, space).stream().noneMatch(class_1297::method_5805);
    }

    // ------------------------------------------------------------- item routing

    /**
     * Where {@code item} can be used from: {@link #READY} if it is in the main hand, or in the offhand
     * while the main-hand stack lets the click through (see {@link #letsClickThrough}); else the hotbar
     * slot holding it; else, when the offhand holds it, a hotbar slot whose stack lets the click through
     * ({@code emptyFallback} first). Returns a hotbar index, {@link #READY}, or {@link #NO_ROUTE}.
     */
    public static int route(class_746 player, class_1792 item, class_2680 targetState, int emptyFallback) {
        // The main hand wins before the offhand is looked at.
        if (player.method_6047().method_31574(item)) return READY;
        boolean offhandHasItem = player.method_6079().method_31574(item);
        // The offhand counts only if the main-hand stack won't take the click.
        if (offhandHasItem && letsClickThrough(player.method_6047(), targetState)) return READY;
        class_1661 inventory = player.method_31548();
        int hotbar = hotbarSlotOf(inventory, item);
        // A hotbar copy of the item is preferred over switching to reach the offhand.
        if (hotbar != -1) return hotbar;
        if (offhandHasItem) {
            // Switch the main hand to a slot that passes the click on to the offhand, preferring the given one.
            if (class_1661.method_7380(emptyFallback) && letsClickThrough(inventory.method_5438(emptyFallback), targetState)) {
                return emptyFallback;
            }
            // First passing slot wins, and this may be emptyFallback again.
            for (int slot = 0; slot < class_1661.method_7368(); slot++) {
                if (letsClickThrough(inventory.method_5438(slot), targetState)) return slot;
            }
            return NO_ROUTE;
        }
        return NO_ROUTE;
    }

    /**
     * True when holding {@code stack} won't swallow the right-click at {@code targetState}, so the
     * click can pass on to the other hand.
     */
    public static boolean letsClickThrough(class_1799 stack, class_2680 targetState) {
        // An empty main hand always passes.
        if (stack.method_7960()) return true;
        // Stacks carrying any of these components always take the click.
        if (stack.method_57826(class_9334.field_53964) || stack.method_57826(class_9334.field_56396)
                || stack.method_57826(class_9334.field_63632)) {
            return false;
        }
        class_10192 component = stack.method_58694(class_9334.field_54196);
        if (component != null && component.comp_3213()) return false;
        // && binds tighter than ||, so targetState only matters for the last tag check; the other
        // three pass regardless of target.
        return stack.method_31573(class_3489.field_42611) || stack.method_31574(class_1802.field_49814)
                || stack.method_31574(class_1802.field_8288)
                || stack.method_31573(class_3489.field_42612) && isBase(targetState);
    }

    /**
     * Same four checks as letsClickThrough's final expression, but without the isBase condition
     * and rejecting empty stacks.
     */
    public static boolean isCombatItem(class_1799 stack) {
        return !stack.method_7960() && (stack.method_31573(class_3489.field_42611)
                || stack.method_31573(class_3489.field_42612) || stack.method_31574(class_1802.field_49814)
                || stack.method_31574(class_1802.field_8288));
    }

    /** Hotbar index of the first stack matching {@code item}, or {@code -1}. */
    public static int hotbarSlotOf(class_1661 inventory, class_1792 item) {
        // Lowest matching index wins.
        for (int i = 0; i < class_1661.method_7368(); i++) {
            if (inventory.method_5438(i).method_31574(item)) return i;
        }
        return -1;
    }

    /**
     * Where {@code player} should swing from: {@link #READY} if the main hand swings and adds or deals
     * damage, else the first hotbar slot that swings with damage-adding enchantments, else the first
     * hotbar slot that swings and deals damage, else {@link #NO_ROUTE}.
     */
    public static int weaponRoute(class_746 player) {
        class_1799 main = player.method_6047();
        // The main hand accepts either condition; the hotbar scan below prefers enchantments.
        if (swings(player, main) && (enchantsAddDamage(main) || dealsDamage(player, main))) return READY;
        class_1661 inventory = player.method_31548();
        int fallback = NO_ROUTE;
        for (int slot = 0; slot < class_1661.method_7368(); slot++) {
            class_1799 stack = inventory.method_5438(slot);
            if (!swings(player, stack)) continue;
            // An enchanted slot returns at once even after a fallback was found. For example, slot
            // 2 deals damage and slot 5 has enchantments, so the result is 5.
            if (enchantsAddDamage(stack)) return slot;
            // Only the first damage-dealing slot is kept.
            if (fallback == NO_ROUTE && dealsDamage(player, stack)) fallback = slot;
        }
        return fallback;
    }

    /** Whether {@code stack} would be swung as an attack from {@code player}'s hand. */
    private static boolean swings(class_746 player, class_1799 stack) {
        // Both checks must be false for the stack to swing.
        return !stack.method_57826(class_9334.field_63631) && !player.method_75202(stack, 0);
    }

    /**
     * True when every damage effect on {@code stack}'s enchantments is an unconditional linear term
     * and together they add positive damage at the enchantments' levels.
     */
    public static boolean enchantsAddDamage(class_1799 stack) {
        // With no enchantments the total stays 0 and the result is false.
        float total = 0.0f;
        for (Object2IntMap.Entry<class_6880<class_1887>> entry : stack.method_58657().method_57539()) {
            for (class_9698<?> conditional : entry.getKey().comp_349().method_60034(class_9701.field_51661)) {
                // Any single effect that fails this test rejects the whole stack, even if other
                // enchantments add damage.
                if (!conditional.comp_2681().isPresent() && conditional.comp_2680() instanceof class_9711 linear) {
                    // Evaluated at this enchantment's level; negative terms can cancel positive
                    // ones.
                    total += linear.comp_2704().method_60188(entry.getIntValue());
                } else {
                    return false; // conditional or non-linear effects can't be priced here
                }
            }
        }
        return total > 0.0f;
    }

    /**
     * Whether {@code stack} in {@code entity}'s main hand leaves a positive attack damage once the
     * entity's base value, its status effects' modifiers and the item's main-hand modifiers are applied.
     */
    public static boolean dealsDamage(class_1309 entity, class_1799 stack) {
        // A fresh instance with a no-op callback, so this calculation never touches the entity's
        // own attribute.
        class_1324 attack = new class_1324(class_5134.field_23721, attribute -> {});
        attack.method_6192(entity.method_45326(class_5134.field_23721));
        for (class_1293 effect : entity.method_6026()) {
            // Modifiers for this effect at its amplifier; include drops everything but attack
            // damage.
            effect.method_5579().comp_349().method_55650(effect.method_5578(), (attributeHolder, modifier) -> include(attack, attributeHolder, modifier));
        }
        // Item modifiers are only applied for non-empty stacks that also fail the second check.
        if (!stack.method_7960() && !stack.method_63692()) {
            stack.method_57354(class_1304.field_6173, (attributeHolder, modifier) -> include(attack, attributeHolder, modifier));
        }
        return (float) attack.method_6194() > 0.0f;
    }

    /**
     * Removing by the modifier's key first lets a later modifier with the same key replace an
     * earlier one.
     */
    private static void include(class_1324 attack, class_6880<class_1320> attributeHolder, class_1322 modifier) {
        // Modifiers for other attributes are ignored.
        if (!attributeHolder.equals(class_5134.field_23721)) return;
        attack.method_6200(modifier.comp_2447());
        attack.method_26835(modifier);
    }

    // ------------------------------------------------------------- interaction

    /** Attack {@code target}, gated to a present, not removed target and a non-spectator player. */
    public static boolean strike(class_310 client, class_746 player, class_1297 target) {
        // Rejected targets never reach MeleeAttacks.
        if (target == null || target.method_31481() || player.method_7325()) return false;
        return MeleeAttacks.attack(client, new class_3966(target));
    }

    /**
     * Right-click {@code hit}, with the offhand when the main-hand stack lets the click through, else
     * the main hand; acts at most once per tick and only when hands are free. Returns whether it acted.
     */
    public static boolean rightClick(class_310 client, class_746 player, class_3965 hit) {
        if (MeleeAttacks.actedThisTick(player) || !MeleeAttacks.handsFree(client, player)) return false;
        // Mirrors route: the offhand is used whenever the main-hand stack lets the click through.
        class_1268 hand = letsClickThrough(player.method_6047(), client.field_1687.method_8320(hit.method_17777()))
                ? class_1268.field_5810 : class_1268.field_5808;
        class_1799 held = player.method_5998(hand);
        if (!held.method_45435(client.field_1687.method_45162())) return false;
        // Captured before the interaction so a count change can be detected afterward.
        int beforeCount = held.method_7947();
        class_1269 result = client.field_1761.method_2896(player, hand, hit);
        // Swing only on a success with the matching swing source.
        if (result instanceof class_1269.class_9860 success && success.comp_2909() == class_1269.class_9861.field_52427) {
            player.method_6104(hand);
            // Reset the first-person item like vanilla does after a use that changed the stack.
            if (!held.method_7960() && (held.method_7947() != beforeCount || player.method_56992())) {
                client.field_1773.field_4012.method_3215(hand);
            }
        }
        // Noted even when the interaction didn't succeed, so any attempt uses up this tick's
        // action.
        MeleeAttacks.noteAction(player);
        return true;
    }

    /**
     * Ticks a held-crystal action should wait after a hotbar switch, scaled to the player's listed
     * latency and clamped to {@link Crystals#MIN_CONFIRM_TICKS MIN_CONFIRM_TICKS}..{@link Crystals#MAX_CONFIRM_TICKS MAX_CONFIRM_TICKS},
     * so the server registers the swapped item before we act.
     */
    public static int confirmWindow(class_310 client, class_746 player) {
        // At 50 ms per tick, latency 120 ms gives 1 + 2 + 2 = 5. Zero latency or no network
        // handler gives 3, clamped to 4. Latency of 1000 ms gives 23, clamped to 20.
        int ticks = 1;
        if (client.method_1562() != null) {
            class_640 entry = client.method_1562().method_2871(player.method_5667());
            // Negative latency counts as 0.
            if (entry != null) ticks += Math.max(0, entry.method_2959()) / 50;
        }
        ticks += 2;
        return class_3532.method_15340(ticks, MIN_CONFIRM_TICKS, MAX_CONFIRM_TICKS);
    }

    // ------------------------------------------------------------- pacing jitter

    /**
     * A 2-4 tick gap (70% 2, 25% 3, 5% 4) for human-paced sequences so every step doesn't fire on an
     * identical tick.
     */
    public static int humanGap() {
        double r = ThreadLocalRandom.current().nextDouble();
        // The mean gap is 0.7×2 + 0.25×3 + 0.05×4 = 2.35 ticks.
        return r < 0.7 ? 2 : r < 0.95 ? 3 : 4;
    }

    // ------------------------------------------------------------- modifier keys

    /** When set, the use key binding reads as held in {@link #isPhysicallyDown}. */
    public static volatile boolean forceUseHeld;

    /**
     * Physical state of {@code key}: the use binding reads as held while {@link #forceUseHeld} is set;
     * otherwise the bound key is read from GLFW. Returns false when the binding can't be resolved.
     */
    public static boolean isPhysicallyDown(class_310 client, class_304 key) {
        // Only the use binding is overridden, and this check comes before the binding lookup, so
        // it holds even when unbound.
        if (key == client.field_1690.field_1904 && forceUseHeld) return true;
        class_3675.class_306 input;
        try {
            // The binding's key name may not resolve; it then reads as not pressed.
            input = class_3675.method_15981(key.method_1428());
        } catch (IllegalArgumentException unbound) {
            return false;
        }
        return isDown(client, input);
    }

    /**
     * Read a raw key code: a GLFW keyboard key, or mouse button {@code n} encoded as {@code 1000 + n}.
     * Negative codes read as not pressed.
     */
    public static boolean isKeyDown(class_310 client, int keyCode) {
        if (keyCode < 0) return false;
        long window = client.method_22683().method_4490();
        // For example, 1003 reads mouse button 3 and 1000 reads button 0.
        return keyCode >= 1000
                ? GLFW.glfwGetMouseButton(window, keyCode - 1000) == GLFW.GLFW_PRESS
                : GLFW.glfwGetKey(window, keyCode) == GLFW.GLFW_PRESS;
    }

    private static boolean isDown(class_310 client, class_3675.class_306 input) {
        int code = input.method_1444();
        if (code < 0) return false;
        long window = client.method_22683().method_4490();
        // Only the two input types handled here are read; any other type reads as not pressed.
        return switch (input.method_1442()) {
            case field_1672 -> GLFW.glfwGetMouseButton(window, code) == GLFW.GLFW_PRESS;
            case field_1668 -> GLFW.glfwGetKey(window, code) == GLFW.GLFW_PRESS;
            default -> false;
        };
    }
}
