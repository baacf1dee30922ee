package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import net.minecraft.class_2960;
import net.minecraft.class_332;
import net.minecraft.class_9779;

/** Stand-in for Fabric API's HudElementRegistry: an ordered list of HUD layers that the example host draws. */
public final class HudElementRegistry {
    /** Layers in draw order; vanilla ids draw nothing until replaced. */
    public static final Map<class_2960, HudElement> ELEMENTS = new LinkedHashMap<>();
    static {
        for (class_2960 id : List.of(VanillaHudElements.CROSSHAIR, VanillaHudElements.HOTBAR, VanillaHudElements.HELD_ITEM_TOOLTIP)) {
            ELEMENTS.put(id, (c, t) -> { });
        }
    }

    public static void addLast(class_2960 id, HudElement element) { ELEMENTS.put(id, element); }

    public static void attachElementAfter(class_2960 after, class_2960 id, HudElement element) {
        List<Map.Entry<class_2960, HudElement>> list = new ArrayList<>(ELEMENTS.entrySet());
        ELEMENTS.clear();
        for (Map.Entry<class_2960, HudElement> e : list) {
            ELEMENTS.put(e.getKey(), e.getValue());
            if (e.getKey().equals(after)) ELEMENTS.put(id, element);
        }
        ELEMENTS.putIfAbsent(id, element);
    }

    public static void replaceElement(class_2960 id, Function<HudElement, HudElement> replacer) {
        ELEMENTS.put(id, replacer.apply(ELEMENTS.getOrDefault(id, (c, t) -> { })));
    }

    /**
     * Has no counterpart in Fabric API; draws every layer in map order.
     */
    public static void renderAll(class_332 context, class_9779 tickCounter) {
        for (HudElement e : ELEMENTS.values()) e.render(context, tickCounter);
    }
}
