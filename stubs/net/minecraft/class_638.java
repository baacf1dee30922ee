package net.minecraft;

/** Stand-in for Minecraft's ClientWorld: only what this mod calls. */
public class class_638 extends class_1937 {
    public final java.util.Set<Long> loadedChunks = new java.util.HashSet<>();
    private final java.util.Map<Long, class_2818> chunks = new java.util.HashMap<>();
    public final java.util.List<Object[]> particles = new java.util.ArrayList<>();
    public final java.util.List<Integer> removed = new java.util.ArrayList<>();
    public int seaLevel = 63;
    public long time;

    public java.lang.Iterable<class_1297> method_18112() { return entities; }
    public java.util.List<class_742> method_18456() {
        java.util.List<class_742> out = new java.util.ArrayList<>();
        for (class_1297 e : entities) if (e instanceof class_742 p) out.add(p);
        return out;
    }
    /**
     * Light is always 15 here; the game reads its lighting.
     */
    public int method_22335(class_2338 a0, int a1) { return 15; }
    public final class_3568 lighting = new class_3568();
    public class_3568 method_22336() { return lighting; }
    public boolean method_22340(class_2338 pos) { return method_8393(pos.method_10263() >> 4, pos.method_10260() >> 4); }
    public class_4543 biomeAccess;
    public class_4543 method_22385() { return biomeAccess; }
    public class_6880<class_1959> method_23753(class_2338 a0) { return null; }
    private final class_631 chunkManager = new class_631(this);
    public class_631 method_2935() { return chunkManager; }
    /** Removes the entity, as the game does for a removal packet; the id is recorded. */
    public void method_2945(int id, class_1297.class_5529 reason) {
        removed.add(id);
        class_1297 e = method_8469(id);
        if (e != null) { e.removed = true; entities.remove(e); }
    }
    public class_7699 enabledFeatures;
    public class_7699 method_45162() { return enabledFeatures; }
    public long method_75260() { return time; }
    public int method_8314(class_1944 a0, class_2338 a1) { return 15; }
    public boolean method_8393(int cx, int cz) { return loadedChunks.contains(class_1923.method_8331(cx, cz)); }
    public class_2818 method_8497(int cx, int cz) { return chunks.get(class_1923.method_8331(cx, cz)); }
    /** A block set on the world itself, else the one in the loaded chunk's section there, else air. */
    @Override public class_2680 method_8320(class_2338 pos) {
        // Blocks set on the world come before the chunk's; the game reads the chunk alone.
        if (blocks.containsKey(pos.method_10063())) return super.method_8320(pos);
        class_2818 chunk = method_8497(pos.method_10263() >> 4, pos.method_10260() >> 4);
        int index = chunk == null ? -1 : chunk.method_31602(pos.method_10264());
        if (index < 0 || index >= chunk.sections.length || chunk.sections[index] == null) return super.method_8320(pos);
        return chunk.sections[index].method_12254(pos.method_10263() & 15, pos.method_10264() & 15, pos.method_10260() & 15);
    }
    public void putChunk(class_2818 chunk) {
        long key = chunk.method_12004().method_8324();
        chunks.put(key, chunk); loadedChunks.add(key);
    }
    public int method_8615() { return seaLevel; }
    public class_2784 worldBorder = new class_2784();
    public class_2784 method_8621() { return worldBorder; }
    /**
     * True only on air; the game instead tests the state's collision shape against entities.
     */
    public boolean method_8628(class_2680 state, class_2338 pos, class_3726 ctx) { return method_8320(pos).method_26215(); }
    /**
     * Records effect and position, dropping velocity; the game spawns the particle.
     */
    @Override public void method_8406(class_2394 effect, double x, double y, double z, double vx, double vy, double vz) { particles.add(new Object[]{effect, x, y, z}); }

    public static class class_5271 {
    }

    public static class class_5529 {
    }
}
