package com.renvivio.client.extras;

import java.util.HashMap;
import java.util.Map;

/**
 * Procedural songs for the {@link EmoteSoundsModule}: one groove per emote, on a 16-step grid so
 * any of them can run as a repeating loop. Lead/bass carry note names (see {@link #parse}); rhythm
 * lanes are 16 x/o/. markers (o = ghost hit, half velocity).
 */
final class EmoteSongs {
    /**
     * Static data and helpers only.
     */
    private EmoteSongs() {}

    /** One emote's loop: three rhythm lanes + two note lanes, the note lanes padded to the same length. */
    static final class Song {
        final double bpm;
        final String kick;
        final String snare;
        final String hat;
        final String leadInst;
        final String bassInst;
        final int[] lead;
        final int[] bass;
        final int length;

        /**
         * Drum lanes are stored as given; drum() wraps them by their own length.
         */
        Song(double bpm, String kick, String snare, String hat, String leadInst, String lead, String bassInst, String bass) {
            this.bpm = bpm;
            this.kick = kick;
            this.snare = snare;
            this.hat = hat;
            this.leadInst = leadInst;
            this.bassInst = bassInst;
            int[] leadRaw = parse(lead);
            int[] bassRaw = parse(bass);
            // pad every song onto a shared 16-step grid so one loop clock drives any of them
            int steps = Math.max(Math.max(leadRaw.length, bassRaw.length), 16);
            // Rounds up to a multiple of 16: 5 tokens give 16, 20 give 32, 34 give 48.
            this.length = (steps + 15) / 16 * 16;
            this.lead = pad(leadRaw, this.length);
            this.bass = pad(bassRaw, this.length);
        }

        /** Seconds per 16th-note step at this song's tempo. */
        double stepSeconds() {
            // 120 bpm gives 60 / 120 / 4 = 0.125 s per step.
            return 60.0 / bpm / 4.0;
        }
    }

    private static final Map<String, Song> SONGS = new HashMap<>();
    private static final Song FALLBACK;

    /** The song for an emote, or the default. */
    static Song forEmote(String emote) {
        Song song = SONGS.get(emote);
        // Unknown names, null included, get FALLBACK.
        return song != null ? song : FALLBACK;
    }

    /** Note-block step (0..24) for a name like {@code C4}, {@code F#5}, {@code Bb3}; {@code -1} to rest. */
    static int note(String token) {
        // An empty token, ".", or an unknown letter all rest.
        if (token.equals(".") || token.isEmpty()) return -1;
        int letter;
        switch (Character.toUpperCase(token.charAt(0))) {
            case 'C': letter = 0; break;
            case 'D': letter = 2; break;
            case 'E': letter = 4; break;
            case 'F': letter = 5; break;
            case 'G': letter = 7; break;
            case 'A': letter = 9; break;
            case 'B': letter = 11; break;
            default: return -1;
        }
        // Only '#' sharpens and only lowercase 'b' flattens; the letter itself may be either case.
        int index = 1;
        if (index < token.length() && token.charAt(index) == '#') {
            letter++;
            index++;
        } else if (index < token.length() && token.charAt(index) == 'b') {
            letter--;
            index++;
        }
        // A missing or unreadable octave means 4, so "C" and "C#" read as C4 and C#4.
        int octave = 4;
        try {
            octave = Integer.parseInt(token.substring(index));
        } catch (Exception ignored) {
        }
        // shift so F#3 is step 0, then fold whole octaves into the two-octave note-block range,
        // keeping the melody's intervals
        int step = (octave + 1) * 12 + letter - 54;
        while (step < 0) step += 12;
        while (step > 24) step -= 12;
        // C4 gives 60 − 54 = 6, F#3 gives 0, and F#5 gives 24. G5 gives 25, folded to 13; E2 gives
        // −14, folded to 10.
        return step;
    }

    /** Playback pitch for a note-block step: step 12 plays at 1.0, each step is a semitone. */
    static float pitch(int note) {
        // Step 0 plays at 0.5, step 12 at 1.0, and step 24 at 2.0.
        return (float) Math.pow(2.0, (note - 12) / 12.0);
    }

    /** Split a whitespace-separated step string into note steps; {@code .} rests read as -1. */
    static int[] parse(String text) {
        // An empty or blank string becomes one empty token, so it parses to a single rest.
        String[] tokens = text.trim().split("\\s+");
        int[] out = new int[tokens.length];
        for (int i = 0; i < tokens.length; i++) out[i] = note(tokens[i]);
        return out;
    }

    /** Fit a pattern to {@code length} steps, filling the tail with -1 rests. */
    static int[] pad(int[] src, int length) {
        int[] dst = new int[length];
        // The tail is filled with rests; the constructor always passes a length at least the
        // source length.
        for (int i = 0; i < length; i++) dst[i] = i < src.length ? src[i] : -1;
        return dst;
    }

    static {
        SONGS.put("TAKE_THE_L", new Song(112,
                "x...x...x...x...",
                "....x.......x...",
                "..x...x...x...x.",
                "pling",
                "G4 . G4 E4 A4 . G4 . E4 . . . G4 . E4 . A4 . G4 . E4 . D4 . C4 . . . . . . .",
                "bass",
                "C4 . . . C4 . . . A3 . . . A3 . . . F4 . . . G4 . . . C4 . . . G3 . . ."));

        SONGS.put("FLOSS", new Song(126,
                "x...x...x...x...",
                "....x.......x...",
                "..x...x...x...x.",
                "bit",
                "E5 . E5 . D5 . B4 . . . B4 . A4 . B4 . E5 . E5 . D5 . B4 . . . G4 . A4 . B4 .",
                "bass",
                "E4 . . E4 . . E4 . G4 . . G4 . . A4 . E4 . . E4 . . E4 . D4 . . D4 . . B3 ."));

        SONGS.put("DAP", new Song(120,
                "x.......x.......",
                "............x...",
                "x.o.x.o.x.o.x.o.",
                "bell",
                "G4 . C5 . E5 . G5 . . . E5 . G5 . . . . . . . . . . . . . . . . . . .",
                "bass",
                "C4 . . . . . . . C4 . . . . . . . G3 . . . . . . . C4 . . . . . . ."));

        SONGS.put("DAB", new Song(140,
                "x...x...........",
                "....x.......o.x.",
                "x.x.x.x.x.x.x.x.",
                "xylophone",
                "G4 B4 D5 G5 . . . . D5 . G5 . . . . . G4 B4 D5 G5 . . . . F#5 . . . . . . .",
                "bass",
                "G3 . . . G4 . . . G3 . . . . . . . G3 . . . G4 . . . D4 . . . . . . ."));

        // Fallback for unmapped emotes.
        SONGS.put("DEFAULT_DANCE", new Song(118,
                "x.....x.x.......",
                "....x.......x...",
                "x.xox.x.x.xox.x.",
                "chime",
                ". . E5 . . . C5 . . . D5 . . . B4 . . . E5 . . . C5 . . . D5 . E5 . . .",
                "bass",
                "A3 . A3 . . A4 . A3 . . G3 . . . G3 . A3 . A3 . . A4 . A3 . . C4 . D4 . E4 ."));

        SONGS.put("ORANGE_JUSTICE", new Song(124,
                "x.......x.x.....",
                "....x.......x...",
                "..x...x...x...x.",
                "banjo",
                "D5 . D5 B4 . . G4 . A4 . B4 . D5 . . . E5 . D5 B4 . . G4 . A4 . G4 . E4 . . .",
                "guitar",
                "G3 . . . G3 . . . C4 . . . D4 . . . G3 . . . G3 . . . C4 . . . D4 . . ."));

        SONGS.put("ROBOT", new Song(110,
                "x...x...x...x...",
                "....x.......x...",
                "x.x.x.x.x.x.x.x.",
                "iron_xylophone",
                "C5 . C5 . G4 . G4 . A#4 . A#4 . G4 . . . C5 . C5 . G4 . G4 . F4 . D#4 . C4 . . .",
                "bit",
                "C4 . . . C4 . . . C4 . . . C4 . . . G#3 . . . G#3 . . . A#3 . . . A#3 . . ."));

        SONGS.put("TWIST", new Song(150,
                "x.......x.......",
                "....x.......x...",
                "x.x.x.x.x.x.x.x.",
                "harp",
                "E5 . . . E5 . G4 . . . G4 . E5 . D5 . C5 . . . C5 . A4 . . . A4 . C5 . D5 .",
                "bass",
                "C4 . E4 . G4 . A4 . A#4 . A4 . G4 . E4 . F4 . A4 . C5 . D5 . D#5 . D5 . C5 . A4 ."));

        SONGS.put("HYPE", new Song(132,
                "x..x..x...x..x..",
                "....x.......x...",
                "xoxoxoxoxoxoxoxo",
                "pling",
                "F#4 . A4 . B4 . C#5 . . . B4 . A4 . . . F#4 . A4 . B4 . E5 . . . C#5 . B4 . A4 .",
                "didgeridoo",
                "F#3 . . F#3 . . F#3 . A3 . . A3 . . B3 . F#3 . . F#3 . . F#3 . C#4 . . C#4 . . B3 ."));

        SONGS.put("GANGNAM_STYLE", new Song(132,
                "x...x...x...x...",
                "....x.......x...",
                "..x...x...x...x.",
                "bit",
                "E4 A4 C#5 E5 . C#5 A4 . F#4 A4 D5 F#5 . D5 A4 . G#4 B4 E5 . . E5 B4 G#4 A4 . C#5 . E5 . . .",
                "bass",
                "A3 . A4 . A3 . A4 . D4 . D4 . D4 . D4 . E4 . E4 . E4 . E4 . A3 . A4 . A3 . A4 ."));

        // Must come after DEFAULT_DANCE is put; moved earlier, FALLBACK would be null.
        FALLBACK = SONGS.get("DEFAULT_DANCE");
    }
}
