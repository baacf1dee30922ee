package net.minecraft;

/** Stand-in for Minecraft's BlockView: only what this mod calls. */
public interface class_1922 extends class_5539 {
    /**
     * Null in this stub, where the game's raycast always answers a hit result, a miss at worst.
     */
    default class_3965 method_17742(class_3959 a0) { return null; }
    /**
     * raycast: visits the blocks the segment passes, in order from its start, until the hit function
     * answers non-null; at the end, the miss function's answer.
     */
    static <T, C> T method_17744(class_243 a0, class_243 a1, C a2, java.util.function.BiFunction<C, class_2338, T> a3, java.util.function.Function<C, T> a4) {
        if (a0.equals(a1)) return a4.apply(a2);
        double[] from = {a0.field_1352, a0.field_1351, a0.field_1350}, d = {a1.field_1352 - a0.field_1352, a1.field_1351 - a0.field_1351, a1.field_1350 - a0.field_1350};
        int[] cell = new int[3], step = new int[3], last = new int[3];
        double[] next = new double[3], delta = new double[3];
        for (int i = 0; i < 3; i++) {
            cell[i] = (int) Math.floor(from[i]);
            last[i] = (int) Math.floor(from[i] + d[i]);
            step[i] = d[i] > 0 ? 1 : d[i] < 0 ? -1 : 0;
            delta[i] = step[i] == 0 ? Double.MAX_VALUE : Math.abs(1 / d[i]);
            next[i] = step[i] == 0 ? Double.MAX_VALUE : (step[i] > 0 ? cell[i] + 1 - from[i] : from[i] - cell[i]) * delta[i];
        }
        while (true) {
            T hit = a3.apply(a2, new class_2338(cell[0], cell[1], cell[2]));
            if (hit != null) return hit;
            if (cell[0] == last[0] && cell[1] == last[1] && cell[2] == last[2]) return a4.apply(a2);
            int axis = next[0] <= next[1] && next[0] <= next[2] ? 0 : next[1] <= next[2] ? 1 : 2;
            if (next[axis] > 1) return a4.apply(a2);
            cell[axis] += step[axis];
            next[axis] += delta[axis];
        }
    }
    static Object method_17744(class_243 a0, class_243 a1, class_1937 a2, Object a3, Object a4, Object a5) { return null; }
    /**
     * Null by default here, where the game's worlds always give a fluid state or block state.
     */
    default class_3610 method_8316(class_2338 a0) { return null; }
    default class_2680 method_8320(class_2338 a0) { return null; }
    default class_2586 method_8321(class_2338 a0) { return null; }
}
