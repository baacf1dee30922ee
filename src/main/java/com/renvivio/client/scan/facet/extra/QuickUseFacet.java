package com.renvivio.client.scan.facet.extra;

import com.renvivio.client.mixin.MinecraftClientAccessor;
import com.renvivio.client.scan.facet.Facet;
import com.renvivio.client.scan.facet.FacetGroup;
import com.renvivio.client.scan.option.AmountOption;
import com.renvivio.client.scan.option.FlagOption;
import com.renvivio.client.scan.signal.OnSignal;
import com.renvivio.client.scan.signal.SignalRank;
import com.renvivio.client.scan.signal.kind.Pulse;
import com.renvivio.client.scan.support.ClientBits;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1747;
import net.minecraft.class_1799;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_746;

/**
 * Lowers Minecraft's right-click use delay for blocks and items while use is
 * held, by setting the {@code rightClickDelay} timer to the configured value.
 */
@Environment(EnvType.CLIENT)
public final class QuickUseFacet extends Facet {

    /**
     * Integer steps from 0 to 3 keep getInt() equal to the chosen value.
     */
    private final AmountOption delay = addSetting("delay",
            new AmountOption("Delay", 0.0F, 0.0F, 3.0F).step(1.0F));

    private final FlagOption blocks = addSetting("blocks", new FlagOption("Blocks", true));
    private final FlagOption items = addSetting("items", new FlagOption("Items", true));

    public QuickUseFacet() {
        super("fast-use", "Fast Use",
                "Places blocks and uses items faster while use is held.",
                FacetGroup.MISC);
    }

    @OnSignal(priority = SignalRank.LOWEST)
    public void onTick(Pulse pulse) {
        class_310 client = class_310.method_1551();
        class_746 player = client.field_1724;
        if (player == null || client.field_1755 != null) return;
        // Only while use (right-click) is actually held.
        if (!client.field_1690.field_1904.method_1434()) return;
        if (player.method_6115() || !covers(player)) return;
        MinecraftClientAccessor peek = (MinecraftClientAccessor) client;
        int current = peek.kid21$getItemUseCooldown();
        // While a server rotation is pending or a use already happened this
        // tick, keep the delay at two ticks or more and drop queued presses.
        if (ClientBits.serverRotationPending() || ClientBits.actedThisTick(player)) {
            // The delay is only raised here, never lowered, to at least two ticks.
            peek.kid21$setItemUseCooldown(Math.max(current, 2));
            class_304 use = client.field_1690.field_1904;
            // The empty loop keeps calling method_1436() until it returns false, which discards
            // presses already queued.
            while (use.method_1436()) {
            }
            return;
        }

        // Cap the delay to the configured value.
        if (current > delay.getInt() + 1) {
            peek.kid21$setItemUseCooldown(delay.getInt() + 1);
        }
    }

    private boolean covers(class_746 player) {
        class_1799 using = player.method_6047();
        // When the first hand's stack is empty, the other hand's stack decides instead.
        if (using.method_7960()) using = player.method_6079();
        if (using.method_7960()) return false;
        // Stacks whose item is a class_1747 follow the Blocks flag. All others follow Items.
        return using.method_7909() instanceof class_1747 ? blocks.get() : items.get();
    }
}
