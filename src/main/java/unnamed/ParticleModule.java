/*
 * Spawns short-lived floating "21" text particles at attacked targets, at the player's position
 * after set distances, and along moving class_1676 entities near the player. They are drawn after
 * entities each frame. onAttack and onTick only append to the particles list; renderParticles
 * removes expired entries, advances positions by real elapsed time and draws each as camera-facing
 * text. The render listener is registered once in the constructor and returns early while the
 * module is disabled, and disabling clears the list.
 */
package unnamed;

import com.renvivio.client.module.Category;
import com.renvivio.client.module.Module;
import com.renvivio.client.module.setting.BooleanSetting;
import com.renvivio.client.module.setting.ColorSetting;
import com.renvivio.client.module.setting.NumberSetting;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderContext;
import net.fabricmc.fabric.api.client.rendering.v1.world.WorldRenderEvents;
import net.minecraft.class_124;
import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_1676;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_4184;
import net.minecraft.class_5250;
import net.minecraft.class_746;

import org.joml.Matrix4f;

public final class ParticleModule extends Module {
    private final BooleanSetting projectileTrailsSetting = add(new BooleanSetting("Projectile Trails", true));
    private final BooleanSetting footstepsSetting = add(new BooleanSetting("Footsteps", true));
    private final BooleanSetting hitBurstSetting = add(new BooleanSetting("Hit Burst", true));
    private final NumberSetting amountSetting = add(new NumberSetting("Amount", 1.0, 0.3, 3.0, 0.1, "x"));
    private final NumberSetting sizeSetting = add(new NumberSetting("Size", 1.0, 0.4, 3.0, 0.1, "x"));
    private final ColorSetting colorSetting = add(new ColorSetting("Color", 0xFFFF1E1E));

    /**
     * Shared between the spawn paths and the renderer. spawnParticle refuses new entries once the
     * size exceeds 500, so the list holds at most 501.
     */
    private final List<Particle> particles = new ArrayList<>();
    private final Random random = new Random();
    /**
     * Horizontal position of the last footstep particle. It starts at 0,0 and changes only when a
     * footstep spawns.
     */
    private double lastFootX;
    private double lastFootZ;
    /**
     * Zero means no frame has rendered yet, so the first frame uses a delta of 0 and moves
     * nothing.
     */
    private long lastRenderNanos;

    public ParticleModule() {
        super("Particles", "21 particles for projectiles, footsteps and hits.", Category.VISUALS);
        WorldRenderEvents.AFTER_ENTITIES.register(this::renderParticles);
    }

    @Override
    public void onDisable() {
        particles.clear();
    }

    /**
     * Horizontal velocity is uniform within ±spread/2 on each axis, vertical velocity is upSpeed
     * times 0.5 to 1.0, and lifetime is in seconds. Velocities are per second.
     */
    private void spawnParticle(double x, double y, double z, double spread, double upSpeed, float lifetime) {
        if (particles.size() > 500) {
            return;
        }
        Particle particle = new Particle();
        particle.x = x;
        particle.y = y;
        particle.z = z;
        particle.velX = (random.nextDouble() - 0.5) * spread;
        particle.velZ = (random.nextDouble() - 0.5) * spread;
        particle.velY = upSpeed * (0.5 + random.nextDouble() * 0.5);
        particle.spawnNanos = System.nanoTime();
        particle.lifetime = lifetime;
        particles.add(particle);
    }

    @Override
    public void onAttack(class_1657 player, class_1297 target) {
        if (!hitBurstSetting.isOn()) {
            return;
        }
        // Six particles times Amount, with a minimum of 2: Amount 0.3 gives 1.8, truncated to 1
        // and raised to 2, while Amount 3 gives 18.
        int count = Math.max(2, (int) (6.0 * amountSetting.get().doubleValue()));
        for (int i = 0; i < count; i++) {
            spawnParticle(
                    target.method_23317(),
                    target.method_23318() + target.method_17682() * 0.6,
                    target.method_23321(),
                    1.6,
                    1.2,
                    0.8F
            );
        }
    }

    @Override
    public void onTick(class_310 client) {
        class_746 player = client.field_1724;
        if (player == null || client.field_1687 == null) {
            return;
        }

        if (footstepsSetting.isOn() && player.method_24828()) {
            double dx = player.method_23317() - lastFootX;
            double dz = player.method_23321() - lastFootZ;
            // Compares squared horizontal distance against 0.9 / Amount, with Amount floored at
            // 0.3. At Amount 1 a step needs about 0.95 blocks; at Amount 3, about 0.55.
            if (dx * dx + dz * dz > 0.9 / Math.max(0.3, amountSetting.get().doubleValue())) {
                lastFootX = player.method_23317();
                lastFootZ = player.method_23321();
                spawnParticle(player.method_23317(), player.method_23318() + 0.05, player.method_23321(), 0.3, 0.5, 0.9F);
            }
        }

        // Runs only when method_75260 is even, so trails spawn every other tick. Entities must
        // also be within the 96 × 96 bound of method_5858 and have a method_1027 velocity above
        // 0.01.
        if (projectileTrailsSetting.isOn() && client.field_1687.method_75260() % 2L == 0L) {
            for (class_1297 entity : client.field_1687.method_18112()) {
                if (entity instanceof class_1676 && entity.method_5858(player) < 96.0 * 96.0
                        && entity.method_18798().method_1027() > 0.01) {
                    spawnParticle(
                            entity.method_23317(),
                            entity.method_23318() + entity.method_17682() / 2.0F,
                            entity.method_23321(),
                            0.3,
                            0.3,
                            0.7F
                    );
                }
            }
        }
    }

    private void renderParticles(WorldRenderContext context) {
        if (!isEnabled() || particles.isEmpty()) {
            return;
        }

        class_310 client = class_310.method_1551();
        if (client.field_1687 == null) {
            return;
        }

        long now = System.nanoTime();
        // The delta is capped at 0.1 s, so a long gap between frames moves particles no further
        // than a tenth of a second would.
        double deltaSeconds = lastRenderNanos == 0L ? 0.0 : Math.min(0.1, (now - lastRenderNanos) / 1_000_000_000.0);
        lastRenderNanos = now;

        class_4184 camera = client.field_1773.method_19418();
        class_243 cameraPos = camera.method_71156();
        net.minecraft.class_4587 matrices = context.matrices();
        net.minecraft.class_327 textRenderer = client.field_1772;
        class_5250 text = class_2561.method_43470("21").method_27692(class_124.field_1067);
        int color = colorSetting.get() & 0xFFFFFF;
        float scale = 0.012F * sizeSetting.getFloat();

        // Expired particles are removed before moving, so age below stays within 0..1.
        particles.removeIf(p -> (now - p.spawnNanos) / 1_000_000_000.0 > p.lifetime);
        for (Particle particle : particles) {
            particle.x += particle.velX * deltaSeconds;
            particle.y += particle.velY * deltaSeconds;
            particle.z += particle.velZ * deltaSeconds;

            float age = (float) ((now - particle.spawnNanos) / 1_000_000_000.0 / particle.lifetime);
            float fade = 1.0F - age;
            double distance = Math.sqrt(
                    (particle.x - cameraPos.field_1352) * (particle.x - cameraPos.field_1352)
                            + (particle.y - cameraPos.field_1351) * (particle.y - cameraPos.field_1351)
                            + (particle.z - cameraPos.field_1350) * (particle.z - cameraPos.field_1350)
            );
            // Particles within 0.6 of the camera are skipped but still move and age.
            if (distance < 0.6) {
                continue;
            }

            // Alpha fades linearly with age and never drops below 5.
            int alpha = Math.max(5, (int) (255.0F * fade));
            matrices.method_22903();
            // Translates relative to the camera and rotates by the camera orientation so the text
            // faces the viewer. The negative Y scale turns the text upright in world space.
            matrices.method_22904(particle.x - cameraPos.field_1352, particle.y - cameraPos.field_1351, particle.z - cameraPos.field_1350);
            matrices.method_22907(camera.method_23767());
            matrices.method_22905(scale, -scale, scale);
            Matrix4f matrix = matrices.method_23760().method_23761();
            float textX = -textRenderer.method_27525(text) / 2.0F;
            float textY = -textRenderer.field_2000 / 2.0F;
            textRenderer.method_27522(
                    text,
                    textX,
                    textY,
                    (alpha << 24) | color,
                    false,
                    matrix,
                    context.consumers(),
                    net.minecraft.class_327.class_6415.field_33994,
                    0,
                    0xF000F0
            );
            matrices.method_22909();
        }
    }

    /**
     * Mutable per-particle state: world position, per-second velocity, spawn time in nanoseconds
     * and lifetime in seconds.
     */
    static final class Particle {
        double x;
        double y;
        double z;
        double velX;
        double velY;
        double velZ;
        long spawnNanos;
        float lifetime;
    }
}
