package com.renvivio.client.scan.facet.shop;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1661;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2815;
import net.minecraft.class_310;
import net.minecraft.class_418;
import net.minecraft.class_465;
import net.minecraft.class_746;
import net.minecraft.class_7923;

/**
 * The open container screen: read and clicked through the worker on the game thread.
 */
@Environment(EnvType.CLIENT)
final class ContainerUi {

    private static final int COMMAND_GAP_MS = 200;

    final ShopWorker worker;

    ContainerUi(ShopWorker worker) {
        this.worker = worker;
    }

    // Everything below touches game state, so it all runs on the game thread.

    static class_310 mc() {
        return class_310.method_1551();
    }

    static class_746 player() {
        final class_746 player = mc().field_1724;
        if (player == null) {
            throw new IllegalStateException("Not in a world");
        }
        return player;
    }

    /** Title of the open screen, normalized. Empty when none is open. */
    String title() {
        return worker.call(() -> mc().field_1755 == null
            ? "" : HostText.normalize(mc().field_1755.method_25440()));
    }

    static boolean containerOpenNow() {
        final class_746 player = mc().field_1724;
        return player != null
            && player.field_7498 != player.field_7512
            && mc().field_1755 instanceof class_465<?>;
    }

    // Container inventory only: the screen handler's slots minus the trailing player block.
    static List<class_1799> containerNow() {
        final List<class_1799> out = new ArrayList<>();
        final class_746 player = mc().field_1724;
        if (player == null || player.field_7498 == player.field_7512) {
            return out;
        }
        for (class_1735 slot : player.field_7512.field_7761) {
            if (slot.field_7871 instanceof class_1661) {
                break;
            }
            out.add(slot.method_7677().method_7972());
        }
        return out;
    }

    List<class_1799> container() {
        return worker.call(ContainerUi::containerNow);
    }

    /** What the screen shows, used to notice when it changes. */
    static String fingerprintNow() {
        final StringBuilder sb = new StringBuilder();
        final class_746 player = mc().field_1724;
        if (player != null) {
            sb.append(player.field_7512.field_7763).append('#');
        }
        for (class_1799 item : containerNow()) {
            sb.append(class_7923.field_41178.method_10221(item.method_7909())).append(':')
              .append(item.method_7947()).append(':').append(item.method_7964().getString()).append('|');
        }
        return sb.toString();
    }

    String fingerprint() {
        return worker.call(ContainerUi::fingerprintNow);
    }

    static class_1799 slotNow(int index) {
        final List<class_1799> items = containerNow();
        return index >= 0 && index < items.size() ? items.get(index) : class_1799.field_8037;
    }

    static int findNow(Predicate<class_1799> predicate, int length) {
        final List<class_1799> items = containerNow();
        for (int i = 0; i < items.size() && i < length; i++) {
            if (!items.get(i).method_7960() && predicate.test(items.get(i))) {
                return i;
            }
        }
        return -1;
    }

    static String nameOf(class_1799 item) {
        return HostText.normalize(item.method_7964());
    }

    /**
     * Clicks slot {@code slot} of the open screen handler with the given button and action.
     */
    void click(int slot, int button, class_1713 action) {
        worker.run(() -> {
            final class_746 player = player();
            final class_1703 handler = player.field_7512;
            mc().field_1761.method_2906(
                handler.field_7763, slot, button, action, player);
        });
    }

    /** Clicks slot {@code slot} of the player's own inventory handler. */
    void clickInventory(int slot, int button, class_1713 action) {
        worker.run(() -> {
            final class_746 player = player();
            mc().field_1761.method_2906(
                player.field_7498.field_7763, slot, button, action, player);
        });
    }

    void closeInventory() {
        worker.run(() -> {
            final class_746 player = player();
            // Only the player's own inventory handler is closed here.
            if (player.field_7512 == player.field_7498) {
                player.field_3944.method_52787(
                    new class_2815(player.field_7498.field_7763));
            }
        });
    }

    /** Runs a chat command, then spaces out so consecutive commands register. */
    void command(String cmd) {
        worker.run(() -> player().field_3944.method_45730(cmd));
        worker.sleep(COMMAND_GAP_MS);
    }

    /**
     * Closes whatever is open, at most four layers: an open container first, then any
     * other screen except the death screen.
     */
    void closeAll() {
        for (int layer = 0; layer < 4; layer++) {
            if (!Boolean.TRUE.equals(worker.call(() -> {
                final class_746 player = mc().field_1724;
                if (player == null) {
                    return false;
                }
                if (player.field_7512 != player.field_7498) {
                    player.method_7346();
                    return true;
                }
                if (mc().field_1755 != null
                    && !(mc().field_1755 instanceof class_418)) {
                    mc().field_1755.method_25419();
                    return true;
                }
                return false;
            }))) {
                return;
            }
            worker.ticks(2);
        }
    }

    boolean waitChange(String previous, long timeoutMs) {
        return worker.waitFor(() -> !fingerprintNow().equals(previous), timeoutMs);
    }

}
