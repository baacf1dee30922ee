/*
 * Drives the emote feature on each client tick. It opens the wheel screen on a fresh press of the
 * wheel key and stops the dance on the stop key. It also ends the dance on death, on damage or
 * when a non-looping dance finishes. While a dance plays it spawns a rotating particle ring,
 * rising particles and notes around the player, as the Effects mode allows. The screen calls back
 * startEmote, which passes speed and camera choice to EmotePlayer and resets the health baseline
 * used to detect damage.
 */
package unnamed;

import com.renvivio.client.module.Category;
import com.renvivio.client.module.setting.BooleanSetting;
import com.renvivio.client.module.setting.KeySetting;
import com.renvivio.client.module.setting.ModeSetting;
import com.renvivio.client.module.setting.NumberSetting;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.class_2390;
import net.minecraft.class_2398;
import net.minecraft.class_310;
import net.minecraft.class_3532;
import net.minecraft.class_5819;
import net.minecraft.class_746;

import org.lwjgl.glfw.GLFW;

public final class EmoteWheelModule extends com.renvivio.client.module.Module {
    static EmoteWheelModule instance;

    /**
     * Package-visible so EmoteWheelScreen can watch for this key's release.
     */
    final KeySetting emoteWheelKey = add(new KeySetting("Emote Wheel Key", GLFW.GLFW_KEY_G));
    private final KeySetting stopKey = add(new KeySetting("Stop Key", GLFW.GLFW_KEY_X));
    /**
     * Speed multiplier from 0.5 to 2.0 in steps of 0.1, passed to EmotePlayer.start.
     */
    private final NumberSetting speed = add(new NumberSetting("Speed", 1.0, 0.5, 2.0, 0.1, "x"));
    private final BooleanSetting loop = add(new BooleanSetting("Loop", true));
    private final BooleanSetting cameraInFront = add(new BooleanSetting("Camera In Front", true));
    private final BooleanSetting stopWhenHurt = add(new BooleanSetting("Stop When Hurt", true));
    private final ModeSetting effects = add(new ModeSetting("Effects", "Full", "Full", "Ring Only", "Notes Only", "Off"));

    /**
     * Key state from the previous onTick, so the wheel opens only on the press, not on every tick
     * the key is held.
     */
    private boolean wasKeyDown;
    private float lastHealth;
    /**
     * Counts ticks that spawned effects; it drives the ring's rotation and colour and the particle
     * intervals.
     */
    private int tickCounter;

    public EmoteWheelModule() {
        super("Emote Wheel", "Hold the wheel key (G), point at a dance and let go. Look around freely while you dance.", Category.DANCES);
        instance = this;
        setEnabledSilently(true);
        // This listener runs even while the module is disabled, which is why handleTick checks
        // isEnabled itself.
        ClientTickEvents.END_CLIENT_TICK.register(this::handleTick);
    }

    @Override
    public void onDisable() {
        EmotePlayer.stop();
    }

    @Override
    public void onTick(class_310 client) {
        boolean down = isKeyDown(client, emoteWheelKey.get());
        // Opens only when no other screen is open and a player exists.
        if (down && !wasKeyDown && client.field_1755 == null && client.field_1724 != null) {
            client.method_1507(new EmoteWheelScreen(this));
        }
        wasKeyDown = down;
        // Skipped while any screen is open, so the stop key does nothing here while the wheel is
        // showing.
        if (EmotePlayer.active() && client.field_1755 == null && isKeyDown(client, stopKey.get())) {
            EmotePlayer.stop();
        }
    }

    private void handleTick(class_310 client) {
        class_746 player = client.field_1724;
        // Leaving the world or disabling the module ends any dance; stop returns at once when none
        // plays.
        if (player == null || client.field_1687 == null || !isEnabled()) {
            EmotePlayer.stop();
            return;
        }
        if (!EmotePlayer.active()) {
            // Kept current while idle, so the first dancing tick compares against fresh health
            // rather than a stale value.
            lastHealth = player.method_6032();
            return;
        }
        float health = player.method_6032();
        // Healing raises health and does not count; any drop, however small, counts as damage.
        boolean tookDamage = health < lastHealth;
        lastHealth = health;

        if (!player.method_5805() || (stopWhenHurt.isOn() && tookDamage)) {
            EmotePlayer.stop();
            return;
        }
        // A non-looping dance ends once its animation time, already scaled by speed, reaches the
        // emote's duration.
        if (!loop.isOn() && EmotePlayer.getAnimationTime() >= EmotePlayer.getCurrentEmote().duration) {
            EmotePlayer.stop();
            return;
        }
        spawnEffects(client, player);
    }

    private void spawnEffects(class_310 client, class_746 player) {
        String mode = effects.get();
        if (mode.equals("Off")) return;
        // Full gives both kinds of effect; Ring Only and Notes Only give one each.
        boolean wantParticles = mode.equals("Full") || mode.equals("Ring Only");
        boolean wantNotes = mode.equals("Full") || mode.equals("Notes Only");

        // Post-increment means the first effects tick uses 0, so the every-3 and every-6 checks
        // fire at once.
        int tick = tickCounter++;
        class_5819 random = player.method_59922();
        double x = player.method_23317();
        double y = player.method_23318();
        double z = player.method_23321();

        if (wantParticles) {
            for (int i = 0; i < 3; i++) {
                // Three points 2π/3 apart on a ring of radius 0.9 just above the feet; the whole
                // ring advances 0.35 rad per tick.
                double angle = tick * 0.35 + i * 6.2831855F / 3.0F;
                // The first argument cycles over 50 ticks at 0.02 per tick, and each point is
                // offset by a third, so the colours travel round the ring.
                int rgb = class_3532.method_15369((tick * 0.02F + i / 3.0F) % 1.0F, 0.85F, 1.0F);
                client.field_1687.method_8406(new class_2390(rgb, 1.1F), x + Math.cos(angle) * 0.9, y + 0.05, z + Math.sin(angle) * 0.9, 0, 0, 0);
            }
            if (mode.equals("Full") && tick % 3 == 0) {
                // Every third tick in Full mode, one extra particle appears at a random angle, 0.4
                // to 0.9 out and 0.2 to 1.8 up, moving upward at 0.03.
                double angle = random.method_43058() * 6.2831854820251465;
                double dist = 0.4 + random.method_43058() * 0.5;
                client.field_1687.method_8406(class_2398.field_11207, x + Math.cos(angle) * dist, y + 0.2 + random.method_43058() * 1.6, z + Math.sin(angle) * dist, 0, 0.03, 0);
            }
        }
        if (wantNotes && tick % 6 == 0) {
            // Every sixth tick a note appears above the head, within ±0.4 horizontally; its first
            // velocity argument is a random step of 0 to 24 over 24, so it lies in [0, 1].
            client.field_1687.method_8406(class_2398.field_11224, x + (random.method_43058() - 0.5) * 0.8, y + player.method_17682() + 0.4, z + (random.method_43058() - 0.5) * 0.8, random.method_43048(25) / 24.0, 0, 0);
        }
    }

    void startEmote(Emote emote) {
        EmotePlayer.start(emote, speed.getFloat(), cameraInFront.isOn());
        class_746 player = mc().field_1724;
        // Resets the damage baseline, so health lost before the dance does not stop it on the next
        // tick.
        if (player != null) lastHealth = player.method_6032();
    }

    static boolean isKeyDown(class_310 client, int key) {
        // Unbound keys and codes below 32, negatives included, count as released; other keys are
        // polled directly from GLFW on the game window.
        if (key == KeySetting.NONE || key < 32) return false;
        return GLFW.glfwGetKey(client.method_22683().method_4490(), key) == GLFW.GLFW_PRESS;
    }
}
