package net.minecraft;

/** Stand-in for a Minecraft 1.21.11 class (intermediary class_11659): only what this mod calls. */
public class class_11659 {
    /** Models submitted: the model, its render state and layer, in order. */
    public final java.util.List<Object[]> submitted = new java.util.ArrayList<>();
    public void method_73489(class_5598 model, class_5598.class_11652 state, class_4587 poses, class_1921 layer, int light, int overlay, int color, Object crumbling) { submitted.add(new Object[] {model, state, layer}); }
    /** The queue for one order: this one records them all. */
    public class_11659 method_73529(int order) { return this; }
}
