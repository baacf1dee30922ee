package net.minecraft;

/** Stand-in for Minecraft's NoteBlockInstrument: only what this mod calls. */
public enum class_2766 {
    /**
     * Lacks the game's mob-head instruments, which take their sound from the head above.
     */
    field_12648("harp"), field_12653("basedrum"), field_12643("snare"), field_12645("hat"), field_12651("bass"), field_12650("flute"), field_12644("bell"), field_12654("guitar"), field_12647("chime"), field_12655("xylophone"), field_18284("iron_xylophone"), field_18285("cow_bell"), field_18286("didgeridoo"), field_18287("bit"), field_18288("banjo"), field_18289("pling");

    /** The instrument's name and its sound, minecraft:block.note_block.<name>. */
    private final String name;
    private final class_3414 sound;
    class_2766(String name) { this.name = name; this.sound = new class_3414(class_2960.method_60656("block.note_block." + name)); }
    public class_6880<class_3414> method_11886() { return new class_6880<>() { @Override public class_3414 comp_349() { return sound; } }; }
    public java.lang.String method_15434() { return name; }
}
