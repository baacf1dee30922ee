/*
 * Swaps the item stored under "Default" for a chosen item and recolours particles, through static
 * hooks that other code calls with a stack or a random source. The constructor stores the last
 * built instance in a static field. Every hook returns its input unchanged, or null for particles,
 * unless that instance exists and is enabled.
 */
package unnamed;

import com.renvivio.client.module.Category;
import com.renvivio.client.module.setting.BooleanSetting;
import com.renvivio.client.module.setting.ColorSetting;
import com.renvivio.client.module.setting.ModeSetting;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_3532;
import net.minecraft.class_5819;

public final class CustomTotemModule extends com.renvivio.client.module.Module {
    /**
     * Set by the constructor and read by the static hooks, which treat null as inactive.
     */
    static CustomTotemModule instance;

    /**
     * Insertion order is kept, so the Look options appear in this order, with Default first; the
     * keys are also the mode values looked up in currentStack.
     */
    private static final Map<String, class_1792> itemsByName = new LinkedHashMap<>();

    static {
        itemsByName.put("Default", class_1802.field_8288);
        itemsByName.put("Nether Star", class_1802.field_8137);
        itemsByName.put("Enchanted Apple", class_1802.field_8367);
        itemsByName.put("Golden Apple", class_1802.field_8463);
        itemsByName.put("Diamond", class_1802.field_8477);
        itemsByName.put("Emerald", class_1802.field_8687);
        itemsByName.put("Netherite Ingot", class_1802.field_22020);
        itemsByName.put("Heart Of The Sea", class_1802.field_8207);
        itemsByName.put("Eye Of Ender", class_1802.field_8449);
        itemsByName.put("End Crystal", class_1802.field_8301);
        itemsByName.put("Amethyst Shard", class_1802.field_27063);
        itemsByName.put("Dragon Egg", class_1802.field_8840);
    }

    /**
     * The option list is built from the map keys, so adding an entry adds an option; the default
     * is Nether Star.
     */
    private final ModeSetting lookMode = add(new ModeSetting("Look", "Nether Star", itemsByName.keySet().toArray(String[]::new)));
    private final BooleanSetting onlyPopAnimation = add(new BooleanSetting("Only Pop Animation", false));
    private final BooleanSetting customParticles = add(new BooleanSetting("Custom Particles", true));
    private final BooleanSetting rainbowParticles = add(new BooleanSetting("Rainbow Particles", false)).visibleWhen(customParticles::isOn);
    /**
     * Shown only while custom particles are on and rainbow is off, since rainbow mode ignores this
     * colour.
     */
    private final ColorSetting particleColor = add(new ColorSetting("Particle Color", -57826)).visibleWhen(() -> customParticles.isOn() && !rainbowParticles.isOn());

    /**
     * Starts null, so the first call to currentStack always builds a stack.
     */
    private class_1792 cachedItem;
    private class_1799 cachedStack = class_1799.field_8037;

    public CustomTotemModule() {
        super("Custom Totem", "Change how your totem looks: another item and coloured pop particles.", Category.VISUALS);
        instance = this;
    }

    private class_1799 currentStack() {
        // An unknown mode name falls back to the Default item. A new stack is built only when the
        // chosen item changes, so repeated calls return the same object.
        class_1792 item = itemsByName.getOrDefault(lookMode.get(), class_1802.field_8288);
        if (item != cachedItem) {
            cachedItem = item;
            cachedStack = new class_1799(item);
        }
        return cachedStack;
    }

    private static boolean isActive() {
        return instance != null && instance.isEnabled();
    }

    /**
     * With Only Pop Animation on this swap is skipped while replaceHeldTotem still swaps. Stacks
     * of any other item always pass through unchanged.
     */
    public static class_1799 replaceTotem(class_1799 stack) {
        if (isActive() && !instance.onlyPopAnimation.isOn() && stack.method_31574(class_1802.field_8288)) {
            return instance.currentStack();
        }
        return stack;
    }

    /**
     * Same check as replaceTotem, but Only Pop Animation is ignored.
     */
    public static class_1799 replaceHeldTotem(class_1799 stack) {
        if (isActive() && stack.method_31574(class_1802.field_8288)) return instance.currentStack();
        return stack;
    }

    /**
     * Returns null when particles should keep their own colour, otherwise three channel values
     * from 0 to 1.
     */
    public static float[] randomParticleColor(class_5819 random) {
        if (!isActive() || !instance.customParticles.isOn()) return null;
        if (instance.rainbowParticles.isOn()) {
            // A fresh random first argument on every call gives each particle its own colour; the
            // packed int is split into red, green and blue bytes.
            int rgb = class_3532.method_15369(random.method_43057(), 0.8F, 1.0F);
            return new float[]{((rgb >> 16) & 0xFF) / 255.0F, ((rgb >> 8) & 0xFF) / 255.0F, (rgb & 0xFF) / 255.0F};
        }
        int c = instance.particleColor.get();
        // Brightness factor in [0.75, 1.0): a channel of 0xFF becomes 0.75 at the low end and
        // nears 1.0 at the high end, so particles vary slightly in shade.
        float b = 0.75F + random.method_43057() * 0.25F;
        return new float[]{((c >> 16) & 0xFF) / 255.0F * b, ((c >> 8) & 0xFF) / 255.0F * b, (c & 0xFF) / 255.0F * b};
    }
}
