package unnamed;

import com.renvivio.client.addon.mixin.ContainerScreenAccess;
import com.renvivio.client.scan.facet.Facet;
import com.renvivio.client.scan.facet.FacetBook;
import com.renvivio.client.scan.facet.FacetGroup;
import com.renvivio.client.scan.option.FlagOption;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.rendering.v1.hud.VanillaHudElements;
import net.minecraft.class_10799;
import net.minecraft.class_1306;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_465;
import net.minecraft.class_481;
import net.minecraft.class_490;
import net.minecraft.class_9779;

/**
 * Hides what you carry from stream viewers: the hotbar is covered by the 21 Client logo (and the held item's name
 * popup can be hidden), and while an inventory screen is open its panel is covered by the 21 logo.
 */
@Environment(EnvType.CLIENT)
public final class StreamHider extends Facet {

    /**
     * The "kid21client" namespace is shared with the HUD element id below; both textures must be
     * bundled under it.
     */
    private static final class_2960 HOTBAR_TEX = class_2960.method_60655("kid21client", "textures/gui/stream_hider.png");
    private static final class_2960 INVENTORY_TEX = class_2960.method_60655("kid21client", "textures/gui/stream_hider_inventory.png");

    private final FlagOption coverHotbar = new FlagOption("Cover Hotbar", true);
    private final FlagOption hideItemName = new FlagOption("Hide Item Name", true);
    private final FlagOption coverInventory = new FlagOption("Cover Inventory", true);
    private final FlagOption coverContainers = new FlagOption("Cover Chests & Menus", false);

    public StreamHider() {
        super("stream-hider", "Stream Hider",
            "Covers your hotbar with the 21 Client logo, and your inventory with the 21 logo while it is open, so items can't leak on stream.",
            FacetGroup.VISUALS);
        // The keys passed to addSetting identify each option, separately from the display names.
        addSetting("cover-hotbar", coverHotbar);
        addSetting("hide-item-name", hideItemName);
        addSetting("cover-inventory", coverInventory);
        addSetting("cover-containers", coverContainers);
        // hideItemName only matters while coverHotbar is on (shouldHideItemName checks both), so
        // its visibility follows coverHotbar.
        hideItemName.visibleWhen(coverHotbar::get);
        coverContainers.visibleWhen(coverInventory::get);

        // Draw the hotbar cover after the vanilla hotbar, and skip the held-item name popup while it is hidden.
        HudElementRegistry.attachElementAfter(VanillaHudElements.HOTBAR,
            class_2960.method_60655("kid21client", "stream_hider"), this::renderHotbarCover);
        // Registered once and for good; the wrapper checks the facet state on every frame and
        // falls back to the original renderer whenever hiding is off.
        HudElementRegistry.replaceElement(VanillaHudElements.HELD_ITEM_TOOLTIP, original -> (context, tickCounter) -> {
            if (!shouldHideItemName()) original.render(context, tickCounter);
        });
    }

    /** The active hider, or null when the facet is off. */
    private static StreamHider getActive() {
        // The HUD and screen hooks are static, so they look the facet up here; "not registered"
        // and "disabled" both yield null.
        StreamHider hider = FacetBook.get(StreamHider.class);
        return hider != null && hider.isEnabled() ? hider : null;
    }

    /** Whether the item-name popup should be suppressed this frame. */
    private static boolean shouldHideItemName() {
        StreamHider h = getActive();
        return h != null && h.coverHotbar.get() && h.hideItemName.get();
    }

    /** Whether the given open screen is one this hider covers: an inventory-family screen. */
    private boolean shouldCoverScreen(class_437 screen) {
        // Passing this check guarantees a class_465 screen, which the ContainerScreenAccess cast
        // in renderScreenCover relies on.
        if (!coverInventory.get() || !(screen instanceof class_465)) return false;
        // Player inventory and creative inventory always hide; other inventory screens (containers, menus) only on opt-in.
        return screen instanceof class_490
            || screen instanceof class_481
            || coverContainers.get();
    }

    /** True while the currently open screen is covered. */
    public static boolean isScreenCovered() {
        StreamHider h = getActive();
        class_310 client = class_310.method_1551();
        // field_1755 can be null; instanceof is false for null, so this then returns false.
        return h != null && client != null && h.shouldCoverScreen(client.field_1755);
    }

    /** Draw the screen cover after the screen renders; extends it to the left when the inventory is pushed off centre. */
    public static void renderScreenCover(class_437 screen, class_332 context) {
        StreamHider h = getActive();
        if (h == null || !h.shouldCoverScreen(screen)) return;
        ContainerScreenAccess access = (ContainerScreenAccess) screen;
        int left = access.kid21$leftPos();
        int top = access.kid21$topPos();
        int width = access.kid21$imageWidth();
        int height = access.kid21$imageHeight();
        int coverLeft = left;
        // Example: screen 427 wide, panel 176 wide gives a centred left of 125; a left of 202 is
        // 77 past centre, so the cover starts at 202 - 152 = 50.
        if (screen instanceof class_490 && left - (context.method_51421() - width) / 2 > 20) {
            coverLeft = left - 152;
        }
        context.method_71048();
        // Opaque black behind the logo keeps the panel hidden where the logo's aspect leaves
        // margins.
        context.method_25294(coverLeft, top, left + width, top + height, 0xFF000000);
        // Logo scaled to fit the panel, keeping its 176:166 aspect, centred in it.
        float scale = Math.min(width / 176f, height / 166f);
        // Example: a 176x222 panel gives scale min(1, 1.337) = 1, so a 176x166 logo with 28 px of
        // black above and below.
        int drawW = Math.round(176 * scale);
        int drawH = Math.round(166 * scale);
        // The texture is 704x664, four times 176:166, and the whole of it is sampled into the
        // drawW x drawH area.
        context.method_25302(class_10799.field_56883, INVENTORY_TEX,
            left + (width - drawW) / 2, top + (height - drawH) / 2,
            0f, 0f, drawW, drawH, 704, 664, 704, 664);
    }

    private void renderHotbarCover(class_332 context, class_9779 tickCounter) {
        // The element stays attached while the facet is off, so this checks the facet state
        // itself.
        if (!isEnabled() || !coverHotbar.get()) return;

        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null) return;

        int centerX = context.method_51421() / 2;
        int screenHeight = context.method_51443();

        // Black out the off-hand slot beside the hotbar while it holds an item; its side depends on the main arm.
        if (!client.field_1724.method_6079().method_7960()) {
            // The hotbar spans centerX - 91 to centerX + 91; each 29 px box sits flush against one
            // end of it.
            if (client.field_1724.method_6068() == class_1306.field_6183) {
                context.method_25294(centerX - 91 - 29, screenHeight - 24, centerX - 91, screenHeight, 0xFF000000);
            } else {
                context.method_25294(centerX + 91, screenHeight - 24, centerX + 91 + 29, screenHeight, 0xFF000000);
            }
        }

        // Draw the logo over the whole hotbar.
        context.method_25302(class_10799.field_56883, HOTBAR_TEX,
            centerX - 92, screenHeight - 23,
            0f, 0f, 184, 23, 736, 92, 736, 92);
    }

}
