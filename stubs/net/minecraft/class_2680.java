package net.minecraft;

/** Stand-in for Minecraft's BlockState: only what this mod calls. */
public class class_2680 {
    /** The block and this state's property values; build other states with {@link #with}. */
    public final class_2248 block;
    public final java.util.Map<class_2769<?>, Comparable<?>> values = new java.util.LinkedHashMap<>();
    /** Block tags this state is in (method_26164). */
    public final java.util.Set<class_6862<?>> tags = new java.util.HashSet<>();
    public float hardness;
    public int luminance;
    public int opacity;
    public boolean solidBlock, fullCube, opaqueFullCube, toolRequired, replaceable, blocksMovement, hasBlockEntity;
    public class_265 outlineShape, collisionShape;
    public class_3610 fluidState;

    public class_2680(class_2248 block) { this.block = block; }

    /** A copy of this state with the property set to the value. */
    public <T extends Comparable<T>> class_2680 with(class_2769<T> property, T value) {
        // Builds a new object on each call and accepts a property the state lacked; the game
        // returns a shared state from its table and throws for an unknown property.
        class_2680 state = new class_2680(block);
        state.values.putAll(values);
        state.values.put(property, value);
        state.tags.addAll(tags);
        state.hardness = hardness; state.luminance = luminance; state.opacity = opacity;
        state.solidBlock = solidBlock; state.fullCube = fullCube; state.opaqueFullCube = opaqueFullCube;
        state.toolRequired = toolRequired; state.replaceable = replaceable; state.blocksMovement = blocksMovement;
        state.hasBlockEntity = hasBlockEntity;
        state.outlineShape = outlineShape; state.collisionShape = collisionShape; state.fluidState = fluidState;
        return state;
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> a0) {
        if (!values.containsKey(a0)) throw new IllegalArgumentException("Cannot get property " + a0 + " as it does not exist in " + this);
        return (T) values.get(a0);
    }
    public boolean method_26164(class_6862 a0) { return tags.contains(a0); }
    public int method_26193() { return opacity; }
    /**
     * Always null here; the game asks the block for a screen handler factory.
     */
    public class_3908 method_26196(class_1937 a0, class_2338 a1) { return null; }
    public class_2248 method_26204() { return block; }
    public boolean method_26212(class_1922 a0, class_2338 a1) { return solidBlock; }
    public int method_26213() { return luminance; }
    public float method_26214(class_1922 a0, class_2338 a1) { return hardness; }
    public boolean method_26215() {
        String id = block == null ? null : block.id;
        return "air".equals(id) || "cave_air".equals(id) || "void_air".equals(id);
    }
    public boolean method_26216() { return opaqueFullCube; }
    /**
     * Can be null when unset, unlike the game.
     */
    public class_265 method_26218(class_1922 a0, class_2338 a1) { return outlineShape; }
    /** The collision shape set; none when unset. */
    public class_265 method_26220(class_1922 a0, class_2338 a1) { return collisionShape != null ? collisionShape : class_265.EMPTY; }
    public class_3610 method_26227() { return fluidState != null ? fluidState : class_3610.EMPTY; }
    public boolean method_26234(class_1922 a0, class_2338 a1) { return fullCube; }
    public boolean method_27852(class_2248 a0) { return block == a0; }
    public boolean method_28498(class_2769 a0) { return values.containsKey(a0); }
    public java.util.Collection<class_2769<?>> method_28501() { return values.keySet(); }
    public boolean method_29291() { return toolRequired; }
    public boolean method_31709() { return hasBlockEntity; }
    /** isReplaceable: as set, and always for air. */
    public boolean method_45474() { return replaceable || method_26215(); }
    public boolean method_51366() { return blocksMovement; }

    @Override public String toString() { return block + (values.isEmpty() ? "" : values.toString()); }
}
