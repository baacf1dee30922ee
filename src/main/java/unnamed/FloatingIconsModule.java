/*
 * While enabled, draws a set number of text glyphs in world space around the local player after
 * entities render. For each icon index, render picks a symbol through symbolFor. It then places
 * the glyph from wall-clock time, the index and the chosen motion (falling snow, free wander or a
 * steady orbit). Each glyph fades with its distance to the camera and is drawn turned toward the
 * camera, optionally behind eight faint offset copies as a glow. The render hook is registered
 * once in the constructor and checks isEnabled every frame, so toggling needs no re-registration.
 */
package unnamed;

import com.renvivio.client.module.Category;
import com.renvivio.client.module.setting.BooleanSetting;
import com.renvivio.client.module.setting.ColorSetting;
import com.renvivio.client.module.setting.ModeSetting;
import com.renvivio.client.module.setting.NumberSetting;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;

public final class FloatingIconsModule extends com.renvivio.client.module.Module {
    /**
     * Order used by the Mixed style: icon i gets ICONS[i % 7], so with 12 icons index 7 shows "21"
     * again.
     */
    private static final String[] ICONS = {"21", "❄", "★", "✦", "❤", "☾", "♪"};

    private final ModeSetting styleSetting = add(new ModeSetting("Style", "21",
            "21", "Snow", "Stars", "Sparkles", "Hearts", "Moons", "Music", "Mixed"));
    private final ModeSetting movementSetting = add(new ModeSetting("Movement", "Free", "Free", "Orbit"));
    private final NumberSetting countSetting = add(new NumberSetting("Count", 3.0, 1.0, 12.0, 1.0));
    private final NumberSetting radiusSetting = add(new NumberSetting("Radius", 1.3, 0.6, 3.0, 0.1, "m"));
    private final NumberSetting speedSetting = add(new NumberSetting("Speed", 1.0, 0.1, 3.0, 0.1, "x"));
    private final NumberSetting sizeSetting = add(new NumberSetting("Size", 1.0, 0.4, 2.5, 0.1, "x"));
    private final ColorSetting colorSetting = add(new ColorSetting("Color", 0xFFFF1E1E));
    private final BooleanSetting glowSetting = add(new BooleanSetting("Glow", true));
    private final BooleanSetting firstPersonSetting = add(new BooleanSetting("Show In First Person", true));

    public FloatingIconsModule() {
        super("Floating 21", "Glowing 21s (or snow, stars, hearts...) float around you.", Category.VISUALS);
        WorldRenderEvents.AFTER_ENTITIES.register(this::render);
    }

    private static String symbolFor(String style, int index) {
        return switch (style) {
            case "Snow" -> "❄";
            case "Stars" -> "★";
            case "Sparkles" -> "✦";
            case "Hearts" -> "❤";
            case "Moons" -> "☾";
            case "Music" -> "♪";
            case "Mixed" -> ICONS[index % ICONS.length];
            // Also catches any style string not matched above.
            default -> "21"; // "21" style
        };
    }

    private void render(WorldRenderContext context) {
        if (!isEnabled()) return;
        net.minecraft.class_310 client = net.minecraft.class_310.method_1551();
        net.minecraft.class_746 player = client.field_1724;
        if (player == null || client.field_1687 == null) return;

        boolean firstPerson = client.field_1690.method_31044().method_31034();
        // With the setting off, nothing is drawn in first person; in third person the setting has
        // no effect.
        if (!firstPersonSetting.isOn() && firstPerson) return;

        // In first person the radius is pushed out by 1.6, so the default 1.3 becomes 2.9 and the
        // icons stay around the camera rather than inside it.
        double radius = radiusSetting.get().doubleValue() + (firstPerson ? 1.6 : 0.0);
        net.minecraft.class_4184 camera = client.field_1773.method_19418();
        net.minecraft.class_243 cam = camera.method_71156();
        net.minecraft.class_243 pp = player.method_30950(client.method_61966().method_60637(true));

        net.minecraft.class_4587 matrices = context.matrices();
        net.minecraft.class_4597 consumers = context.consumers();
        net.minecraft.class_327 font = client.field_1772;

        String style = styleSetting.get();
        boolean snow = style.equals("Snow");
        // Alpha is stripped here and recombined per draw with the fade-dependent alpha.
        int color = colorSetting.get().intValue() & 0x00FFFFFF;
        // Time in seconds scaled by speed: at 2x, one real second advances the animation by 2
        // units; all motion below is driven by this value.
        double time = System.nanoTime() / 1_000_000_000.0 * speedSetting.get().doubleValue();
        int n = countSetting.getInt();
        // Font units become world units at 0.03 each, so size 2.5 gives 0.075.
        float scale = 0.03f * sizeSetting.getFloat();

        for (int i = 0; i < n; i++) {
            String symbol = symbolFor(style, i);
            // Only the "21" symbol gets the two extra formattings; other symbols are plain text.
            net.minecraft.class_5250 text = symbol.equals("21")
                    ? net.minecraft.class_2561.method_43470(symbol).method_27695(
                            net.minecraft.class_124.field_1067, net.minecraft.class_124.field_1056)
                    : net.minecraft.class_2561.method_43470(symbol);
            // Width is measured on the formatted text so the centring below matches what is drawn.
            int width = font.method_27525(text);

            // Icons start evenly spaced on the circle: with n = 3 the angles are 0, about 2.09 and
            // about 4.19 radians.
            double angle = i * (float) (Math.PI * 2) / n;
            double x, y, z;
            if (snow) {
                // Fall slowly from head height to the feet and repeat.
                double offset = angle + i * 0.7;
                // (i * 0.618) % 1 scatters the ring radii between 0.55 and 1.0 of radius; i = 1
                // gives 0.618, so 0.828 * radius.
                double layerRadius = radius * (0.55 + 0.45 * ((i * 0.618) % 1.0));
                // Sawtooth from 0 to 1 repeating every 1 / 0.35 ≈ 2.86 time units, with a per-icon
                // phase shift of 0.37.
                double cycle = (time * 0.35 + i * 0.37) % 1.0;
                x = pp.field_1352 + Math.cos(offset) * layerRadius + Math.sin(time * 1.3 + i) * 0.15;
                z = pp.field_1350 + Math.sin(offset) * layerRadius + Math.cos(time * 1.1 + i) * 0.15;
                // At cycle 0 the flake is 0.9 above the method_17682() height, and at cycle 1 it
                // reaches pp's y, then wraps back to the top.
                y = pp.field_1351 + player.method_17682() + 0.9
                        - cycle * (player.method_17682() + 0.9);
            } else if (movementSetting.is("Free")) {
                // Overlapping sine waves let each icon wander around the player.
                double wander = time * 0.6;
                // The base angle drifts faster for higher indices (0.5 + 0.13 * i) and wobbles by
                // up to ±1.2 radians, so icons pass each other.
                double ringAngle = wander * (0.5 + 0.13 * i) + angle + Math.sin(wander * 0.7 + i * 1.9) * 1.2;
                // The distance from the player swings between 0.3 and 1.0 of radius (0.65 ± 0.35).
                double spread = radius * (0.65 + 0.35 * Math.sin(wander * (0.9 + 0.07 * i) + i * 2.3));
                double rise = player.method_17682() * 0.5;
                // Vertical bob is centred at half the method_17682() height and reaches ±(half
                // height + 0.5).
                double bob = Math.sin(wander * (1.1 + 0.11 * i) + i * 1.7) * (player.method_17682() * 0.5 + 0.5);
                x = pp.field_1352 + Math.cos(ringAngle) * spread;
                z = pp.field_1350 + Math.sin(ringAngle) * spread;
                y = pp.field_1351 + rise + bob;
            } else {
                // Orbit: steady ring around the player, bobbing at chest height.
                double ringAngle = angle + time * 0.9;
                // The ring breathes by ±8% of radius.
                double spread = radius * (1.0 + 0.08 * Math.sin(time * 1.7 + angle * 2));
                x = pp.field_1352 + Math.cos(ringAngle) * spread;
                z = pp.field_1350 + Math.sin(ringAngle) * spread;
                // The height sits at 0.65 of method_17682() with a ±0.25 bob.
                y = pp.field_1351 + player.method_17682() * 0.65 + Math.sin(time * 2.1 + angle * 1.3) * 0.25;
            }

            // Fade out when close to the camera, so icons disappear instead of filling the view.
            double distance = Math.sqrt((x - cam.field_1352) * (x - cam.field_1352)
                    + (y - cam.field_1351) * (y - cam.field_1351)
                    + (z - cam.field_1350) * (z - cam.field_1350));
            // The ramp is 0 at distance 0.7 or less and 1 at 1.6 or more, clamped to [0, 1];
            // distance 1.15 gives 0.5.
            float visibility = net.minecraft.class_3532.method_15363((float) ((distance - 0.7) / 0.9), 0f, 1f);
            // Glyphs closer than about 0.745 are skipped entirely.
            if (visibility < 0.05f) continue;
            // At visibility 0.5 the main glyph alpha is 127 and the glow alpha is 42; both are
            // floored at 5.
            int alpha = Math.max(5, (int) (255 * visibility));
            int glowAlpha = Math.max(5, (int) (85 * visibility));

            // Each push is matched by the pop at the end; the skip above happens before the push,
            // so the stack stays balanced.
            matrices.method_22903();
            matrices.method_22904(x - cam.field_1352, y - cam.field_1351, z - cam.field_1350);
            matrices.method_22907(camera.method_23767());
            // The negated Y scale turns the font's downward Y axis into world up, so glyphs are
            // not drawn upside down.
            matrices.method_22905(scale, -scale, scale);
            org.joml.Matrix4f matrix = matrices.method_23760().method_23761();
            // Glow: a ring of faint copies around the crisp center glyph.
            float drawX = -width / 2f;
            float drawY = -font.field_2000 / 2f;
            if (glowSetting.isOn()) {
                // Eight copies at 45° steps, each shifted 1.2 font units from the centre.
                for (int step = 0; step < 8; step++) {
                    float direction = step * (float) (Math.PI * 2) / 8;
                    font.method_27522(text, drawX + net.minecraft.class_3532.method_15362(direction) * 1.2f,
                            drawY + net.minecraft.class_3532.method_15374(direction) * 1.2f,
                            (glowAlpha << 24) | color, false, matrix, consumers,
                            net.minecraft.class_327.class_6415.field_33993, 0, 0xF000F0);
                }
            }
            font.method_27522(text, drawX, drawY, (alpha << 24) | color, false, matrix, consumers,
                    net.minecraft.class_327.class_6415.field_33993, 0, 0xF000F0);
            matrices.method_22909();
        }
    }
}
