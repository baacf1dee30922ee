package net.minecraft;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for Minecraft's ClientPlayerInteractionManager: only what this mod calls. */
public class class_636 {
    public record AttackEntity(class_1657 player, class_1297 target) {}
    public record InteractBlock(class_746 player, class_1268 hand, class_3965 hit) {}
    public record AttackBlock(class_2338 pos, class_2350 side) {}
    public record BreakingProgress(class_2338 pos, class_2350 side) {}
    public record ClickSlot(int syncId, int slot, int button, class_1713 action, class_1657 player) {}
    public record CancelBreaking() {}
    /** method_75407: the spear's piercing attack with its component. */
    public record PiercingAttack(class_12125 component) {}

    /** Every action the mod took through this manager, in order. */
    public final List<Object> calls = new ArrayList<>();
    /** What method_2896 answers (null until a test sets it), and the plain flags the getters return. */
    public class_1269 interactBlockResult;
    public boolean attackBlockResult = true, breakingProgressResult = true;
    public boolean ridingInventory, breakingBlock, flyingLocked;

    /** The recorded calls of one kind, in order. */
    public <T> List<T> calls(Class<T> kind) {
        List<T> out = new ArrayList<>();
        for (Object c : calls) if (kind.isInstance(c)) out.add(kind.cast(c));
        return out;
    }

    /**
     * Plain fields here; the game derives these from its own state.
     */
    public boolean method_2895() { return ridingInventory; }
    /**
     * Records the use and returns interactBlockResult, null unless set; the game sends a packet
     * and never returns null.
     */
    public class_1269 method_2896(class_746 a0, class_1268 a1, class_3965 a2) { calls.add(new InteractBlock(a0, a1, a2)); return interactBlockResult; }
    /**
     * Records the call and answers the set flag, with no packet sent.
     */
    public boolean method_2902(class_2338 a0, class_2350 a1) { calls.add(new BreakingProgress(a0, a1)); return breakingProgressResult; }
    public void method_2906(int a0, int a1, int a2, class_1713 a3, class_1657 a4) { calls.add(new ClickSlot(a0, a1, a2, a3, a4)); }
    public boolean method_2910(class_2338 a0, class_2350 a1) { calls.add(new AttackBlock(a0, a1)); return attackBlockResult; }
    public void method_2918(class_1657 a0, class_1297 a1) { calls.add(new AttackEntity(a0, a1)); }
    public boolean method_2923() { return breakingBlock; }
    public void method_2925() { calls.add(new CancelBreaking()); }
    public boolean method_2928() { return flyingLocked; }
    public Object method_75407(class_12125 a0) { calls.add(new PiercingAttack(a0)); return null; }
}
