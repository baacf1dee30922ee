package net.minecraft;

/** Stand-in for Minecraft's ChunkLightingView: one light type's sections by position. */
public interface class_3562 {
    default int method_15543(class_2338 a0) { return 0; }
    default class_2804 method_15544(class_4076 a0) { return null; }

    /** Sections of light held as plain state; levels read from them. */
    class Sections implements class_3562 {
        public final java.util.Map<class_4076, class_2804> sections = new java.util.HashMap<>();

        @Override public class_2804 method_15544(class_4076 pos) { return sections.get(pos); }
        @Override public int method_15543(class_2338 p) {
            class_2804 section = sections.get(new class_4076(p.method_10263() >> 4, p.method_10264() >> 4, p.method_10260() >> 4));
            // A missing section reads 0 here for both views; the game's sky light looks at
            // sections above instead.
            return section == null ? 0 : section.method_12139(p.method_10263() & 15, p.method_10264() & 15, p.method_10260() & 15);
        }
        /** Sets one level, creating the section. */
        public void set(class_2338 p, int level) {
            sections.computeIfAbsent(new class_4076(p.method_10263() >> 4, p.method_10264() >> 4, p.method_10260() >> 4), k -> new class_2804(new byte[2048]))
                    .set(p.method_10263() & 15, p.method_10264() & 15, p.method_10260() & 15, level);
        }
    }
}
