package com.renvivio.client.extras;

import com.renvivio.client.module.Category;
import com.renvivio.client.module.setting.BooleanSetting;
import com.renvivio.client.module.setting.NumberSetting;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.class_1109;
import net.minecraft.class_2766;
import net.minecraft.class_310;
import net.minecraft.class_3414;
import net.minecraft.class_3419;
import net.minecraft.class_5819;
import net.minecraft.class_746;

import unnamed.Emote;
import unnamed.EmotePlayer;

/**
 * Plays a procedural beat for the current emote as it runs. Reads which emote is playing and how
 * far in it is from {@link EmotePlayer}, then fires the beat on the song's 16-step grid using
 * note-block sounds, so it follows the emote's playback speed.
 */
public final class EmoteSoundsModule extends com.renvivio.client.module.Module {
    public EmoteSoundsModule() {
        super("Emote Sounds", "Plays a beat with every emote. Follows the emote speed setting.", Category.DANCES);
        // frame() does nothing until this runs; the last instance constructed receives the frames.
        INSTANCE = this;
        // On by default.
        setEnabledSilently(true);
    }

    static EmoteSoundsModule INSTANCE;

    /** Volume percentage 0-100 — multiplies the per-instrument mix levels. */
    private final NumberSetting volume = add(new NumberSetting("Volume", 70.0, 0.0, 100.0, 5.0, "%"));
    /** Master toggle for the drum lanes — off leaves only the lead/bass melody. */
    private final BooleanSetting drums = add(new BooleanSetting("Drums", true));

    /** Lazily-resolved note-block sounds by instrument name (see {@link #sound}). */
    private static final Map<String, class_3414> SOUNDS = new HashMap<>();
    private static class_3419 category;
    private static final class_5819 RANDOM = class_5819.method_43047();

    /** Which emote we're currently playing + its song + its last seen playback time + the next step to fire. */
    private Emote current;
    private EmoteSongs.Song song;
    private float lastTime;
    private long nextStep;

    @Override
    public void onDisable() {
        // Clearing current makes re-enabling start the groove from step 0.
        current = null;
    }

    /** Called every frame: keep the sound loop in step with the emote's playback time. */
    public static void frame() {
        EmoteSoundsModule inst = INSTANCE;
        if (inst != null) inst.update();
    }

    private void update() {
        if (!isEnabled() || !EmotePlayer.active()) {
            current = null;
            return;
        }
        class_310 mc = class_310.method_1551();
        class_746 player = mc.field_1724;
        if (player == null) {
            current = null;
            return;
        }
        Emote emote = EmotePlayer.getCurrentEmote();
        float time = EmotePlayer.getAnimationTime();
        // new emote (or the playback looped/restarted) → start its groove fresh from step 0
        if (emote != current || time < lastTime) {
            current = emote;
            song = EmoteSongs.forEmote(emote.name());
            nextStep = 0;
        }
        lastTime = time;

        double stepSeconds = song.stepSeconds();
        // At 132 bpm a step is about 0.1136 s, so time 1.0 s gives target 8.
        long target = (long) Math.floor(time / stepSeconds);
        // paused or far behind → drop the backlog instead of fast-forwarding notes
        if (mc.method_1493() || target - nextStep > 4) {
            // Skips past target, so the current step itself is not played.
            nextStep = target + 1;
            return;
        }
        // At most 5 steps fire per frame, since the gap here is at most 4.
        while (nextStep <= target) {
            // length is a multiple of 16, so the index wraps on the grid.
            playStep(player, (int) (nextStep % song.length));
            nextStep++;
        }
    }

    private void playStep(class_746 player, int step) {
        float master = (float) (volume.get().doubleValue() / 100.0);
        // Zero volume exits before any lane is read.
        if (master <= 0f) return;
        // Drum lanes, skipped when Drums is off.
        if (drums.isOn()) {
            drum(player, song.kick, step, "basedrum", 0.95f, 0.8f, master);
            drum(player, song.snare, step, "snare", 0.6f, 1.0f, master);
            drum(player, song.hat, step, "hat", 0.3f, 1.2f, master);
        }

        int bass = song.bass[step];
        if (bass >= 0) play(player, song.bassInst, 0.8f * master, EmoteSongs.pitch(bass));

        int lead = song.lead[step]; // -1 = rest
        if (lead >= 0) play(player, song.leadInst, 0.7f * master, EmoteSongs.pitch(lead));
    }

    /** One rhythm lane's marker char at a step, firing at the given velocity. */
    private static void drum(class_746 player, String lane, int step, String inst, float vel, float pitch, float master) {
        // Only 'x' and 'o' fire; '.' and any other character are silent.
        char c = lane.charAt(step % lane.length());
        if (c == 'x') play(player, inst, vel * master, pitch);
        else if (c == 'o') play(player, inst, vel * 0.5f * master, pitch);
    }

    private static void play(class_746 player, String inst, float volume, float pitch) {
        class_3414 snd = sound(inst);
        if (snd == null) return;
        class_310.method_1551().method_1483().method_4873(new class_1109(snd, category(), volume, pitch,
                RANDOM, player.method_23317(), player.method_23318() + 1.0, player.method_23321()));
    }

    /** Resolve + cache an instrument's note-block sound by its name (falls back to harp if unmapped). */
    private static class_3414 sound(String name) {
        // Filled on first lookup. If every entry failed, the table stays empty and is retried on
        // each call.
        if (SOUNDS.isEmpty()) {
            // the note-block instrument table: one sound entry per instrument, name → sound
            for (class_2766 inst : class_2766.values()) {
                // An instrument that throws is skipped; the others still load.
                try { SOUNDS.put(inst.method_15434(), inst.method_11886().comp_349()); }
                catch (Throwable ignored) { }
            }
        }
        class_3414 snd = SOUNDS.get(name);
        if (snd != null) return snd;
        // Null if "harp" is missing too, and play() then returns without sound.
        return SOUNDS.get("harp");
    }

    /** The "record" sound category (falls back to the first category if none has that name). */
    private static class_3419 category() {
        if (category == null) {
            for (class_3419 c : class_3419.values()) {
                // No break, so the last category with that name wins.
                if (c.method_14840().equals("record")) category = c;
            }
            // Used only when no category has that name.
            if (category == null) category = class_3419.values()[0];
        }
        return category;
    }

}
