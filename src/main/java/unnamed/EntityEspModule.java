/*
 * Draws outlined, optionally filled boxes and tracer lines around nearby entities after the
 * world's entities render. Each entity type is tied to one toggle and colour: Players, Items,
 * Hostile Mobs or Animals. Every construction registers its own render listener, so instances with
 * different defaults can run side by side. Each listener returns early when its module is disabled
 * or no world is loaded. Boxes are moved to the interpolated position for the frame and into
 * camera-relative coordinates before LineBoxRenderer draws them.
 */
package unnamed;

import com.renvivio.client.module.Category;
import com.renvivio.client.module.setting.BooleanSetting;
import com.renvivio.client.module.setting.ColorSetting;
import com.renvivio.client.module.setting.NumberSetting;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_1297;
import net.minecraft.class_1429;
import net.minecraft.class_1542;
import net.minecraft.class_1569;
import net.minecraft.class_1657;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_4184;

import org.joml.Vector3f;

public final class EntityEspModule extends com.renvivio.client.module.Module {
    /**
     * Assigned in the constructor so that each instance can choose its own defaults.
     */
    private final BooleanSetting players;
    private final BooleanSetting hostileMobs;
    private final BooleanSetting animals;
    private final BooleanSetting items;
    private final BooleanSetting boxes;
    private final BooleanSetting tracers;
    private final BooleanSetting fill = add(new BooleanSetting("Fill", true));
    private final NumberSetting range = add(new NumberSetting("Range", 128.0, 16.0, 512.0, 8.0, "m"));
    private final NumberSetting lineWidth = add(new NumberSetting("Line Width", 3.0, 1.0, 10.0, 0.5));
    private final ColorSetting playerColor = add(new ColorSetting("Player Color", -57826));
    private final ColorSetting hostileColor = add(new ColorSetting("Hostile Color", -57826));
    private final ColorSetting animalColor = add(new ColorSetting("Animal Color", -57826));
    private final ColorSetting itemColor = add(new ColorSetting("Item Color", -57826));

    public EntityEspModule(String name, String description, Category category, boolean playersDefault, boolean hostilesDefault, boolean animalsDefault, boolean itemsDefault, boolean boxesDefault, boolean tracersDefault) {
        super(name, description, category);
        this.players = add(new BooleanSetting("Players", playersDefault));
        this.hostileMobs = add(new BooleanSetting("Hostile Mobs", hostilesDefault));
        this.animals = add(new BooleanSetting("Animals", animalsDefault));
        this.items = add(new BooleanSetting("Items", itemsDefault));
        this.boxes = add(new BooleanSetting("Boxes", boxesDefault));
        this.tracers = add(new BooleanSetting("Tracers", tracersDefault));
        // Registered on every construction and never removed; render checks isEnabled each frame.
        WorldRenderEvents.AFTER_ENTITIES.register(this::render);
    }

    /**
     * Returns 0 to mean skip. Checks run in order and the first matching type decides; a colour
     * setting whose value is exactly 0 also hides its group.
     */
    private int colorFor(class_1297 entity) {
        if (entity instanceof class_1657) return players.isOn() ? playerColor.get() : 0;
        if (entity instanceof class_1542) return items.isOn() ? itemColor.get() : 0;
        if (entity instanceof class_1569) return hostileMobs.isOn() ? hostileColor.get() : 0;
        if (entity instanceof class_1429) return animals.isOn() ? animalColor.get() : 0;
        return 0;
    }

    private void render(WorldRenderContext context) {
        if (!this.isEnabled()) return;
        class_310 client = class_310.method_1551();
        if (client.field_1687 == null || client.field_1724 == null) return;

        class_4184 camera = client.field_1773.method_19418();
        class_243 camPos = camera.method_71156();
        float delta = client.method_61966().method_60637(true);
        LineBoxRenderer r = new LineBoxRenderer(context.matrices(), context.consumers(), true);
        // The camera's forward direction: −Z rotated by its orientation. Tracers start 0.4 along
        // it, just in front of the view.
        Vector3f look = new Vector3f(0.0F, 0.0F, -1.0F).rotate(camera.method_23767());
        // Squared once so the per-entity check needs no square root; the default 128 gives 16384.
        double rangeSq = range.get() * range.get();
        float lw = lineWidth.getFloat();

        for (class_1297 entity : client.field_1687.method_18112()) {
            // The local player and dead entities are always skipped.
            if (entity == client.field_1724 || !entity.method_5805()) continue;
            if (entity.method_5707(camPos) > rangeSq) continue;
            int color = colorFor(entity);
            if (color == 0) continue;

            class_243 pos = entity.method_30950(delta);
            // The box is first moved by the gap between the interpolated and current position,
            // then by minus the camera position, so it is drawn relative to the camera.
            class_238 box = entity.method_5829()
                    .method_989(pos.field_1352 - entity.method_23317(), pos.field_1351 - entity.method_23318(), pos.field_1350 - entity.method_23321())
                    .method_989(-camPos.field_1352, -camPos.field_1351, -camPos.field_1350);

            if (boxes.isOn()) {
                // The fill keeps the colour's rgb but forces alpha to 0x33, while the edges use
                // the full colour with its own alpha.
                if (fill.isOn()) r.renderBoxFaces(box, (0x33 << 24) | (color & 0x00FFFFFF));
                r.renderBoxEdges(box, color, lw);
            }
            if (tracers.isOn()) {
                class_243 c = box.method_1005();
                // Both ends are camera-relative, running from just ahead of the eye to the box
                // centre.
                r.line(look.x * 0.4, look.y * 0.4, look.z * 0.4, c.field_1352, c.field_1351, c.field_1350, color, lw);
            }
        }
    }
}
