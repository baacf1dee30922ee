package unnamed;

import com.renvivio.client.scan.facet.Facet;
import com.renvivio.client.scan.facet.FacetBook;
import com.renvivio.client.scan.facet.FacetGroup;
import com.renvivio.client.scan.option.ChoiceOption;
import com.renvivio.client.scan.option.FlagOption;
import com.renvivio.client.scan.option.TintOption;
import com.renvivio.client.scan.signal.Phase;
import com.renvivio.client.scan.signal.kind.Pulse;

import java.io.IOException;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_12079;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_8685;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lets the local player wear a custom cape: the bundled 21 photo, the 21 logo,
 * a solid color or a gradient between two user-chosen colors. Visible to the
 * local player only.
 *
 * <p>The 1024×512 texture is composed in Java so the color pickers can drive it
 * live; it is rebuilt on the next tick after any option changes.
 */
@Environment(EnvType.CLIENT)
public final class CustomCape extends Facet {
    private static final Logger LOGGER = LoggerFactory.getLogger("21KID");
    private static final class_2960 CAPE_TEXTURE = class_2960.method_60655("kid21client", "cape/custom");

    private final ChoiceOption styleOption = new ChoiceOption("Style",
            "21 Photo", "21 Photo", "21 Custom", "Solid", "Gradient");
    private final TintOption primaryColorOption = new TintOption("Primary Color",
            0xFF5AD1FC);
    private final TintOption secondaryColorOption = new TintOption("Secondary Color",
            0xFF101018);
    private final FlagOption elytraOption = new FlagOption("Also On Elytra", true);

    private class_1043 capeTexture;
    private class_12079.class_10726 capeTextureRef;
    /**
     * Starts dirty so the first tick after enabling builds the texture.
     */
    private boolean dirty = true;

    private int[] photoPixels;
    private int photoWidth;
    private int photoHeight;
    private boolean photoLoaded;

    private class_8685 lastSource;
    private class_8685 cachedResult;

    public CustomCape() {
        super("custom-cape", "Custom Cape",
                "Wear a cape of your own: the 21 photo, or the 21 logo, a solid colour or a gradient"
                        + " in any colours you pick. Only you see it.",
                FacetGroup.VISUALS);
        addSetting("style", styleOption);
        addSetting("primary-color", primaryColorOption);
        addSetting("secondary-color", secondaryColorOption);
        addSetting("elytra", elytraOption);

        // Only show the color pickers the selected style uses.
        primaryColorOption.visibleWhen(() -> !styleOption.is("21 Photo"));
        secondaryColorOption.visibleWhen(() -> styleOption.is("21 Custom") || styleOption.is("Gradient"));

        styleOption.onChange(this::markDirty);
        primaryColorOption.onChange(this::markDirty);
        secondaryColorOption.onChange(this::markDirty);
        elytraOption.onChange(this::markDirty);
    }

    @Override
    public void onEnable() {
        // onDisable drops the texture, so enabling must rebuild it.
        dirty = true;
        on(Pulse.TYPE, Phase.PRE, this::onTick);
    }

    @Override
    public void onDisable() {
        // With no texture reference, applyCapeOverride returns the original capes straight away.
        capeTextureRef = null;
        lastSource = null;
        cachedResult = null;
        if (capeTexture != null) {
            class_310 client = class_310.method_1551();
            if (client != null) client.method_1531().method_4615(CAPE_TEXTURE);
            capeTexture = null;
        }
    }

    private void markDirty() {
        dirty = true;
        // The style or its endpoints changed, so drop any cached cape answer.
        lastSource = null;
    }

    private void onTick(Pulse pulse) {
        if (dirty) rebuildTexture();
    }

    private void rebuildTexture() {
        // Cleared first; an early return or exception below does not retry until an option changes
        // or the cape is re-enabled.
        dirty = false;
        class_310 client = class_310.method_1551();
        if (client == null) return; // no client yet

        loadPhotoPixels();

        // compose's result is read as 1024×512 row-major ARGB, pixel (x, y) at y * 1024 + x.
        int[] pixels = CapePainter.compose(
                CapePainter.Style.fromName(styleOption.get()),
                primaryColorOption.argb(),
                secondaryColorOption.argb(),
                photoPixels, photoWidth, photoHeight);

        class_1011 image = new class_1011(CapePainter.WIDTH, CapePainter.HEIGHT, true);
        for (int y = 0; y < CapePainter.HEIGHT; y++) {
            for (int x = 0; x < CapePainter.WIDTH; x++) image.method_61941(x, y, pixels[y * CapePainter.WIDTH + x]);
        }

        // The first build registers the texture under a fixed id; later builds upload into the
        // same texture, so capeTextureRef stays valid.
        if (capeTexture == null) {
            capeTexture = new class_1043(() -> "21 Client cape", image);
            client.method_1531().method_4616(CAPE_TEXTURE, capeTexture);
            capeTextureRef = new class_12079.class_10726(CAPE_TEXTURE, CAPE_TEXTURE);
        } else {
            capeTexture.method_4526(image);
            capeTexture.method_4524();
        }
        // Forces applyCapeOverride to rebuild its cached result.
        lastSource = null; // the next cape lookup re-wraps with the fresh texture
    }

    /** Decode the bundled photo into an ARGB int[] once, on first use. */
    private void loadPhotoPixels() {
        if (photoLoaded) return;
        // Set before loading, so a missing or unreadable photo is tried only once and photoPixels
        // stays null.
        photoLoaded = true;
        try (var in = CustomCape.class.getResourceAsStream(
                "/assets/kid21client/textures/cape/21_photo.png")) {
            if (in == null) return;
            try (class_1011 image = class_1011.method_4309(in)) {
                photoWidth = image.method_4307();
                photoHeight = image.method_4323();
                photoPixels = new int[photoWidth * photoHeight];
                for (int y = 0; y < photoHeight; y++) {
                    for (int x = 0; x < photoWidth; x++) {
                        photoPixels[y * photoWidth + x] = image.method_61940(x, y);
                    }
                }
            }
        } catch (IOException | RuntimeException e) {
            LOGGER.warn("Custom Cape: could not load the 21 photo ({})", e.toString());
            photoPixels = null;
        }
    }

    /**
     * For the local player, while the cape is enabled and its texture is built,
     * returns {@code capes} with the cape (and optionally the elytra) texture
     * replaced by ours, cached per source; otherwise returns {@code capes} unchanged.
     */
    public static class_8685 applyCapeOverride(int playerId, class_8685 capes) {
        class_310 client = class_310.method_1551();
        if (client == null || client.field_1724 == null) return capes;
        // Only the local player's capes are replaced.
        if (playerId != client.field_1724.method_5628()) return capes;
        CustomCape cape = FacetBook.get(CustomCape.class);
        if (cape == null || !cape.isEnabled() || cape.capeTextureRef == null) return capes;
        // Compared by identity: a new capes instance, or lastSource cleared by an option change,
        // rebuilds the result; otherwise the same cached object is returned.
        if (cape.lastSource != capes || cape.cachedResult == null) {
            cape.cachedResult = new class_8685(
                    capes.comp_1626(),
                    cape.capeTextureRef,
                    cape.elytraOption.get() ? cape.capeTextureRef : capes.comp_1628(),
                    capes.comp_1629(),
                    capes.comp_1630());
            cape.lastSource = capes;
        }
        return cape.cachedResult;
    }
}
